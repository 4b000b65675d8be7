/*
 * Holds the report intervals and the three providers that SimpleLocationReporter reads when it
 * decides whether to report or batch a fix. The class has no logic of its own.
 * SimpleLocationReporter.setUpdateParams overwrites the interval and flag fields.
 */
package evlaria.location.locationreport;

import androidx.annotation.NonNull;

import evlaria.location.home.HomeStateProvider;
import evlaria.models.configuration.LocationReportConfiguration;
import evlaria.providers.BatteryStateProvider;
import evlaria.providers.ConfigProvider;

public class LocationReportFrequencyChooser {
    @NonNull
    public final HomeStateProvider homeStateProvider;
    @NonNull
    public final ConfigProvider configProvider;
    @NonNull
    public final BatteryStateProvider batteryStateProvider;
    /**
     * This is set from the update params. When it is true, the offline batching window is
     * maxTimeBetweenReports, and setUpdateParams sets that maximum to the update interval.
     */
    public boolean reportAllUpdates;

    /**
     * The value is in milliseconds and stays 10000 until setUpdateParams copies the update
     * interval into it.
     */
    public long locationReportIntervalMillis = 10000L;
    public long maxTimeBetweenReports = LocationReportConfiguration.DEFAULT_MAX_TIME_BETWEEN_LOCATION_REPORTS_ALLOWED_MILLIS;

    public LocationReportFrequencyChooser(@NonNull final ConfigProvider configProvider,
                                          @NonNull final BatteryStateProvider batteryStateProvider,
                                          @NonNull final HomeStateProvider homeStateProvider) {
        this.configProvider = configProvider;
        this.batteryStateProvider = batteryStateProvider;
        this.homeStateProvider = homeStateProvider;
    }
}
