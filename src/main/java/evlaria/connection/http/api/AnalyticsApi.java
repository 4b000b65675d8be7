/*
 * Declares the analytics and beacon reporting calls, each of which posts one event or batch to a
 * fixed server path and returns nothing. Beacon alerts go to a separate beacons path. Batched
 * beacon events, task events, task broadcasts, location events, network event counts and region
 * detection all go under the analytics prefix.
 */
package evlaria.connection.http.api;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.analytics.TaskEvent;
import evlaria.analytics.events.LocationEvent;
import evlaria.analytics.task_broadcast.TaskBroadcastEvent;
import evlaria.location.beacon.BeaconEvent;
import evlaria.location.regiondetection.SmartAlertData;
import evlaria.location.regiondetection.StepItem;

import java.util.List;

public interface AnalyticsApi {

    /**
     * The path constants are shared with the retry policy class in this package, which matches
     * request URLs against several of them to decide on a single retry.
     */
    String PATH_REPORT_EVENTS_COUNT = "/analytics/report_network";
    String PATH_REPORT_TASK_EVENTS = "/analytics/report_task_event";
    String PATH_REPORT_TASK_BROADCAST = "/analytics/report_task_broadcast";
    String PATH_REPORT_LOCATION_EVENT = "/analytics/report_location_event";
    String PATH_REPORT_REGION_DETECTION = "/analytics/report_region_detection";
    String PATH_REPORT_BEACON_EVENTS_ANALYTICS_API = "/analytics/report_beacon_events";
    String PATH_REPORT_BEACON_EVENT_BEACONS_API = "/beacons/report";

    int APPLICATION_STATE_FOREGROUND = 0;
    int APPLICATION_STATE_BACKGROUND = 2;

    void reportBeaconEventsToAnalyticsApi(BeaconEvent[] beaconEvents);
    void reportTaskEvent(@NonNull TaskEvent taskEvent);
    void reportLocationEvent(@NonNull LocationEvent locationEvent);
    void reportEventsCount(long events, long counter, long s, long e);
    void reportRegionDetection(List<StepItem> steps, SmartAlertData smartAlertData);

    void reportTaskBroadcast(@NonNull TaskBroadcastEvent taskBroadcastEvent);
    void reportBeaconAlertToBeaconsApi(
            int alertType,
            @NonNull String beaconId,
            boolean workingHours,
            boolean bigHorizontalAccuracy,
            @Nullable Double beaconConfidence,
            @Nullable Location lastMobileLocation,
            @Nullable Float beaconProximityMeters
    );
}
