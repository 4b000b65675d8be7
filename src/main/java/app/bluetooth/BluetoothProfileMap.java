/*
 * Builds, once at class load, a read-only map from each BluetoothProfileType's UUID to that type;
 * if two types share a UUID, the one later in values() order wins.
 */
package app.bluetooth;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import evlaria.bluetooth.BluetoothProfileType;

/**
 * Mapping from BT profile uuid to {@link BluetoothProfileType}
 */
public class BluetoothProfileMap {
  public static final Map<UUID, BluetoothProfileType> profilesByUuid;

  static {
    Map<UUID, BluetoothProfileType> map = new HashMap<>();
    for (BluetoothProfileType btType : BluetoothProfileType.values()) {
      map.put(btType.getUuid(), btType);
    }
    profilesByUuid = Collections.unmodifiableMap(map);
  }

}
