/*
 * Beacon detection backends with stable integer ids for configuration. getById scans all values
 * and falls back to the configured default API when no id matches.
 */
package evlaria.location.beacon;

import evlaria.models.BeaconConfig;

public enum BeaconDetectionApi {
    ALL(0),
    ALT_BEACON(1),
    NATIVE(2),
    PREFER_NATIVE_WHEN_SUPPORTED_USE_ALTBEACON_OTHERWISE(3),
    INTENT(4);

    private final int id;

    BeaconDetectionApi(int id) {
        this.id = id;
    }

    public static BeaconDetectionApi getById(int id) {
        for (BeaconDetectionApi config : BeaconDetectionApi.values()) {
            if (config.getId() == id)
                return config;
        }
        return BeaconConfig.DEFAULT_BEACON_DETECTION_API;
    }

    public int getId() {
        return id;
    }
}
