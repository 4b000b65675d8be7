/*
 * Builds an Android BLE ScanFilter from a proximity UUID by pairing manufacturer data with a mask,
 * so the scanner matches any beacon that advertises that UUID.
 */
package evlaria.location.beacon;

import android.bluetooth.le.ScanFilter;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;

/**
 * Builds BLE scan filters that match iBeacon advertisements of one proximity UUID.
 */
public final class ScanFilterUtils {

    private ScanFilterUtils() {
    }

    public static ScanFilter getScanFilter(UUID uuid) {
        // Manufacturer data after the 0x004C company id: type 0x02, length 0x15, the 16 UUID
        // bytes, then major, minor and tx power, which the mask leaves open.
        byte[] data = ByteBuffer.allocate(23).put((byte) 0x02).put((byte) 0x15)
                .putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array();
        byte[] mask = new byte[23];
        // 18 bytes must match: the 2 header bytes plus the 16 UUID bytes, which ByteBuffer writes
        // in big-endian order.
        Arrays.fill(mask, 0, 18, (byte) 0xFF);
        return new ScanFilter.Builder().setManufacturerData(0x004C, data, mask).build();
    }
}
