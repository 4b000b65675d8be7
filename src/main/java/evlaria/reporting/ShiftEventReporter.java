/*
 * Builds analytics reports when a shift starts or ends and sends them. Each callback drops a
 * repeat of the last shift id it handled. It then asks createReportBuilders for one builder per
 * enabled scope (global, merchant, each team), and each builder gets its own snapshot of activity,
 * car Bluetooth, battery, network and home state. End reports also carry the shift duration in
 * hours. All reports of one callback go to the EventReporter in a single call, and nothing is sent
 * until setEventReporter supplies a reporter.
 */
package evlaria.reporting;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.connection.NetworkStateProvider;
import evlaria.location.activityDetection.CarHandsFreeConnectionDataProvider;
import evlaria.location.home.HomeBaseGeofenceManager;
import evlaria.models.Home;
import evlaria.models.Merchant;
import evlaria.models.configuration.AnalyticsReportingMode;
import evlaria.providers.BatteryStateProvider;
import evlaria.providers.ConfigProvider;
import evlaria.providers.UserStatusProvider;
import evlaria.shift.Shift;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class ShiftEventReporter {

    public static final String EVENT_NAME_SHIFT_START = "Shift Start";
    public static final String EVENT_NAME_SHIFT_END = "Shift End";


    @NonNull
    public final CarHandsFreeConnectionDataProvider carHandsFreeProvider;
    @NonNull
    public final BatteryStateProvider batteryStateProvider;
    @NonNull
    public final NetworkStateProvider networkStateProvider;
    @NonNull
    public final HomeBaseGeofenceManager homeBaseGeofenceManager;
    @NonNull
    public final ConfigProvider configProvider;
    /**
     * Null until setEventReporter is called; while it is null, the shift callbacks return before
     * recording the shift id.
     */
    @Nullable
    public EventReporter eventReporter;

    @NonNull
    public UserStatusProvider userStatusProvider;

    /**
     * Ids of the last reported shifts; both start at 0, so a shift with id 0 counts as already
     * reported.
     */
    public long lastEndedShiftId;
    public long lastStartedShiftId;

    public ShiftEventReporter(@NonNull CarHandsFreeConnectionDataProvider carHandsFreeConnectionDataProvider,
                              @NonNull BatteryStateProvider batteryStateProvider,
                              @NonNull NetworkStateProvider networkStateProvider,
                              @NonNull HomeBaseGeofenceManager homeBaseGeofenceManager,
                              @NonNull UserStatusProvider userStatusProvider,
                              @NonNull ConfigProvider configProvider) {
        this.carHandsFreeProvider = carHandsFreeConnectionDataProvider;
        this.batteryStateProvider = batteryStateProvider;
        this.networkStateProvider = networkStateProvider;
        this.homeBaseGeofenceManager = homeBaseGeofenceManager;
        this.userStatusProvider = userStatusProvider;
        this.configProvider = configProvider;
    }

    /**
     * Reads the battery state twice, once for the level and once for the charging state, then adds
     * Home State as the name() of the home geofence state.
     */
    public EventReport.Builder newEventBuilder(@NonNull String eventName) {
        EventReport.Builder builder = new EventReport.Builder(
                eventName,
                userStatusProvider.getCurrentUserActivity(),
                carHandsFreeProvider.getCarBTConnectionState(),
                batteryStateProvider.getBatteryState().getLevel(),
                batteryStateProvider.getBatteryState().getChargingState(),
                networkStateProvider.getCurrentNetworkState());
        builder.put("Home State", homeBaseGeofenceManager.getHomeState().name());
        return builder;
    }

    /**
     * Returns an empty list when reporting is disabled or no scope applies. Example: with all
     * three types enabled, merchant 7 and homes 3 and 5, ending a shift yields four builders named
     * "Shift End", "Shift End Merchant [7]", "Shift End Team [3]" and "Shift End Team [5]".
     */
    public Collection<EventReport.Builder> createReportBuilders(@NonNull String eventName) {
        LinkedList<EventReport.Builder> list = new LinkedList<>();

        AnalyticsReportingMode reportingMode = configProvider.getConfiguration().getAnalyticsReportingMode();
        if (reportingMode.reportingEnabled()) {

            // ----- Add global aggregation report
            if (reportingMode.shouldReport(AnalyticsReportingMode.ReportType.GLOBAL_AGGREGATION)) {
                list.add(newEventBuilder(eventName));
            }

            // ----- Add merchant
            if (reportingMode.shouldReport(AnalyticsReportingMode.ReportType.BY_MERCHANT)) {
                // A null merchant skips only the merchant report; the other scopes still run.
                Merchant merchant = configProvider.getConfiguration().getMerchant();
                if (merchant != null) {
                    list.add(newEventBuilder(eventName + " Merchant [" + merchant.getId() + "]"));
                }
            }

            // ----- Add teams
            if (reportingMode.shouldReport(AnalyticsReportingMode.ReportType.BY_TEAM)) {
                List<Home> homes = configProvider.getConfiguration().getHomeList();
                if (!homes.isEmpty()) {
                    for (Home home : homes) {
                        list.add(newEventBuilder(eventName + " Team [" + home.getId() + "]"));
                    }
                }
            }
        }
        return list;
    }

    public void onShiftEnded(@NonNull Shift shift) {

        // skip duplicate reports for the same shift.
        if (lastEndedShiftId == shift.getId()) {
            return;
        }

        // return silently if event reporting is not configured.
        if (eventReporter == null) {
            return;
        }

        // Recorded before the empty-list check, so if reporting is off this shift stays marked,
        // and a later call for it sends nothing even after reporting is enabled.
        lastEndedShiftId = shift.getId();

        Collection<EventReport.Builder> reportBuilders = createReportBuilders(EVENT_NAME_SHIFT_END);

        // return silently if no reportings are enabled - no use to process further.
        if (reportBuilders.isEmpty()) {
            return;
        }

        long duration = shift.getDuration();

        //add report by global aggregation, along side Team(s) and Merchant if needed
        LinkedList<EventReport> eventReports = new LinkedList<>();
        for (EventReport.Builder b : reportBuilders) {
            // Duration is taken as milliseconds and divided in float, e.g. 5400000 / 1000 / 60 /
            // 60 = 1.5 hours, stored as a numeric value on every scope's report.
            b.put("Duration In Hours", duration / 1000f / 60f / 60f);
            eventReports.add(b.build());
        }
        // One call carries the reports of every scope for this shift end.
        eventReporter.report(eventReports);
    }

    public void onShiftStarted(@NonNull Shift shift) {

        // skip duplicate reports for the same shift.
        if (lastStartedShiftId == shift.getId()) {
            return;
        }

        // return silently if event reporting is not configured.
        if (eventReporter == null) {
            return;
        }

        // As with shift end, the id is marked before the empty-list check.
        lastStartedShiftId = shift.getId();

        Collection<EventReport.Builder> reportBuilders = createReportBuilders(EVENT_NAME_SHIFT_START);

        // return silently if no reportings are enabled - no use to process further.
        if (reportBuilders.isEmpty()) {
            return;
        }

        //add report by global aggregation, along side Team(s) and Merchant if needed
        LinkedList<EventReport> eventReports = new LinkedList<>();
        // Start reports carry only the prefilled state fields; no duration is added.
        for (EventReport.Builder builder : reportBuilders) {
            eventReports.add(builder.build());
        }
        eventReporter.report(eventReports);
    }

    /**
     * Setting null again makes later callbacks return without reporting.
     */
    public void setEventReporter(@Nullable EventReporter eventReporter) {
        this.eventReporter = eventReporter;
    }

}
