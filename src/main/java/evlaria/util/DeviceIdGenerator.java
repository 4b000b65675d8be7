/*
 * Keeps one random UUID per storage. The constructor reuses the value saved under device_id when
 * it is non-empty, and otherwise generates a new one and saves it at once. persistDeviceId writes
 * the held value back.
 */
package evlaria.util;

import androidx.annotation.NonNull;

import evlaria.storage.kvs.KeyValueStorage;
import evlaria.util.ext.StringExtensions;

import java.util.UUID;

public class DeviceIdGenerator {
	public final KeyValueStorage storage;
	public static final String DEVICE_ID = "device_id";
	public final String deviceId;

	public DeviceIdGenerator(@NonNull KeyValueStorage storage) {
		this.storage = storage;
		String deviceId = storage.getString(DEVICE_ID);
		if (StringExtensions.isNullOrEmpty(deviceId)) {
			deviceId = UUID.randomUUID().toString();
			storage.save(DEVICE_ID, deviceId);
		}
		this.deviceId = deviceId;
	}

	@NonNull
	public String getDeviceId() {
		return deviceId;
	}

	public void persistDeviceId() {
		storage.save(DEVICE_ID, deviceId);
	}
}
