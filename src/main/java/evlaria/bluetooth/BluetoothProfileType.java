/*
 * Lists the Bluetooth profiles the code recognises, each with a fixed service UUID and a ranking
 * score from 0 to 3, which BluetoothDeviceProfileData adds up per device. UNKNOWN is the only
 * constant without a UUID, scores 0 and serves as the value for UUIDs that match nothing.
 */
package evlaria.bluetooth;

import androidx.annotation.Nullable;

import java.util.UUID;

/**
 * Bluetooth profiles with their service UUID and a score.
 */
public enum BluetoothProfileType {
    /**
     * Null UUID, so getUuid returns null only for this constant.
     */
    UNKNOWN(0, null),
    PHONE_BOOK_ACCESS(3, "00001130-0000-1000-8000-00805F9B34FB"),
    PHONE_BOOK_ACCESS_PCE(3, "0000112E-0000-1000-8000-00805F9B34FB"),
    PHONE_BOOK_ACCESS_PSE(3, "0000112F-0000-1000-8000-00805F9B34FB"),
    SIM_ACCESS(3, "0000112D-0000-1000-8000-00805F9B34FB"),
    HEADSET(2, "00001108-0000-1000-8000-00805F9B34FB"),
    OBJECT_PUSH(2, "00001105-0000-1000-8000-00805f9b34fb"),
    HANDS_FREE(1, "0000111E-0000-1000-8000-00805F9B34FB"),
    SERIAL_PORT(1, "00001101-0000-1000-8000-00805f9b34fb"),
    FILE_TRANSFER(1, "00001106-0000-1000-8000-00805f9b34fb"),
    MESSAGE_NOTIFICATION_SERVER(1, "00001133-0000-1000-8000-00805F9B34FB"),
    BASE(0, "00000000-0000-1000-8000-00805F9B34FB"),
    ADVANCED_AUDIO_DISTRIBUTION(0, "0000110D-0000-1000-8000-00805F9B34FB"),
    AUDIO_SINK(0, "0000110B-0000-1000-8000-00805F9B34FB"),
    AUDIO_SOURCE(0, "0000110A-0000-1000-8000-00805F9B34FB"),
    HEADSET_HS(0, "00001131-0000-1000-8000-00805F9B34FB"),
    HEADSET_AUDIO_GATEWAY(0, "00001112-0000-1000-8000-00805F9B34FB"),
    CORDLESS_TELEPHONY(0, "00001109-0000-1000-8000-00805F9B34FB"),
    INTERCOM(0, "00001110-0000-1000-8000-00805F9B34FB"),
    HANDS_FREE_AUDIO_GATEWAY(0, "0000111F-0000-1000-8000-00805F9B34FB"),
    AUDIO_VIDEO_REMOTE_CONTROL(0, "0000110E-0000-1000-8000-00805F9B34FB"),
    AUDIO_VIDEO_REMOTE_CONTROL_TARGET(0, "0000110C-0000-1000-8000-00805F9B34FB"),
    PERSONAL_AREA_NETWORKING_PANU(1, "00001115-0000-1000-8000-00805F9B34FB"),
    PERSONAL_AREA_NETWORKING_NAP(0, "00001116-0000-1000-8000-00805F9B34FB"),
    PERSONAL_AREA_NETWORKING_GN(0, "00001117-0000-1000-8000-00805F9B34FB"),
    BLUETOOTH_NETWORK_ENCAPSULATION(0, "0000000f-0000-1000-8000-00805F9B34FB"),
    MESSAGE_ACCESS_SERVER(0, "00001132-0000-1000-8000-00805F9B34FB"),
    MESSAGE_ACCESS_PROFILE(0, "00001134-0000-1000-8000-00805F9B34FB"),
    HEARING_AID(0, "0000FDF0-0000-1000-8000-00805f9b34fb"),
    GENERIC_TELEPHONY(0, "00001204-0000-1000-8000-00805f9b34fb"),
    HUMAN_INTERFACE_DEVICE_PROFILE(0, "00000011-0000-1000-8000-00805f9b34fb"),
    HUMAN_INTERFACE_DEVICE(0, "00001124-0000-1000-8000-00805f9b34fb");

    @Nullable
    private final UUID uuid;
    // higher score = same connection will be given higher preference
    private final int score;

    BluetoothProfileType(int score, @Nullable String uuid) {
        // UUID.fromString reads hex digits case-insensitively, so the lowercase strings here yield
        // the same UUID as their uppercase form; a malformed string would throw while the enum
        // class initialises.
        this.uuid = uuid == null ? null : UUID.fromString(uuid);
        this.score = score;
    }

    /**
     * BluetoothDeviceProfileData adds this per profile; eleven constants score above zero and the
     * rest contribute nothing.
     */
    public int getScore() {
        return score;
    }

    @Nullable
    public UUID getUuid() {
        return uuid;
    }
}
