/*
 * Country code lookups: one takes a caller default, one takes none, plus an int origin.
 */
package evlaria.providers;

import androidx.annotation.NonNull;

public interface DeviceCountryProvider {
    /**
     * @return device country code
     */
    @NonNull
    String getCountryCode(@NonNull String defaultValue);

    @NonNull
    String getDeviceCountryCode();

    int getDeviceCountryCodeOrigin();
}
