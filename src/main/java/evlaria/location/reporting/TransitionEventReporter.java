/*
 * Turns a transition described by a TransitionDataProvider into one or more EventReports and
 * passes them to the EventReporter as a collection. Each report gets a category, the provider's
 * own parameters, and the location accuracy when a usable location exists. Non-home transitions
 * also get an action result. reportTransitionEvent reads the configured AnalyticsReportingMode to
 * choose which of the global, per-event-type, per-merchant and per-team reports to build.
 * reportTransitionAlert always sends exactly one aggregated and one specific hands-free alert
 * report.
 */
package evlaria.location.reporting;

import android.location.Location;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepName;

import evlaria.models.Home;
import evlaria.models.Merchant;
import evlaria.models.configuration.AnalyticsReportingMode;
import evlaria.providers.ConfigProvider;
import evlaria.reporting.EventReport;
import evlaria.reporting.EventReporter;
import evlaria.reporting.TransitionEventTranslator;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * After receiving an activity transition event this class consumes the event and
 * reports related information through the event reporter.
 */
@KeepName
@Keep
public class TransitionEventReporter {

  /**
   * Receives each finished list of reports; this class hands it whole lists rather than single
   * reports.
   */
  @NonNull private final EventReporter eventReporter;
  /**
   * The configuration is fetched on every reportTransitionEvent call, so a change takes effect on
   * the next event.
   */
  @NonNull private final ConfigProvider configurationProvider;

  /**
   * Key under which aggregated reports carry the transition event name; specific reports put that
   * name into their category instead.
   */
  private static final String PARAM_NAME_EVENT = "Event";
  public static final String PARAM_NAME_ALGORITHM_RUNTIME_MILLIS = "Algorithm Runtime Millis";
  public static final String PARAM_NAME_BATTERY_STATE = "Battery Level";
  public static final String PARAM_NAME_NETWORK_STATE = "Network State";
  public static final String PARAM_NAME_BLUETOOTH_STATE = "Bluetooth State";
  public static final String PARAM_NAME_CAR_HEADSET_CONNECTION = "Car Headset Connection";
  public static final String PARAM_NAME_CHARGING_STATE = "Charger State";
  public static final String PARAM_NAME_CURRENT_ACTIVITY = "Current Activity";
  public static final String PARAM_NAME_HOME_STATE = "Home State";
  public static final String PARAM_NAME_HOME_GEOFENCE_STATE = "Geofence State";
  public static final String PARAM_NAME_LOCATION_ACCURACY = "Location accuracy";
  public static final String PARAM_NAME_PLACE_NETWORKS = "Matching Wifi networks";
  public static final String PARAM_NAME_LAST_WIFI_SCAN_TIME_DIFF = "Last Wifi scan time diff";
  public static final String PARAM_NAME_WIFI_RANGE_STATE = "Wifi Range";
  public static final String PARAM_NAME_ACTION_RESULT = "Action Result";
  public static final String PARAM_NAME_BEACON_CONFIG_ENABLED = "Beacon Config Enabled";
  public static final String PARAM_NAME_TRIGGERED_BY = "Triggered By";
  public static final String PARAM_NAME_ORIGINALLY_TRIGGERED_BY = "Originally Triggered By";
  public static final String PARAM_NAME_DURATION_IN_HOURS = "Duration In Hours";
  public static final String PARAM_NAME_LOCATION_DISTANCE_FROM_HOME = "Location-Home Distance";

  /**
   * Fixed category for the alert reports built by reportTransitionAlert, which do not depend on
   * the reporting mode.
   */
  private static final String EVENT_NAME_HANDS_FREE_ALERT = "HandsFree Alert";

  public TransitionEventReporter(
      @NonNull EventReporter eventReporter,
      @NonNull ConfigProvider configurationProvider
  ) {
    this.eventReporter = eventReporter;
    this.configurationProvider = configurationProvider;
  }

  @NonNull
  private EventReport.Builder createEventBuilder(
      @NonNull String category,
      @NonNull TransitionDataProvider activityLogModel
  ) {
    // Every report builder in this class is created here, from a category and the provider.
    return new EventReport.Builder(category, activityLogModel);
  }

  public void addEventParams(
      @NonNull TransitionDataProvider transitionData,
      int actionResult,
      int resultReason,
      @NonNull EventReport.Builder event
  ) {
    // Home transitions carry no action result. For any other transition the result name is built
    // from whether actionResult is 0 and from the reason code.
    if (!transitionData.isHomeTransition()) {
      boolean successful = wasAutoActionDoneSuccessfully(actionResult);
      event.put(PARAM_NAME_ACTION_RESULT, TransitionEventTranslator.getEventResultName(successful, resultReason));
    }
    // Delegates to the private overload, which adds the provider's parameters and the location
    // accuracy after the action result.
    addEventParams(transitionData, event);
  }

  public EventReport reportAggregatedEvents(
      @NonNull TransitionDataProvider transitionData,
      int actionResult,
      int resultReason,
      @NonNull String category
  ) {
    String eventName = transitionData.getTransitionEventName();
    // An aggregated report shares one category across event kinds, so the event name is stored as
    // a parameter: category X with Event set to Y.
    EventReport.Builder event = createEventBuilder(category, transitionData).put(PARAM_NAME_EVENT,
        eventName);
    addEventParams(transitionData, actionResult, resultReason, event);
    return event.build();
  }

