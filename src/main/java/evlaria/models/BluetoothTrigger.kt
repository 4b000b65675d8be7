/*
 * Bluetooth trigger kinds: DEFAULT has no id, and BEACON carries 1.
 */
package evlaria.models

enum class BluetoothTrigger(val id: Int? = null) {

    DEFAULT,
    BEACON(1),

}
