/*
 * Builds and sends location reports. Each report is a LocationReportData built from the Location
 * plus battery level, activity type, parking state and seconds since the last report from
 * reportInfo. reportLocation sends it over the real-time connection when connected, otherwise
 * through UpdateLocationApi in the background, and a failed API send is added to LocationHistory.
 * batchLocation only adds to the history, and reportLocations sends a whole collection through
 * updateLocationHistory. setReporterInfo must have been called before any report is built.
 */
package evlaria.contents;

import android.location.Location;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.collection.LongSparseArray;

import evlaria.connection.http.api.UpdateLocationApi;
import evlaria.connection.realtime.ReportableLocationRealTime;
import evlaria.location.locationreport.LocationHistory;
import evlaria.location.locationreport.LocationReportInfo;
import evlaria.location.parking_detection.ParkingActivityProvider;
import evlaria.location.updates.LocationUpdater;
import evlaria.logging.BringgLog;
import evlaria.models.LocationReportData;
import evlaria.providers.BatteryStateProvider;
import evlaria.providers.ConfigProvider;

import java.util.Collection;

import org.json.JSONObject;

public class ReportLocationProvider extends ApiConnectionProvider implements LocationUpdater {

    public static final String TAG = ReportLocationProvider.class.getSimpleName();

    /**
     * Key under which the API result is stored, so isSuccess can read it in onResponse.
     */
    public static final String SUCCESS = "success";

    @NonNull
    public final UpdateLocationApi updateLocationApi;
    @NonNull
    public final ParkingActivityProvider parkingActivityProvider;
    @NonNull
    public ReportableLocationRealTime realTimeReporter;

    @NonNull
    public LocationHistory locationHistory;
    @NonNull
    public BatteryStateProvider batteryStateProvider;
    /**
     * Time of the previous reportLocation call; 0 until the first call.
     */
    public long lastReportTimeMillis;
    public LocationReportInfo reportInfo;

    public ReportLocationProvider(@NonNull UpdateLocationApi updateLocationApi,
                                  @NonNull ReportableLocationRealTime realTimeReporter,
                                  @NonNull ConfigProvider configProvider,
                                  @NonNull ParkingActivityProvider parkingActivityProvider,
                                  @NonNull BatteryStateProvider batteryStateProvider) {
        this.locationHistory = new LocationHistory(this, configProvider);
        this.realTimeReporter = realTimeReporter;
        this.parkingActivityProvider = parkingActivityProvider;
        this.updateLocationApi = updateLocationApi;
        this.batteryStateProvider = batteryStateProvider;
    }

    @Override
    public void batchLocation(@NonNull Location location,
                              @NonNull LongSparseArray<Long> startedTaskIds) {
        locationHistory.addLocation(generateLocationReportData(location, startedTaskIds));
    }

    public LocationReportData generateLocationReportData(@NonNull Location location,
                                                         LongSparseArray<Long> startedTaskIds) {

        // Battery, activity and parking state are read when the report is built, not when the
        // location was taken.
        final int batteryLevel = batteryStateProvider.getBatteryState().getLevel();

        return new LocationReportData.Builder(location)
                .startedTaskIds(startedTaskIds)
                .setSecondsSinceLastLocation(reportInfo.getSecondsSinceLastLocationReport())
                .setBattery(batteryLevel)
                .setActivityType(parkingActivityProvider.getCurrentUserActivityType())
                .setParkingType(parkingActivityProvider.getCurrentParkingState().getId())
                .build();
    }

    @Override
    public void reportLocation(@NonNull Location location, @NonNull LongSparseArray<Long> startedTaskIds) {
        long currentReportTimeMillis = System.currentTimeMillis();
        new StringBuilder("reporting, interval=").append(currentReportTimeMillis - lastReportTimeMillis).append(", location=").append(location);
        lastReportTimeMillis = currentReportTimeMillis;

        // Only one path runs per call; the real-time branch has no fallback to the API or the
        // history here.
        if (realTimeReporter.isConnected()) {
            realTimeReporter.reportLocation(generateLocationReportData(location, startedTaskIds));
        } else {
            reportLocationViaApi(generateLocationReportData(location, startedTaskIds), startedTaskIds);
        }
    }

    public void reportLocationHistory() {
        locationHistory.report();
    }

    @VisibleForTesting
    public void reportLocationViaApi(@NonNull final LocationReportData locationReportData,
                                     @NonNull final LongSparseArray<Long> startedTaskIds) {
        request(new ActionWithCallbackResponse() {
            @Override
            public JSONObject onActionBackground() {
                JSONObject result = new JSONObject();
                try {
                    // putOpt stores nothing for a null value, and a thrown exception also leaves
                    // the object empty; either way isSuccess later finds no success key and
                    // reports false.
                    result.putOpt(SUCCESS,
                            updateLocationApi.updateLocation(locationReportData,
                                    startedTaskIds, String.valueOf(Build.VERSION.SDK_INT)));
                } catch (Throwable throwable) {
                    BringgLog.nonFatal(TAG, "reported location error ", throwable);
                }

                return result;
            }

            @Override
            public void onResponse(@Nullable JSONObject jsonObject) {
                if (!isSuccess(jsonObject)) {
                    // Failed sends go into the history, which reportLocationHistory passes to
                    // LocationHistory.report.
                    locationHistory.addLocation(locationReportData);
                }
            }
        });
    }

    @Override
    public void reportLocations(@NonNull Collection<LocationReportData> locationReportDataList) {
        // Runs on the calling thread, not through request, and passes null as the second argument.
        updateLocationApi.updateLocationHistory(locationReportDataList, null);
    }

    public void setReporterInfo (LocationReportInfo locationReportInfo) {
        reportInfo = locationReportInfo;
    }
}