  public EventReport reportSpecificEvent(
      @NonNull TransitionDataProvider transitionData,
      int actionResult,
      int resultReason
  ) {
    String eventName = transitionData.getTransitionEventName();
    // The category itself splits reports by event kind: event name "A" and transition name "B"
    // give the category "A B", with no separate Event parameter.
    String category = transitionData.getEventName() + " " + eventName;
    EventReport.Builder event = createEventBuilder(category, transitionData);
    addEventParams(transitionData, actionResult, resultReason, event);
    return event.build();
  }

  public void reportTransitionAlert(@NonNull TransitionDataProvider transitionData) {
    LinkedList<EventReport> crashlyticsReportsList = new LinkedList<>();
    // Alert reports use the fixed hands-free category, add no action result, and are sent without
    // checking the reporting mode.
    crashlyticsReportsList.add(reportAggregatedEvents(transitionData));
    crashlyticsReportsList.add(reportSpecificEvent(transitionData));
    eventReporter.report(crashlyticsReportsList);
  }

  public void reportTransitionEvent(
      @NonNull TransitionDataProvider transitionData,
      int actionResult,
      int resultReason
  ) {
    // The provider's event name becomes the base category for every report type built below.
    String transitionCategory = transitionData.getEventName();
    Collection<EventReport> crashlyticsReports = reportTransitionEvent(transitionData, actionResult,
        resultReason, transitionCategory);
    eventReporter.report(crashlyticsReports);
  }

  public Collection<EventReport> reportTransitionEvent(
      @NonNull TransitionDataProvider transitionData,
      int actionResult,
      int resultReason,
      @NonNull String transitionCategory
  ) {
    // The list stays empty when reporting is disabled or no report type is enabled, and the public
    // overload still passes it to the reporter.
    LinkedList<EventReport> crashlyticsReports = new LinkedList<>();


    AnalyticsReportingMode reportingMode = configurationProvider.getConfiguration().getAnalyticsReportingMode();

    if (reportingMode.reportingEnabled()) {

      // Each enabled report type adds its reports independently, so one event can produce several
      // reports, ordered global, event type, merchant, then team.
      if (reportingMode.shouldReport(AnalyticsReportingMode.ReportType.GLOBAL_AGGREGATION)) {
        EventReport globalReport = reportAggregatedEvents(transitionData, actionResult, resultReason, transitionCategory);
        crashlyticsReports.add(globalReport);
      }
      if (reportingMode.shouldReport(AnalyticsReportingMode.ReportType.BY_EVENT_TYPE)) {
        EventReport specificEvent = reportSpecificEvent(transitionData, actionResult, resultReason);
        crashlyticsReports.add(specificEvent);
      }
      if (reportingMode.shouldReport(AnalyticsReportingMode.ReportType.BY_MERCHANT)) {
        Merchant merchant = configurationProvider.getConfiguration().getMerchant();
        if (merchant != null) {
          // The merchant report uses the base category plus the merchant id: base "X" with id 7
          // gives "X Merchant [7]". It is skipped when no merchant is configured.
          EventReport merchantReport = reportAggregatedEvents(transitionData, actionResult, resultReason, transitionCategory + " Merchant [" + merchant.getId() + "]");
          crashlyticsReports.add(merchantReport);
        }
      }
      if (reportingMode.shouldReport(AnalyticsReportingMode.ReportType.BY_TEAM)) {
        List<Home> homeList = configurationProvider.getConfiguration().getHomeList();
        // Builds one report per home, each with the category suffixed by " Team [id]"; an empty
        // list adds no team reports.
        if (!homeList.isEmpty()) {
          for (Home team : homeList) {
            EventReport teamReport = reportAggregatedEvents(transitionData, actionResult, resultReason, transitionCategory + " Team [" + team.getId() + "]");
            crashlyticsReports.add(teamReport);
          }
        }
      }
    }
    return crashlyticsReports;
  }

  public boolean wasAutoActionDoneSuccessfully(int actionResult) {
    // Only 0 counts as success; every other result code is reported as a failure.
    return actionResult == 0;
  }

  private void addEventParams(
      @NonNull TransitionDataProvider transitionData,
      @NonNull EventReport.Builder event
  ) {
    // The provider's parameters are added first, so the location accuracy put below comes last.
    transitionData.addEventParams(event);

    Location location = transitionData.getLocation();
    if (location == null) return;

    double latitude = location.getLatitude();
    double longitude = location.getLongitude();
    // A location at exactly 0,0 is treated as having no fix, so its accuracy is left out, the same
    // as when the location is null.
    if (latitude == 0.0 && longitude == 0.0) return;

    event.put(PARAM_NAME_LOCATION_ACCURACY, location.getAccuracy());
  }

  private EventReport reportAggregatedEvents(@NonNull TransitionDataProvider transitionData) {
    String eventName = transitionData.getTransitionEventName();
    EventReport.Builder event = createEventBuilder(EVENT_NAME_HANDS_FREE_ALERT, transitionData).put(PARAM_NAME_EVENT, eventName);
    addEventParams(transitionData, event);
    return event.build();
  }

  private EventReport reportSpecificEvent(@NonNull TransitionDataProvider transitionData) {
    String eventName = transitionData.getTransitionEventName();
    // Adding the char ' ' gives the same "name transition" form as the category in the public
    // reportSpecificEvent.
    String category = EVENT_NAME_HANDS_FREE_ALERT + ' ' + eventName;
    EventReport.Builder event = createEventBuilder(category, transitionData);
    addEventParams(transitionData, event);
    return event.build();
  }
}
