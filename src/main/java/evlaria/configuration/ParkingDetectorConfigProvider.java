/*
 * Single-getter interface that hands the parking detector's configuration object to its users.
 */
package evlaria.configuration;

import evlaria.models.configuration.interfaces.ParkingDetectorConfiguration;

/**
 * Provides the parking detector's configuration.
 */
public interface ParkingDetectorConfigProvider {
    ParkingDetectorConfiguration getParkingDetectorConfiguration();
}
