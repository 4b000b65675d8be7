/*
 * Bluetooth management modes, each tied to the integer id read from config JSON.
 */
package evlaria.models;

/**
 * This enum holds all the available modes for automatic bluetooth management
 */
@SuppressWarnings("unused")
public enum AutoBluetoothManagementMode {

    DISABLED(0),
    NOTIFY(1),
    AUTO_MANAGE(2);

    private final int id;

    AutoBluetoothManagementMode(int id) {
        this.id = id;
    }

    public static AutoBluetoothManagementMode getById(int id) {
        for (AutoBluetoothManagementMode mode : values()) {
            if (mode.id == id) {
                return mode;
            }
        }

        // An unknown id such as 5 falls back to BeaconConfig's default, DISABLED, rather than
        // null.
        return BeaconConfig.DEFAULT_AUTO_BLUETOOTH_MANAGEMENT_MODE;
    }

    public int getId() {
        return id;
    }

}
