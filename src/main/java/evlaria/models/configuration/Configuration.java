/*
 * Turns the configuration JSON sent by the server into typed settings and sub-configuration
 * objects for the rest of the app, and answers questions about them through many small getters.
 * The JSON constructor reads each section with opt* calls and falls back to a default when a key
 * is missing. A null JSON, or the no-argument constructor, goes through resetDefaults instead,
 * which fills the same fields with constants and empty sub-configs. Several getters combine
 * values, such as task settings with feature flags or activity detection, rather than returning
 * one field. Objects built later depend on ones built earlier, so the order of steps in both
 * construction paths matters.
 */
package evlaria.models.configuration;

import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import evlaria.actions.UserStateActions;
import evlaria.actions.UserStateActionsProvider;
import evlaria.analytics.events.lock_screen.LockScreenEventConfigProvider;
import evlaria.configuration.GeofenceConfig;
import evlaria.configuration.GeofenceConfiguration;
import evlaria.connection.realtime.RealTimeConfig;
import evlaria.gson.util.GsonUtil;
import evlaria.logging.BringgLog;
import evlaria.models.BeaconConfig;
import evlaria.models.BringgConfiguration;
import evlaria.models.Home;
import evlaria.models.HomeWifiDetectionConfig;
import evlaria.models.Merchant;
import evlaria.models.ReportHomeOptions;
import evlaria.models.SmartAlertConfig;
import evlaria.models.Task;
import evlaria.models.TaskPriorityEnforcementType;
import evlaria.models.configuration.barcode.BarcodeValidator;
import evlaria.models.configuration.interfaces.GroupInventoryFieldConfig;
import evlaria.models.configuration.interfaces.InventoryFieldConfig;
import evlaria.models.configuration.interfaces.ParkingDetectorConfiguration;
import evlaria.models.configuration.inventory.InventoryRejectionReason;
import evlaria.models.configuration.run.RunConfiguration;
import evlaria.models.configuration.sidemenu.SideMenuCustomEntryConfig;
import evlaria.models.configuration.sidemenu.SideMenuFeatures;
import evlaria.models.configuration.task_cancel.TaskCancelConfig;
import evlaria.models.configuration.task_cancel.TaskCancelType;
import evlaria.models.tasks.SortType;
import evlaria.models.tasks.Waypoint;
import evlaria.providers.ServicePlanProvider;
import evlaria.providers.TaskCancelReasonsProvider;
import evlaria.util.ext.StringExtensions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The overrides required by the five interfaces in this declaration mostly forward to a
 * sub-configuration object, such as the geofence, parking detector, lock screen or group inventory
 * config. They hold no logic of their own, so a change in behaviour belongs in the delegate class.
 * The exceptions are the check-in and checkout overrides, which combine task configuration with
 * other sources.
 */
public class Configuration implements BringgConfiguration, GroupInventoryFieldConfig,
        ParkingDetectorConfiguration, LockScreenEventConfigProvider, GeofenceConfiguration {

    /**
     * Keys into the server JSON. The public ones can be used by other classes to read the same
     * keys from mConfigurationData, so renaming one changes what those readers find as well as
     * what this class parses.
     */
    public static final String PARAM_NAME_ADDRESS_FORMAT = "address_format";
    public static final String PARAM_NAME_CLUSTER_MODE = "cluster_mode";
    public static final String PARAM_NAME_DRIVER_APP_COLOR = "driver_app_color";
    public static final String PARAM_NAME_EXTRA_TERMS_AND_CONDITIONS = "extra_terms_and_conditions_url";

    public static final String PARAM_NAME_MAX_VALID_CAR_BT_DELAY_SECONDS = "max_valid_car_bt_detection_delay_seconds";
    public static final String PARAM_NAME_MAX_NUMBER_OF_TASKS_FOR_BATCH_GET_REQUEST = "max_number_of_tasks_for_batch_get_request";

    public static final String PARAM_NAME_ALLOW_EDIT_WAY_POINT = "allow_edit_way_point";
    public static final String PARAM_NAME_ALLOW_VIEWING_MAP = "allow_viewing_map";
    public static final String PARAM_NAME_ROUTE_SELECTION_IS_ALLOWED = "route_selection_is_allowed";
    /**
     * Key for the new-task alert snooze interval, read with optLong into notificationSnoozingTime
     * and kept in seconds without any conversion.
     */
    private static final String NOTIFICATION_SNOOZING_TIME_IN_SECONDS = "new_task_alert_snooze_time_interval_in_seconds";
    private static final String CUSTOM_UNITS_DEFINITION = "custom_units_definition";

    private static final String PARAM_NAME_GPS = "GPS";
    private static final String PARAM_NAME_MERCHANT = "merchant";
    private static final String PARAM_NAME_TASK = "task";
    private static final String PARAM_NAME_STATISTICS = "statistics";
    private static final String PARAM_NAME_BEACON_CONFIG = "beacon_config";
    public static final String PARAM_NAME_ROUTE_OPTIMIZATION = "route_optimization";
    private static final String PARAM_NAME_BREAK_CONFIG = "breaks_configuration";
    private static final String PARAM_NAME_TEAMS = "teams";
    /**
     * Unlike the other keys, this one is looked up inside the "task" object, not at the root of
     * the configuration.
     */
    private static final String PARAM_NAME_CANCEL_TASK = "cancel_task";
    public static final String CONFIG = "config";
    public static final String PARAM_NAME_REAL_TIME_CONFIG = "realtime_config";
    private static final String PARAM_NAME_REAL_TIME_URL = "realtime_url";
    private static final String PARAM_NAME_ACTION_SCRIPTS = "action_scripts";
    private static final String PARAM_NAME_USER_STATE_ACTIONS = "user_state_actions";
    public static final String PARAM_NAME_TASK_PRIORITY_ENFORCEMENT_RULE = "start_task_by_priority_enforcement_rule";
    /**
     * Defaults serve two paths: as the fallback argument of opt* calls in the JSON constructor,
     * and as direct assignments in resetDefaults. A few fields use a literal in place of a
     * constant, for example the batch size of 20 and an irritation level of 0, so both places must
     * be edited when one of those changes.
     */
    public static final int DEFAULT_CHECKIN_ALERT_TIMER = 0;
    public static final int DEFAULT_CHECKOUT_ALERT_TIMER = 0;
    /**
     * Polling intervals in seconds: the normal default is 600, which is 10 minutes, and the fast
     * default is 300, which is 5 minutes.
     */
    public static final int DEFAULT_NORMAL_POLLING_FREQUENCY_SECS = 600;
    public static final int DEFAULT_FAST_POLLING_FREQUENCY_SECS = 300;
    public static final boolean DEFAULT_WAIT_FOR_ACCEPT_REPLY = false;
    public static final boolean DEFAULT_FAVOR_ADDRESS_IN_NAVIGATION = true;
    public static final boolean DEFAULT_BATCH_ACCEPT_NOTIFICATIONS = true;
    /**
     * Passed through AutoNavigationMode.getById in the JSON path; the no-JSON path keeps the field
     * initializer AutoNavigationMode.DISABLED.
     */
    public static final int DEFAULT_AUTOMATIC_NAVIGATION = 0;
    public static final boolean DEFAULT_IS_AUTO_DISPATCH = false;
    public static final boolean DEFAULT_ALLOW_CALL_CUSTOMER = true;
    public static final boolean DEFAULT_SAVE_SIGNATURES_TO_PHOTO_LIBRARY = false;
    public static final boolean DEFAULT_ALLOW_VIEWING_PRICE = false;
    public static final boolean DEFAULT_ENABLE_ACHIEVEMENTS = false;
    public static final boolean DEFAULT_ENABLE_TEAMS = false;
    public static final boolean DEFAULT_ALLOW_TO_TAKE_IMAGE_FROM_GALLERY_IN_FORM = true;
    public static final boolean DEFAULT_AUTO_DELETE_PHOTOS = true;
    public static final boolean DEFAULT_ALLOW_TASK_REORDER = true;
    /**
     * getMerchantMode returns the raw int, so callers compare it against these two constants; a
     * configuration without "merchant_mode" yields 0.
     */
    public static final int DEFAULT_MERCHANT_MODE = 0;
    public static final int MERCHANT_MODE_RESTAURANT = 1;
    public static final boolean DEFAULT_ALLOW_ENDING_ALL_TASKS_ON_END_SHIFT = true;
    private static final String DEFAULT_PRIVACY_LINK = "https://www.vendor.example/platform-privacy-policy/";
    public static final String DEFAULT_TERMS_AND_CONDITIONS_LINK = "https://vendor.example/terms-service-driver-app-users/";
    private static final int DEFAULT_PARAM_MINUTES_BEFORE_DRIVER_CAN_START_TASK = -1;
    private static final int DEFAULT_PARAM_MINUTES_BEFORE_REMINDING_DRIVER_TO_START_TASK = -1;
    /**
     * isAppRatingDisable compares daysToReviewDriverApp with this value. A server value of 0
     * therefore disables the rating prompt, while the default of 5 keeps it on.
     */
    public static final int NUM_DAYS_FOR_DISABLE = 0;
    public static final boolean DEFAULT_ENABLE_FUTURE_TASKS = false;
    private static final boolean DEFAULT_ENABLE_DELEVERY_BLOCKS = false;
    public static final boolean DEFAULT_SCAN_CODE_IS_UNIQUE = true;
    public static final String DEFAULT_THEME_COLOR = "#70A4DE";
    public static final boolean DEFAULT_OCR_ENABLED = false;
    public static final String DEFAULT_FEEDBACK_EMAIL = "android-feedback@vendor.example";
    public static final boolean DEFAULT_FORBID_MESSAGING_WHILE_DRIVING = false;
    private final static boolean DEFAULT_SUPPORT_EXTERNAL_SCANNER = false;
    /**
     * TimeUnit gives 60 seconds for the initial polling delay and 120 seconds for the maximum
     * delay.
     */
    private static final long DEFAULT_POLLING_INITIAL_DELAY_SECONDS = TimeUnit.MINUTES.toSeconds(1);
    private static final long DEFAULT_POLLING_MAX_DELAY_SECONDS = TimeUnit.MINUTES.toSeconds(2);

    /**
     * Raw JSON this instance was parsed from. It is null for the no-argument constructor and for a
     * null argument. copy() re-parses it and toString() prints it. The field is public and
     * mutable, but changing it later does not update the fields that were already parsed.
     */
    public JSONObject mConfigurationData;
    /**
     * Null when the "merchant" section is missing or fails to parse. It is also the source of the
     * fallback home when no teams are configured.
     */
    public Merchant merchant;
    /**
     * Public and reassignable. Both construction paths set it to a non-null TaskConfig, and the
     * getters that read it without a null check depend on that.
     */
    public TaskConfig taskConfiguration;
    public static final boolean DEFAULT_ALLOW_DEPOSITS = false;

    /**
     * Default reachability target used when "network_reachability_domain" is absent.
     * getNetworkAddressToPing falls back to it again if the field ever holds null.
     */
    private static final String GOOGLE_PUBLIC_DNS_IP_ADDRESS = "8.8.8.8";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day. A server value under
     * "time_to_monitor_home_at_shift_start" is stored as-is with no unit conversion.
     */
    public static final long DEFAULT_TIME_TO_MONITOR_HOME_AT_SHIFT_START = 24 * 60 * 60 * 1000L;
    public static final String PARAM_NAME_ALLOW_SCAN_ANY = "allow_scan_any";
    public static final boolean DEFAULT_ALLOW_SCAN_ANY = false;
    /**
     * Fallback for minRequestsForBulk when "bulk_requests" is absent; Integer.MAX_VALUE is the
     * largest count an int can hold.
     */
    public static final int DEFAULT_BULK_REQUESTS_MIN = Integer.MAX_VALUE;
    public static final String DEFAULT_REALTIME_URL = "https://realtime2-api.vendor.example";
    public static final boolean DEFAULT_ALLOW_VIEWING_MAP = false;
    public static final boolean DEFAULT_ALLOW_DRIVER_TO_UNLOAD = false;
    public static final boolean DEFAULT_ROUTE_SELECTION_IS_ALLOWED = false;
    private static final String PARAM_NAME_ALLOW_DEPOSITS = "allow_driver_deposit";
    public static final String PARAM_NAME_TIME_TO_REMIND_BEFORE_START_TASK = "time_to_remind_before_start_task";
    private static final int DEFAULT_TIME_TO_REMIND_BEFORE_TASK_START = 15;
    public static final boolean DEFAULT_ALLOW_EDIT_WAY_POINT = false;
    public static final int DEFAULT_DAYS_TO_REVIEW_DRIVER_APP = 5;

    public static final long DEFAULT_NOTIFICATION_SNOOZING_TIME_IN_SECONDS = 0L;

    public static final boolean DEFAULT_VOICE_ASSISTANCE_ENABLED = true;
    /**
     * Built from the "GPS" section. It is handed to LocationFrequencyConfig together with the
     * report configuration, so the two must be assigned before that object is created.
     */
    private LocationUpdateConfiguration locationUpdateConfiguration;
    /**
     * Uses the "location_reports" section when it is present, and an empty default when it is not.
     */
    private LocationReportConfiguration locationReportConfiguration;
    /**
     * Public. Built from the whole root JSON in the JSON path and from nothing in resetDefaults;
     * it answers the waypoint activity-type getters.
     */
    public ActivityConfig activityConfig;

    private final static String TAG = "Configuration";
    private static final boolean DEFAULT_ALTERNATIVE_TRANSLATIONS_ENABLED = false;
    public static final int DEFAULT_ALLOW_DRIVER_TO_REPORT_HOME = 0;
    public static final String PARAM_NAME_SHOULD_INVERT_PICKUP_INVENTORY_LIST =
            "invert_cluster_pickup_inventory_list";
    /**
     * Starting bit flags for AnalyticsReportingMode when "smart_alert_analytics_report" is absent,
     * and in resetDefaults.
     */
    private static final int DEFAULT_SMART_ALERT_ANALYTICS_REPORT_FLAGS = AnalyticsReportingMode.ReportType.DEFAULT;
    public static final String PARAM_NAME_SMART_ALERT_ANALYTICS_REPORT = "smart_alert_analytics_report";
    private static final String PARAM_NAME_BREWING_IMAGE_URL = "brewing_image_url";
    private static final boolean DEFAULT_SHOULD_INVERT_PICKUP_INVENTORY_LIST = false;

    private static final String PARAM_NAME_DYNAMIC_ADD_TASK = "dynamic_add_task";
    private static final String PARAM_NAME_DIAGNOSE_POLLING_INTERVAL = "diagnostics_configuration_polling_interval";
    private static final String PARAMS_NAME_ALLOW_DEPOSITS = "allow_driver_deposit";
    private static final String PARAM_NAME_LOCATION_REPORTS = "location_reports";
    public static final String PARAM_NAME_SAVE_SIGNATURES_TO_PHOTO_LIBRARY = "save_signatures_to_photo_library";
    private static final String PARAM_NAME_MERCHANT_MODE = "merchant_mode";
    private static final String PARAM_NAME_DAYS_TO_REVIEW_DRIVER_APP = "days_to_review_driver_app";
    private static final String PARAM_NAME_MASK_PHONE_NUMBER = "mask_phone_numbers";
    public static final String PARAM_NAME_BATCH_ACCEPT_NOTIFICATIONS = "batch_accept_notifications";
    public static final String PARAM_NAME_ALLOW_TO_TAKE_IMAGE_FROM_GALLERY_IN_FORM = "allow_to_take_image_from_gallery_in_form";
    public static final String PARAM_NAME_CAN_DISPLAY_FLOATING_VIEW = "can_display_floating_view";
    public static final boolean DEFAULT_CAN_DISPLAY_FLOATING_VIEW = false;
    public static final boolean DEFAULT_MASK_PHONE_NUMBER = false;
    private static final String PARAM_NAME_ENABLE_OCR = "enable_ocr";
    public static final int DEFAULT_DIAGNOSE_POLLING_INTERVAL = 0;
    public static final String PARAM_NAME_SIDE_MENU_FEATURES = "side_menu_features";
    private static final String PARAM_NAME_NOISE_LEVEL = "irritating_noise_level";
    private static final String PARAM_NAME_ENABLE_FUTURE_TASKS = "enable_future_tasks";
    private static final String PARAM_NAME_IS_DRIVER_APP_EXPIRED = "driver_app_expired";
    private static final String PARAM_NAME_TRAFFIC_DETECTION = "traffic_detection";
    private static final String PARAM_NAME_AUTOMATIC_NAVIGATION = "automatic_navigation";

    private static final String PARAM_NAME_RAPID_SOS = "rapid_sos";

    private static final String PARAM_NAME_FORBID_MESSAGING_WHILE_DRIVING = "forbid_messaging_while_driving";

    private static final String PARAM_NAME_ALTERNATIVE_FEEDBACK_EMAIL = "alternative_feedback_email_address";
    public static final String PARAM_NAME_VOICE_ASSISTANCE_ENABLED = "voice_assistance_enabled";

    private static final String PARAM_NAME_FAVOR_ADDRESS_FOR_NAVIGATION = "favor_address_when_sending_to_navigation";
    private static final String PARAM_NAME_ALTERNATIVE_TRANSLATIONS = "alternative_translations";
    private static final String PARAM_NAME_LOGO = "logo";
    private static final String PARAM_NAME_ETA_CONFIG = "eta_config";
    private static final String PARAM_NAME_LATEST_VERSION = "latest_version";
    private static final String PARAM_NAME_THIRD_PARTY_API_KEYS = "mobile_api_keys";
    private static final String PARAM_NAME_ALLOW_CALLING_CUSTOMER = "allow_calling_customer";
    private static final String PARAM_NAME_ALLOW_DRIVER_TO_REPORT_HOME = "allow_driver_to_report_home";
    private static final String PARAM_NAME_ALLOW_DRIVER_TO_UNLOAD = "allow_driver_unload";
    private static final String PARAM_NAME_BARCODE_REGEX = "barcode_regex";
    private static final String PARAM_NAME_CUSTOMER_PHONE_NUMBER_TEMPLATE = "customer_phone_number_template";
    private static final String PARAM_NAME_MAP_VIEW_CONFIG = "map_view_config";
    private static final String PARAM_NAME_MINUTES_BEFORE_DRIVER_CAN_START_TASK = "minutes_before_driver_can_start_task";
    private static final String PARAM_NAME_MINUTES_BEFORE_REMINDING_DRIVER_TO_START_TASK = "minutes_before_reminding_driver_to_start_task";
    private static final String PARAM_NAME_PRE_SHIFT_ASSIGNMENTS = "pre_shift_assignments";
    public static final String PARAM_NAME_SUPPORT_EXTERNAL_SCANNER = "support_external_scanner";
    /**
     * Loaded from "bulk_requests" and reset to DEFAULT_BULK_REQUESTS_MIN.
     */
    private int minRequestsForBulk = DEFAULT_BULK_REQUESTS_MIN;

    /**
     * Filled once in the JSON constructor, either from the "teams" array or from the merchant
     * fallback, and never cleared, including by resetDefaults. getHomeList returns this same list
     * object, so callers see and share the live list.
     */
    @NonNull
    private final List<Home> homeList = new ArrayList<>();
    /**
     * Final and created empty. loadFromJson runs only in the JSON path, so a no-JSON configuration
     * keeps whatever ChatConfig's own constructor sets, and useInAppMessaging reflects that.
     */
    @NonNull
    private final ChatConfig chatConfig = new ChatConfig();
    private TaskPriorityEnforcementType taskPriorityEnforcementRule = TaskPriorityEnforcementType.NONE;
    /**
     * Stays null unless "barcode_regex" is a JSON object. isBarcodeValidationRequired reports
     * exactly this nullness, while barcodeValidator is still built, with a null regex.
     */
    private BarcodeRegex barcodeRegex;
    private BarcodeValidator barcodeValidator;
    /**
     * Field initializer value for the no-JSON path; resetDefaults does not assign it.
     */
    private AutoNavigationMode automaticNavigationMode = AutoNavigationMode.DISABLED;
    private boolean isDebug;
    private String realTimeUrl;
    private int checkInAlertTimer;
    private int checkoutAlertTimer;
    private int batchGetTasksSizeLimit;
    private int pollingFastFrequencySeconds;
    private long pollingNormalFrequencySeconds;
    private long pollingInitialDelaySeconds;
    private long pollingMaxDelaySeconds;
    private boolean isAutoDispatch;
    private boolean waitForAcceptReply;
    private boolean allowCallingCustomer;
    private boolean allowViewingPrice;
    private boolean enableAchievements;
    private boolean enableTeams;
    private int irritationLevel;
    private boolean autoDeletePhotosFromDevice;
    private boolean allowTaskReorder;
    private boolean allowEndingAllTasksOnEndShift;
    private boolean enableDeliveryBlocks;
    /**
     * Hex colour string. The JSON path maps a missing key or a JSON null to DEFAULT_THEME_COLOR.
     */
    private String theme_color;
    private String logoUrl;
    private boolean isAppExpired;
    private boolean enableOcr;
    private String feedbackEmail;
    private boolean forbidMessagingWhileDriving;
    private boolean enableFutureTasks;
    private boolean allowDriverToUnload;
    private boolean allowDeposits;
    private boolean saveImageToPhotoLibrary;
    private boolean favorAddressOnNavigation;
    private boolean maskPhoneNumbers;
    private long timeToMonitorHomeAtShiftStart;
    private boolean scanCodeUnique;
    private boolean allowScanAny;
    private boolean allowEditWayPoint;
    private boolean allowViewingMap;
    private boolean routeSelectionIsAllowed;
    private boolean supportExternalScanner;
    private int timeToRemindBeforeTaskStart;
    private String latestVersion;
    private String forceUpgradeVersion;
    private String termsAndConditionsLink;
    /**
     * Resolved from an int id through SortType.getById, defaulting to the id of
     * SortType.DEFAULT_SORT_TYPE.
     */
    private SortType taskOrderingMethod;
    /**
     * Number of minutes before the task start at which the driver may start it, -1 by default.
     */
    private int minutesBeforeDriverCanStartTask;
    /**
     * Number of minutes before the task start at which the driver is reminded to start it, -1 by
     * default.
     */
    private int minutesBeforeRemindingDriverToStartTask;
    /**
     * Feature flags
     */
    private FeatureFlags featureFlags;
    /**
     * Read from "days_to_review_driver_app" with a default of 5; a value of 0 makes
     * isAppRatingDisable return true.
     */
    private int daysToReviewDriverApp;
    private int merchantMode;
    private String brewingImageUrl;
    /**
     * Bit flags of {@link ReportHomeOptions} from which the driver is allowed to report home
     */
    private int allowDriverToReportHome;
    /**
     * Public and replaceable. getSmartAlertConfig rebuilds a default if the field is found null,
     * so reads should go through that getter.
     */
    public SmartAlertConfig smartAlertConfig;
    /**
     * The JSON path sets it from ConfigurationParser and resetDefaults sets it to an immutable
     * empty list. It is passed to LocationFrequencyConfig, so it must be assigned before that
     * object is constructed.
     */
    @Nullable
    private List<RunConfiguration> runConfigurations;
    /**
     * Initialized here because resetDefaults never assigns it; the JSON path overwrites it from
     * "network_reachability_domain".
     */
    private String networkAddressToPing = GOOGLE_PUBLIC_DNS_IP_ADDRESS;
    private BeaconConfig beaconConfig;
    private HomeWifiDetectionConfig homeWifiDetectionConfig;
    private ETAConfiguration etaConfiguration;
    private StatisticsConfiguration statisticsConfig;
    private TrafficDetectionConfig trafficDetectionConfig;
    private ClusterMode clusterMode;
    private DynamicAcceptConfig dynamicAcceptConfig;
    public DynamicAddTaskConfig dynamicAddTaskConfig;
    private AddressFormat addressFormat;
    private ActivityDetectionConfig activityDetectionConfig;
    private DisplayHistoryConfig displayHistoryConfig;
    private boolean shouldInvertPickupInventoryList;
    private boolean canDisplayFloatingView;
    /**
     * Minutes between diagnostic status polls, read from
     * "diagnostics_configuration_polling_interval" with a default of 0.
     */
    private int diagnoseStatusPollingIntervalMinutes;
    /**
     * Null in the no-JSON path. The JSON path uses optString without a fallback, so a missing key
     * gives an empty string there, not null.
     */
    @Nullable
    private String customerPhoneNumberTemplate;
    private boolean enableAlternativeTranslations;
    /**
     * Milliseconds, derived from a seconds value in the constructor.
     */
    private long maxCarBTConnectionTimeDiffMs;

    /**
     * Created lazily by getGson. The JSON constructor first triggers it when it parses the task
     * section.
     */
    private Gson gson;
    private AdHocScanningConfig adHocScanningConfig;
    private boolean allowToTakeImageFromGalleryInForm;

    @NonNull
    private final FloatingInventoryConfig floatingInventoryConfig = new FloatingInventoryConfig();

    /**
     * Stays null when "payments_configuration" is missing or no JSON was given, so
     * getPaymentConfig can return null.
     */
    private PaymentConfiguration paymentConfiguration;

    private AnalyticsReportingMode analyticsReportingMode;

    private InventoryFieldConfigImpl inventoryFieldConfig;
    private GroupInventoryFieldConfigImpl groupInventoryFieldConfig;

    private ParkingDetectorConfigurationImpl parkingDetectorConfiguration;
    private MapViewConfig mapViewConfig;
    private PreShiftAssignmentsConfig preShiftAssignmentsConfig;

    private boolean isVoiceAssistanceEnabled;
    private LockScreenConfig lockScreenConfig;
    private UserStateActionsProvider userStateActionsProvider;
    private ScriptConfig scriptConfig;

    private LocationFrequencyConfig locationFrequencyConfig;
    private TaskCancelConfig taskCancelConfig;
    private SideMenuFeatures sideMenuFeatures;
    private RouteOptimizationConfig routeOptimizationConfig;
    private RealTimeConfig realTimeConfig;
    private BreakConfig breakConfig;
    private ScanConfig scanConfig;
    /**
     * Non-null because both construction paths assign it.
     */
    @NonNull
    private TakeOwnershipConfig takeOwnershipConfig;
    @NonNull
    private GeofenceConfig geofenceConfig;
    private ForcedAppMigrationConfig forcedAppMigrationConfig;
    /**
     * Seconds, from "new_task_alert_snooze_time_interval_in_seconds", defaulting to 0.
     */
    private long notificationSnoozingTime;
    /**
     * Holds only the first key name of the "custom_units_definition" object; null when the object
     * is missing or empty.
     */
    @Nullable
    private String customUnitsDefinition;
    private ApiKeyConfig apiKeyConfig;
    private RapidSosConfig rapidSosConfig;

    /**
     * Produces a configuration with no JSON behind it. mConfigurationData stays null, so toString
     * falls back to Object's form and copy() re-enters this same default path.
     */
    public Configuration() {
        resetDefaults();
    }

    /**
     * The JSON is stored before any parsing, so even when a later step fails, the raw object
     * remains available to copy() and toString().
     */
    public Configuration(@Nullable JSONObject json) {
        mConfigurationData = json;

        if (json == null) {
            resetDefaults();
        } else {
            // optJSONObject returns null both when the key is missing and when the value is not an
            // object; either way no merchant is built.
            JSONObject merchantConfig = json.optJSONObject(PARAM_NAME_MERCHANT);
            if (merchantConfig != null) {
                try {
                    merchant = new Merchant(merchantConfig);
                } catch (JSONException e) {
                    // A parse failure is logged and swallowed, and parsing continues. merchant
                    // stays null, which also turns off the fallback home further down.
                    Log.e(TAG, "failed to parse merchant from config");
                    e.printStackTrace();
                }
            }

            // The GPS section may be null here; LocationUpdateConfiguration receives it as-is.
            JSONObject gpsConfiguration = mConfigurationData.optJSONObject(PARAM_NAME_GPS);
            locationUpdateConfiguration = new LocationUpdateConfiguration(gpsConfiguration);

            networkAddressToPing = mConfigurationData.optString("network_reachability_domain", GOOGLE_PUBLIC_DNS_IP_ADDRESS);

            JSONObject locationReportsConfig = mConfigurationData.optJSONObject(PARAM_NAME_LOCATION_REPORTS);

            if (locationReportsConfig != null) {
                locationReportConfiguration = new LocationReportConfiguration(locationReportsConfig);
            } else {
                locationReportConfiguration = new LocationReportConfiguration();
            }

            // The task section feeds two objects. TaskConfig parses it with the shared Gson, and
            // the cancel rules come from "cancel_task" nested inside it. Without a task section,
            // both objects get their empty defaults.
            JSONObject task = mConfigurationData.optJSONObject(PARAM_NAME_TASK);

            if (task != null) {
                taskConfiguration = new TaskConfig(task, getGson());
                JSONObject cancelConfig = task.optJSONObject(PARAM_NAME_CANCEL_TASK);
                if (cancelConfig == null) {
                    taskCancelConfig = new TaskCancelConfig();
                } else {
                    taskCancelConfig = new TaskCancelConfig(cancelConfig);
                }
            } else {
                taskConfiguration = new TaskConfig();
                taskCancelConfig = new TaskCancelConfig();
            }

            JSONObject sideMenuFeaturesConfig = mConfigurationData.optJSONObject(PARAM_NAME_SIDE_MENU_FEATURES);
            if (sideMenuFeaturesConfig != null) {
                // Deserialized with GsonUtil straight into SideMenuFeatures, so the JSON field
                // names have to match what that class maps; a missing section gives an empty
                // instance.
                sideMenuFeatures = GsonUtil.INSTANCE.fromJson(sideMenuFeaturesConfig, SideMenuFeatures.class);
            } else {
                sideMenuFeatures = new SideMenuFeatures();
            }

            JSONObject clusterModeConfig = mConfigurationData.optJSONObject(PARAM_NAME_CLUSTER_MODE);
            if (clusterModeConfig != null) {
                clusterMode = new ClusterMode(clusterModeConfig);
            } else {
                clusterMode = new ClusterMode();
            }

            // Only the presence of the object is checked here; the fields are interpreted by
            // ActivityDetectionConfig. Its automationType is read later by the activity-based
            // check-in and checkout getters.
            JSONObject activityDetectionConfig =
                    mConfigurationData.optJSONObject("activity_detection");
            if (activityDetectionConfig != null) {
                this.activityDetectionConfig = new ActivityDetectionConfig(activityDetectionConfig);
            } else {
                this.activityDetectionConfig = new ActivityDetectionConfig();
            }

            // The one section with no else branch. Without it, paymentConfiguration stays null.
            JSONObject paymentConfig =
                    mConfigurationData.optJSONObject("payments_configuration");

            if (paymentConfig != null) {
                paymentConfiguration = new PaymentConfiguration(paymentConfig);
            }

            JSONObject trafficDetection =
                    mConfigurationData.optJSONObject(PARAM_NAME_TRAFFIC_DETECTION);

            if (trafficDetection != null) {
                trafficDetectionConfig = new TrafficDetectionConfig(trafficDetection);
            } else {
                trafficDetectionConfig = new TrafficDetectionConfig();
            }

            JSONObject statisticConfig = mConfigurationData.optJSONObject(PARAM_NAME_STATISTICS);
            if (statisticConfig != null) {
                statisticsConfig = new StatisticsConfiguration(statisticConfig);
            } else {
                statisticsConfig = new StatisticsConfiguration();
            }

            JSONObject etaConfig = mConfigurationData.optJSONObject(PARAM_NAME_ETA_CONFIG);
            if (etaConfig != null) {
                etaConfiguration = new ETAConfiguration(etaConfig);
            } else {
                etaConfiguration = new ETAConfiguration();
            }

            // The beacon and Wi-Fi configs must exist before the home list is built below, because
            // the fallback home is constructed with both of them.
            JSONObject beaconJsonConfig = mConfigurationData.optJSONObject(PARAM_NAME_BEACON_CONFIG);
            if (beaconJsonConfig != null) {
                beaconConfig = new BeaconConfig(beaconJsonConfig);
            } else {
                beaconConfig = new BeaconConfig();
            }

            // HomeWifiDetectionConfig accepts a null section, which the resetDefaults path also
            // relies on.
            homeWifiDetectionConfig = new HomeWifiDetectionConfig(mConfigurationData.optJSONObject("wifi_detection_config"));

            // TeamsConfig gets the "teams" array, possibly null, and its homes are appended to the
            // final list. Duplicates across teams are not filtered here; getTeamIds removes
            // duplicate ids later.
            homeList.addAll(new TeamsConfig(mConfigurationData.optJSONArray(PARAM_NAME_TEAMS)).getHomes());

            // When no team supplies a home, the merchant's name, coordinates and polygons become
            // one home with id 0. A configuration with neither teams nor a parsed merchant ends
            // with an empty home list, and getTeamIds then returns an empty set.
            if (homeList.isEmpty() && merchant != null) {
                // take merchant address as default home
                homeList.add(new Home(0, merchant.getName(),
                        merchant.getLat(), merchant.getLng(),
                        merchant.getPolygonList(), beaconConfig, homeWifiDetectionConfig));
            }

            JSONObject routeOptimizationConfig =
                    mConfigurationData.optJSONObject(PARAM_NAME_ROUTE_OPTIMIZATION);
            if (routeOptimizationConfig != null) {
                this.routeOptimizationConfig = new RouteOptimizationConfig(routeOptimizationConfig);
            } else {
                this.routeOptimizationConfig = new RouteOptimizationConfig();
            }

            JSONObject realTimeConfig = mConfigurationData.optJSONObject(PARAM_NAME_REAL_TIME_CONFIG);
            if (realTimeConfig != null) {
                this.realTimeConfig = new RealTimeConfig(realTimeConfig);
            } else {
                this.realTimeConfig = new RealTimeConfig();
            }

            JSONObject breakConfig = mConfigurationData.optJSONObject(PARAM_NAME_BREAK_CONFIG);
            if (breakConfig != null) {
                this.breakConfig = new BreakConfig(breakConfig);
            } else {
                this.breakConfig = new BreakConfig();
            }

            // The regex object is optional, but the validator below is always created. With the
            // section absent it gets null, and isBarcodeValidationRequired returns false.
            JSONObject barcodeRegexSection = mConfigurationData.optJSONObject(PARAM_NAME_BARCODE_REGEX);
            if (barcodeRegexSection != null) {
                this.barcodeRegex = new BarcodeRegex(barcodeRegexSection);
            }
            barcodeValidator = new BarcodeValidator(this.barcodeRegex);

            // The "mobile_api_keys" section feeds ApiKeyConfig; an absent section gives the empty
            // default instance.
            JSONObject mobileApiKeysSection =
                    mConfigurationData.optJSONObject(PARAM_NAME_THIRD_PARTY_API_KEYS);
            if (mobileApiKeysSection != null) {
                apiKeyConfig = new ApiKeyConfig(mobileApiKeysSection);
            } else {
                apiKeyConfig = new ApiKeyConfig();
            }

            // SmartAlertConfig receives the section even when it is null, the same way
            // resetDefaults builds it from null.
            JSONObject smartAlertConfiguration = mConfigurationData.optJSONObject("smart_alert_config");
            smartAlertConfig = new SmartAlertConfig(smartAlertConfiguration);

            timeToMonitorHomeAtShiftStart = mConfigurationData.optLong(
                    "time_to_monitor_home_at_shift_start", DEFAULT_TIME_TO_MONITOR_HOME_AT_SHIFT_START);

            // Dynamic accept settings come from ConfigurationParser, which reads the whole root
            // object, not a single section.
            dynamicAcceptConfig = ConfigurationParser.INSTANCE.parseDynamicAcceptConfig(mConfigurationData);

            dynamicAddTaskConfig = new DynamicAddTaskConfig(mConfigurationData.optJSONArray(PARAM_NAME_DYNAMIC_ADD_TASK));

            checkInAlertTimer = mConfigurationData.optInt("checkin_alert_counter", DEFAULT_CHECKIN_ALERT_TIMER);
            checkoutAlertTimer = mConfigurationData.optInt("checkout_alert_counter", DEFAULT_CHECKOUT_ALERT_TIMER);

            // optString turns a JSON null into the text "null", which this comparison catches and
            // replaces with the default URL. A missing key falls through to optString with the
            // default, so both cases end as DEFAULT_REALTIME_URL, and any other string is kept.
            String realTimeUrl = mConfigurationData.optString(PARAM_NAME_REAL_TIME_URL);
            if (JSONObject.NULL.toString().equals(realTimeUrl)) {
                this.realTimeUrl = DEFAULT_REALTIME_URL;
            } else {
                this.realTimeUrl = mConfigurationData.optString(PARAM_NAME_REAL_TIME_URL, DEFAULT_REALTIME_URL);
            }

            minRequestsForBulk = mConfigurationData.optInt("bulk_requests", DEFAULT_BULK_REQUESTS_MIN);

            // A missing key gives 20, the same literal resetDefaults uses.
            this.batchGetTasksSizeLimit = mConfigurationData.optInt(PARAM_NAME_MAX_NUMBER_OF_TASKS_FOR_BATCH_GET_REQUEST, 20);

            // optString without a fallback returns an empty string for a missing key, which keeps
            // getForceUpgradeVersion non-null.
            forceUpgradeVersion = mConfigurationData.optString("force_upgrade_version_string");
            timeToRemindBeforeTaskStart = mConfigurationData.optInt(PARAM_NAME_TIME_TO_REMIND_BEFORE_START_TASK,
                    DEFAULT_TIME_TO_REMIND_BEFORE_TASK_START);

            // Both frequencies are read with optInt. For example, "rest_polling_fast_frequency":
            // 120 gives 120 seconds, and an absent key keeps 300.
            pollingFastFrequencySeconds = mConfigurationData.optInt("rest_polling_fast_frequency",
                    DEFAULT_FAST_POLLING_FREQUENCY_SECS);
            pollingNormalFrequencySeconds = mConfigurationData.optInt("rest_polling_normal_frequency",
                    DEFAULT_NORMAL_POLLING_FREQUENCY_SECS);
            pollingInitialDelaySeconds = mConfigurationData.optLong("rest_polling_initial_delay_sec", DEFAULT_POLLING_INITIAL_DELAY_SECONDS);
            pollingMaxDelaySeconds = mConfigurationData.optLong("rest_polling_max_delay_sec", DEFAULT_POLLING_MAX_DELAY_SECONDS);

            isAutoDispatch = mConfigurationData.optBoolean("auto_dispatch", DEFAULT_IS_AUTO_DISPATCH);
            // The priority rule is chosen by integer id, and an absent key maps to id 0.
            taskPriorityEnforcementRule =
                    TaskPriorityEnforcementType.getById(
                            mConfigurationData.optInt(PARAM_NAME_TASK_PRIORITY_ENFORCEMENT_RULE, 0));
            waitForAcceptReply = mConfigurationData.optBoolean("force_sync_accept_reply", DEFAULT_WAIT_FOR_ACCEPT_REPLY);
            allowCallingCustomer = mConfigurationData.optBoolean(PARAM_NAME_ALLOW_CALLING_CUSTOMER, DEFAULT_ALLOW_CALL_CUSTOMER);
            allowViewingPrice = mConfigurationData.optBoolean("allow_viewing_price", DEFAULT_ALLOW_VIEWING_PRICE);

            enableAchievements = mConfigurationData.optBoolean("enable_achievements", DEFAULT_ENABLE_ACHIEVEMENTS);
            enableTeams = mConfigurationData.optBoolean("enable_teams", DEFAULT_ENABLE_TEAMS);
            irritationLevel = mConfigurationData.optInt(PARAM_NAME_NOISE_LEVEL, 0);

            autoDeletePhotosFromDevice = mConfigurationData.optBoolean("auto_delete_photos_from_device", DEFAULT_AUTO_DELETE_PHOTOS);
            allowTaskReorder = mConfigurationData.optBoolean("allow_task_reorder", DEFAULT_ALLOW_TASK_REORDER);
            allowEndingAllTasksOnEndShift = mConfigurationData.optBoolean("allow_ending_all_tasks_on_end_shift",
                    DEFAULT_ALLOW_ENDING_ALL_TASKS_ON_END_SHIFT);

            // An absent "task_ordering_method" resolves to the id of SortType.DEFAULT_SORT_TYPE,
            // so both paths end on the same sort type unless the server sends another id.
            taskOrderingMethod = SortType.getById(mConfigurationData.optInt("task_ordering_method",
                    SortType.DEFAULT_SORT_TYPE.getId()));

            // Three outcomes: key missing gives null; JSON null, which optString reports as
            // "null", gives null; any other value is stored as a string. getLatestVersion is
            // therefore nullable in both construction paths.
            if (mConfigurationData.has(PARAM_NAME_LATEST_VERSION)) {
                String latestVersion = mConfigurationData.optString(PARAM_NAME_LATEST_VERSION);

                if (JSONObject.NULL.toString().equals(latestVersion)) {
                    this.latestVersion = null;
                } else {
                    this.latestVersion = mConfigurationData.optString(PARAM_NAME_LATEST_VERSION);
                }

            } else {
                this.latestVersion = null;
            }

            // A missing "debug" key gives false, the same value resetDefaults assigns.
            isDebug = mConfigurationData.optBoolean("debug", false);
            // FeatureFlags accepts a null section. It must be assigned before
            // ForcedAppMigrationConfig and LocationFrequencyConfig, which both receive it further
            // down.
            this.featureFlags = new FeatureFlags(mConfigurationData.optJSONObject("feature_flags"));
            scanCodeUnique = mConfigurationData.optBoolean("scan_code_unique", DEFAULT_SCAN_CODE_IS_UNIQUE);
            enableDeliveryBlocks = mConfigurationData.optBoolean("enable_delivery_blocks", DEFAULT_ENABLE_DELEVERY_BLOCKS);

            // Same null handling as the real-time URL: a JSON null or a missing key both end as
            // DEFAULT_THEME_COLOR.
            String themeColor = mConfigurationData.optString(PARAM_NAME_DRIVER_APP_COLOR);

            if (JSONObject.NULL.toString().equals(themeColor)) {
                this.theme_color = DEFAULT_THEME_COLOR;
            } else {
                this.theme_color = mConfigurationData.optString(PARAM_NAME_DRIVER_APP_COLOR, DEFAULT_THEME_COLOR);
            }

            // optString without a fallback gives an empty string for a missing key. In the no-JSON
            // path the field stays null, which is why the getter is nullable.
            logoUrl = mConfigurationData.optString(PARAM_NAME_LOGO);

            isAppExpired = mConfigurationData.optBoolean(PARAM_NAME_IS_DRIVER_APP_EXPIRED, false);
            enableOcr = mConfigurationData.optBoolean(PARAM_NAME_ENABLE_OCR, DEFAULT_OCR_ENABLED);

            // A JSON null or a missing key both give DEFAULT_FEEDBACK_EMAIL.
            String feedbackEmail = mConfigurationData.optString(PARAM_NAME_ALTERNATIVE_FEEDBACK_EMAIL);

            if (JSONObject.NULL.toString().equals(feedbackEmail)) {
                this.feedbackEmail = DEFAULT_FEEDBACK_EMAIL;
            } else {
                this.feedbackEmail = mConfigurationData.optString(PARAM_NAME_ALTERNATIVE_FEEDBACK_EMAIL, DEFAULT_FEEDBACK_EMAIL);
            }

            forbidMessagingWhileDriving = mConfigurationData.optBoolean(PARAM_NAME_FORBID_MESSAGING_WHILE_DRIVING, DEFAULT_FORBID_MESSAGING_WHILE_DRIVING);
            enableFutureTasks = mConfigurationData.optBoolean(PARAM_NAME_ENABLE_FUTURE_TASKS, DEFAULT_ENABLE_FUTURE_TASKS);
            allowDriverToUnload = mConfigurationData.optBoolean(PARAM_NAME_ALLOW_DRIVER_TO_UNLOAD, DEFAULT_ALLOW_DRIVER_TO_UNLOAD);
            saveImageToPhotoLibrary = mConfigurationData.optBoolean(PARAM_NAME_SAVE_SIGNATURES_TO_PHOTO_LIBRARY,
                    DEFAULT_SAVE_SIGNATURES_TO_PHOTO_LIBRARY);

            allowDeposits = mConfigurationData.optBoolean(PARAM_NAME_ALLOW_DEPOSITS, DEFAULT_ALLOW_DEPOSITS);
            favorAddressOnNavigation = mConfigurationData.optBoolean("favor_address_when_sending_to_navigation",
                    DEFAULT_FAVOR_ADDRESS_IN_NAVIGATION);

            maskPhoneNumbers = mConfigurationData.optBoolean(PARAM_NAME_MASK_PHONE_NUMBER, DEFAULT_MASK_PHONE_NUMBER);
            // AddressFormat receives the section even if it is null; the no-JSON path uses its
            // no-argument constructor.
            addressFormat = new AddressFormat(mConfigurationData.optJSONObject(PARAM_NAME_ADDRESS_FORMAT));

            diagnoseStatusPollingIntervalMinutes = mConfigurationData.optInt(PARAM_NAME_DIAGNOSE_POLLING_INTERVAL,
                    DEFAULT_DIAGNOSE_POLLING_INTERVAL);
            merchantMode = mConfigurationData.optInt(PARAM_NAME_MERCHANT_MODE, DEFAULT_MERCHANT_MODE);

            // Both a missing key and a JSON null end as an empty string here. In the no-JSON path
            // the field stays null.
            String brewingImageUrl = mConfigurationData.optString(PARAM_NAME_BREWING_IMAGE_URL);
            if (JSONObject.NULL.toString().equals(brewingImageUrl)) {
                this.brewingImageUrl = "";
            } else {
                this.brewingImageUrl = mConfigurationData.optString(PARAM_NAME_BREWING_IMAGE_URL);

            }

            allowScanAny = mConfigurationData.optBoolean(PARAM_NAME_ALLOW_SCAN_ANY, DEFAULT_ALLOW_SCAN_ANY);
            supportExternalScanner = mConfigurationData.optBoolean(PARAM_NAME_SUPPORT_EXTERNAL_SCANNER, DEFAULT_SUPPORT_EXTERNAL_SCANNER);
            allowEditWayPoint = mConfigurationData.optBoolean(PARAM_NAME_ALLOW_EDIT_WAY_POINT, DEFAULT_ALLOW_EDIT_WAY_POINT);
            allowViewingMap = mConfigurationData.optBoolean(PARAM_NAME_ALLOW_VIEWING_MAP, DEFAULT_ALLOW_VIEWING_MAP);
            routeSelectionIsAllowed = mConfigurationData.optBoolean(PARAM_NAME_ROUTE_SELECTION_IS_ALLOWED, DEFAULT_ROUTE_SELECTION_IS_ALLOWED);

            // A missing key falls back to the default terms link, the same value resetDefaults
            // assigns.
            termsAndConditionsLink = mConfigurationData.optString(PARAM_NAME_EXTRA_TERMS_AND_CONDITIONS, DEFAULT_TERMS_AND_CONDITIONS_LINK);
            customerPhoneNumberTemplate = mConfigurationData.optString(PARAM_NAME_CUSTOMER_PHONE_NUMBER_TEMPLATE);
            minutesBeforeRemindingDriverToStartTask =
                    mConfigurationData.optInt(PARAM_NAME_MINUTES_BEFORE_REMINDING_DRIVER_TO_START_TASK,
                            DEFAULT_PARAM_MINUTES_BEFORE_REMINDING_DRIVER_TO_START_TASK);
            minutesBeforeDriverCanStartTask =
                    mConfigurationData.optInt(PARAM_NAME_MINUTES_BEFORE_DRIVER_CAN_START_TASK,
                            DEFAULT_PARAM_MINUTES_BEFORE_DRIVER_CAN_START_TASK);
            // ChatConfig reads its own keys from the root object; this happens only in the JSON
            // path.
            this.chatConfig.loadFromJson(mConfigurationData);

            // The same FloatingInventoryConfig instance is updated in place, not replaced.
            floatingInventoryConfig.onConfigurationChanged(mConfigurationData);
            this.daysToReviewDriverApp = mConfigurationData.optInt(PARAM_NAME_DAYS_TO_REVIEW_DRIVER_APP,
                    DEFAULT_DAYS_TO_REVIEW_DRIVER_APP);

            // Missing key gives id 0 through DEFAULT_AUTOMATIC_NAVIGATION, resolved by
            // AutoNavigationMode.getById.
            automaticNavigationMode = AutoNavigationMode.getById(mConfigurationData.optInt(PARAM_NAME_AUTOMATIC_NAVIGATION,
                    DEFAULT_AUTOMATIC_NAVIGATION));

            this.activityConfig = new ActivityConfig(mConfigurationData);

            this.enableAlternativeTranslations = mConfigurationData.optBoolean(
                    PARAM_NAME_ALTERNATIVE_TRANSLATIONS,
                    DEFAULT_ALTERNATIVE_TRANSLATIONS_ENABLED);

            this.displayHistoryConfig = new DisplayHistoryConfig(mConfigurationData);

            // The server sends seconds and the field holds milliseconds: 30 becomes 30,000 ms, and
            // a missing key leaves 0.
            int maxValidCarBtTimeSeconds = mConfigurationData.optInt(PARAM_NAME_MAX_VALID_CAR_BT_DELAY_SECONDS, 0);
            this.maxCarBTConnectionTimeDiffMs = maxValidCarBtTimeSeconds * 1000;

            this.adHocScanningConfig = new AdHocScanningConfig(mConfigurationData);
            // The int read here is a set of bit flags handed to AnalyticsReportingMode; a missing
            // key uses the default flags.
            this.analyticsReportingMode = new AnalyticsReportingMode(mConfigurationData.optInt(
                    PARAM_NAME_SMART_ALERT_ANALYTICS_REPORT, DEFAULT_SMART_ALERT_ANALYTICS_REPORT_FLAGS));
            this.allowToTakeImageFromGalleryInForm = mConfigurationData.optBoolean(
                    PARAM_NAME_ALLOW_TO_TAKE_IMAGE_FROM_GALLERY_IN_FORM,
                    DEFAULT_ALLOW_TO_TAKE_IMAGE_FROM_GALLERY_IN_FORM);

            // Both inventory field configs read their own keys from the root object; the group
            // config also serves the group inventory interface getters.
            this.inventoryFieldConfig = new InventoryFieldConfigImpl(mConfigurationData);
            this.groupInventoryFieldConfig = new GroupInventoryFieldConfigImpl(mConfigurationData);
            canDisplayFloatingView = mConfigurationData.optBoolean(
                    PARAM_NAME_CAN_DISPLAY_FLOATING_VIEW,
                    DEFAULT_CAN_DISPLAY_FLOATING_VIEW);
            shouldInvertPickupInventoryList = mConfigurationData.optBoolean(
                    PARAM_NAME_SHOULD_INVERT_PICKUP_INVENTORY_LIST,
                    DEFAULT_SHOULD_INVERT_PICKUP_INVENTORY_LIST);
            // The parking detector config read here answers the detection-interval overrides, and
            // its interval can later be changed by updateActivityDetectionIntervalToMin.
            parkingDetectorConfiguration = new ParkingDetectorConfigurationImpl(mConfigurationData);

            // Gson cannot read an org.json object directly, so the section is serialized back to
            // text and deserialized into MapViewConfig; a missing section gives a default
            // instance.
            JSONObject jsonObject = mConfigurationData.optJSONObject(PARAM_NAME_MAP_VIEW_CONFIG);
            mapViewConfig = jsonObject != null
                    ? getGson().fromJson(jsonObject.toString(), MapViewConfig.class)
                    : new MapViewConfig();

            JSONObject preShiftAssignmentsObj =
                    mConfigurationData.optJSONObject(PARAM_NAME_PRE_SHIFT_ASSIGNMENTS);

            // Same text round-trip through Gson as the map view section.
            preShiftAssignmentsConfig = preShiftAssignmentsObj != null
                    ? getGson().fromJson(preShiftAssignmentsObj.toString(), PreShiftAssignmentsConfig.class)
                    : new PreShiftAssignmentsConfig();

            isVoiceAssistanceEnabled = mConfigurationData.optBoolean(
                    PARAM_NAME_VOICE_ASSISTANCE_ENABLED,
                    DEFAULT_VOICE_ASSISTANCE_ENABLED);

            // LockScreenConfig takes the root object; resetDefaults passes an empty JSONObject
            // instead.
            this.lockScreenConfig = new LockScreenConfig(mConfigurationData);
            final JSONArray userStateActionsJsonArray =
                    mConfigurationData.optJSONArray(PARAM_NAME_USER_STATE_ACTIONS);
            // A missing array gives the empty UserStateActions; an array present is passed to the
            // array constructor.
            userStateActionsProvider = userStateActionsJsonArray == null
                    ? new UserStateActions()
                    : new UserStateActions(userStateActionsJsonArray);

            // ScriptConfig gets the "action_scripts" array even when it is null.
            this.scriptConfig = new ScriptConfig(mConfigurationData.optJSONArray(PARAM_NAME_ACTION_SCRIPTS));
            this.runConfigurations = ConfigurationParser.INSTANCE.parseRunConfigurations(mConfigurationData);
            // Receives this object while it is still being built, along with the location, task,
            // feature flag and run sections parsed above. Fields assigned after this statement,
            // such as the scan, take-ownership and geofence configs, are still unset if
            // LocationFrequencyConfig reads them from this during its own construction.
            locationFrequencyConfig = new LocationFrequencyConfig(
                    this,
                    locationUpdateConfiguration,
                    locationReportConfiguration,
                    taskConfiguration,
                    featureFlags,
                    runConfigurations);

            // RapidSosConfig receives the section even when it is null.
            rapidSosConfig = new RapidSosConfig(mConfigurationData.optJSONObject(PARAM_NAME_RAPID_SOS));
            // Bit flags of ReportHomeOptions, default 0; isDriverAllowedToReportHomeFromSettings
            // tests one bit of it.
            allowDriverToReportHome = mConfigurationData.optInt(PARAM_NAME_ALLOW_DRIVER_TO_REPORT_HOME,
                    DEFAULT_ALLOW_DRIVER_TO_REPORT_HOME);
            this.scanConfig = new ScanConfig(mConfigurationData);
            this.takeOwnershipConfig = new TakeOwnershipConfig(mConfigurationData);
            // The geofence config reads the root object and supplies the check-in, checkout and
            // home radii and the smart-alert switch.
            this.geofenceConfig = new GeofenceConfig(mConfigurationData);
            // Built from the root JSON and the feature flags parsed above, through
            // getFeatureFlags.
            this.forcedAppMigrationConfig = new ForcedAppMigrationConfig(
                    mConfigurationData,
                    getFeatureFlags());
            notificationSnoozingTime = mConfigurationData.optLong(
                    NOTIFICATION_SNOOZING_TIME_IN_SECONDS,
                    DEFAULT_NOTIFICATION_SNOOZING_TIME_IN_SECONDS);
            final JSONObject customUnitsJsonObject =
                    mConfigurationData.optJSONObject(CUSTOM_UNITS_DEFINITION);
            // Only the name of the first key returned by the iterator is kept; the values under it
            // are not read. A missing or empty object yields null.
            customUnitsDefinition = customUnitsJsonObject == null || customUnitsJsonObject.length() == 0
                    ? null
                    : customUnitsJsonObject.keys().next();
        }
    }

    /**
     * Throws if the public taskConfiguration field has been set to null, as do the other getters
     * that dereference it without a check.
     */
    @Override
    public boolean shouldAutoCheckIn() {
        return taskConfiguration.shouldAutoCheckIn();
    }

    /**
     * @return true if activity based geofence automation enabled otherwise false
     */
    @Override
    public boolean allowActivityBasedAutoCheckin() {
        // Needs a non-zero automationType and automatic check-in in the task config together. An
        // automationType of 0 turns the feature off even when automatic check-in is on.
        return activityDetectionConfig != null
                && activityDetectionConfig.automationType != 0
                && taskConfiguration.shouldAutoCheckIn();
    }

    @Override
    public int getCheckInGeofenceRadius() {
        // The radius comes from GeofenceConfig. In the no-JSON path that is the no-argument
        // GeofenceConfig.
        return geofenceConfig.getCheckInGeofenceRadius();
    }

    public boolean shouldSilentReportOnCheckIn() {
        // The null guard makes this return false instead of throwing when taskConfiguration is
        // null.
        return taskConfiguration != null && taskConfiguration.shouldSilentReportOnCheckIn();
    }

    @Override
    public boolean shouldAutoCheckout() {
        return taskConfiguration.shouldAutoCheckout();
    }

    /**
     * @return true if activity based geofence automation enabled otherwise false
     */
    @Override
    public boolean allowActivityBasedAutoCheckout() {
        // Mirrors the check-in variant: a non-zero automationType plus automatic checkout.
        return activityDetectionConfig != null
                && activityDetectionConfig.automationType != 0
                && taskConfiguration.shouldAutoCheckout();
    }

    @Override
    public int getCheckoutGeofenceRadius() {
        return geofenceConfig.getCheckoutGeofenceRadius();
    }

    public int getCheckoutDisableRadius() {
        // Falls back to TaskConfig's own default radius constant when no task config is present.
        return taskConfiguration != null ? taskConfiguration.autoCheckoutDisableRadius : TaskConfig.DEFAULT_AUTO_CHECKOUT_DISABLE_RADIUS_METERS;
    }

    public int getAutoCheckoutType() {
        return taskConfiguration.getAutoCheckoutType();
    }

    public int getAutoCheckInType() {
        return taskConfiguration.getAutoCheckInType();
    }

    public boolean shouldSilentReportOnCheckout() {
        return taskConfiguration != null && taskConfiguration.shouldSilentReportOnCheckout();
    }

    public boolean getShowShareLocation() {
        return taskConfiguration != null && taskConfiguration.shareLocation;
    }

    public boolean getStartOnAccept() {
        return taskConfiguration != null && taskConfiguration.startOnAccept;
    }

    public boolean forceCurrentWayPointProgress() {
        // With no task config this defaults to true, while the next getter defaults to false; each
        // keeps its own default.
        return taskConfiguration == null ? true : taskConfiguration.forceCurrentWayPointProgress;
    }

    public boolean forceUpdateEarlierWayPoints() {
        return taskConfiguration == null ? false : taskConfiguration.forceUpdateEarlierWayPoints;
    }

    /**
     * return <code>true</code> if driver should alert on check-in
     *
     * @return <code>true</code> if driver should alert on check-in
     */
    public boolean shouldAlertOnCheckIn() {
        return taskConfiguration.shouldAlertOnCheckIn();
    }

    /**
     * return <code>true</code> if driver should alert on check-out
     *
     * @return <code>true</code> if driver should alert on check-out
     */
    public boolean shouldAlertOnCheckout() {
        return taskConfiguration.shouldAlertOnCheckout();
    }

    public boolean getAllowReject() {
        return taskConfiguration != null && taskConfiguration.driverCanReject;
    }

    public boolean getAllowActionNotNow() {
        return taskConfiguration != null && taskConfiguration.driverCanActionNotNow;
    }

    public boolean shouldSilentReportOnStart() {
        // The three start checks read the same auto-start value: 3 here, 2 in shouldSuggestStart
        // and 1 in isRouteMode. Any other value makes all three false.
        return taskConfiguration != null && taskConfiguration.getAutoStart() == 3;
    }

    public boolean shouldSuggestStart() {
        return taskConfiguration != null && taskConfiguration.getAutoStart() == 2;
    }

    public int getAutoStartType() {
        return taskConfiguration.getAutoStart();
    }

    @Override
    public boolean isUpdatingActivityRecognitionIntervalToMinWhileChargingEnabled() {
        return getFeatureFlags().isUpdatingActivityRecognitionIntervalToMinWhileCharging();
    }

    @Override
    public boolean useSmartAlerts() {
        return geofenceConfig.useSmartAlerts();
    }

    public boolean hasBeaconEnabled() {
        boolean hasBeaconEnabled = false;

        // Stops at the first home with beacons enabled. An empty home list returns false.
        for (Home home : getHomeList()) {
            if (home.isBeaconEnabled()) {
                hasBeaconEnabled = true;
                break;
            }
        }

        return hasBeaconEnabled;
    }

    @Override
    public boolean shouldReportSmartAlertSteps() {
        // && binds tighter than ||, so both feature-flag checks must pass, and then any one of
        // four cases is enough: the non-hands-free flag, automatic check-in and checkout together,
        // alerts on both, or silent reports on both. For example, auto check-in without auto
        // checkout and no alerts or silent reports is false unless the non-hands-free flag is set.
        return getFeatureFlags() != null && getFeatureFlags().isReportSmartAlerts() &&
                (getFeatureFlags().reportSmartAlertsForNonHandsFree() ||
                        shouldAutoCheckIn() && shouldAutoCheckout() ||
                        (shouldAlertOnCheckIn() && shouldAlertOnCheckout()) ||
                        (shouldSilentReportOnCheckout() && shouldSilentReportOnCheckIn()));
    }

    public boolean shouldReportGeofenceHandledTimeWhenCheckOutIsDoneByUser() {
        // Requires the feature flag and at least one checkout mode: automatic, alert or silent
        // report.
        return getFeatureFlags().shouldReportGeofenceHandledTimeWhenCheckOutIsDoneByUser()
                && (shouldAutoCheckout() || shouldAlertOnCheckout() || shouldSilentReportOnCheckout());
    }

    public boolean shouldReportGeofenceHandledTimeWhenCheckInIsDoneByUser() {
        // Same shape as the checkout variant, using the check-in modes.
        return getFeatureFlags().shouldReportGeofenceHandledTimeWhenCheckInIsDoneByUser()
                && (shouldAutoCheckIn() || shouldAlertOnCheckIn() || shouldSilentReportOnCheckIn());
    }

    public boolean supportDynamicTasks() {
        return sideMenuFeatures.getDynamicTasks();
    }

    public boolean isAllowTaskReorder() {
        return allowTaskReorder;
    }

    public boolean isEnableDeliveryBlocks() {
        return enableDeliveryBlocks;
    }

    public boolean isEnableOcr() {
        // True only when the server enables OCR and the device runs an Android version below N,
        // API level 24; on newer devices the server setting is ignored.
        return enableOcr && Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    }

    public String getFeedbackEmail() {
        return feedbackEmail;
    }

    public boolean isForbidMessagingWhileDriving() {
        return forbidMessagingWhileDriving;
    }

    public boolean isEnableFutureTasks() {
        return enableFutureTasks;
    }

    public boolean allowToUnload() {
        return allowDriverToUnload;
    }

    public boolean allowDeposits() {
        return allowDeposits;
    }

    public boolean allowCallCustomer() {
        return allowCallingCustomer;
    }

    public boolean getSaveImageToPhotoLibrary() {
        return saveImageToPhotoLibrary;
    }

    public boolean favorAddressOnNavigation() {
        return favorAddressOnNavigation;
    }

    public boolean maskPhoneNumbers() {
        return maskPhoneNumbers;
    }

    public AddressFormat getAddressFormat() {
        return addressFormat;
    }

    public int getDiagnoseStatusPollingIntervalMinutes() {
        return diagnoseStatusPollingIntervalMinutes;
    }

    @Override
    public boolean shouldLockScreenDisplayedWhileDriving() {
        // Delegates to LockScreenConfig, which in the no-JSON path was built from an empty
        // JSONObject.
        return lockScreenConfig.getDisplayLockScreenWhileDriving();
    }

    public int getTimeToRemainUnlockedInSeconds() {
        return lockScreenConfig.getTimeToRemainUnlockedInSeconds();
    }

    public boolean useInAppMessaging() {
        return chatConfig.isEnabled();
    }

    public int getMerchantMode() {
        return merchantMode;
    }

    public String getBrewingImageUrl() {
        return brewingImageUrl;
    }

    public boolean allowScanAny() {
        return allowScanAny;
    }

    public boolean supportExternalScanner() {
        return supportExternalScanner;
    }

    public boolean allowEditWayPoint() {
        return allowEditWayPoint;
    }

    public boolean allowViewingMap() {
        return allowViewingMap;
    }

    public boolean routeSelectionIsAllowed() {
        return routeSelectionIsAllowed;
    }

    public boolean allowRouteOptimization() {
        // Reads the sub-config's enabled state; in the no-JSON path that is a default
        // RouteOptimizationConfig.
        return routeOptimizationConfig.isEnabled();
    }

    public String getTOSLink() {
        return termsAndConditionsLink;
    }

    public String getPrivacyLink() {
        // Always the constant, since no JSON key is read for the privacy link.
        return DEFAULT_PRIVACY_LINK;
    }

    @NonNull
    public Collection<Long> getTeamIds() {
        // A HashSet removes repeated ids, so two homes with the same id count once. The merchant
        // fallback home contributes id 0.
        List<Home> homes = getHomeList();
        Set<Long> teamIds = new HashSet<>();

        for (Home home : homes) {
            teamIds.add(home.getId());
        }
        return teamIds;
    }

    @Override
    public void updateActivityDetectionIntervalToMin() {
        // Activity detection and the parking detector are switched together; the matching method
        // below reverts both. These changes live in the sub-config objects, so copy() does not
        // carry them over, because it re-parses the JSON.
        getActivityDetectionConfig().updateDetectionIntervalToMin();
        parkingDetectorConfiguration.updateActivityDetectionIntervalToMin();
    }

    @Override
    public void updateActivityDetectionIntervalToInitialValue() {
        getActivityDetectionConfig().updateActivityDetectionIntervalToInitialValue();
        parkingDetectorConfiguration.updateActivityDetectionIntervalToInitialValue();
    }

    public ActivityDetectionConfig getActivityDetectionConfig() {
        return activityDetectionConfig;
    }

    public boolean shouldBlockLeaveHomeByWifi() {
        return featureFlags.shouldBlockLeaveHomeByWifi();
    }

    public boolean isEnableAchievements() {
        return enableAchievements;
    }

    public boolean isEnableTeams() {
        return enableTeams;
    }

    public boolean shouldAllowViewingPrice() {
        return allowViewingPrice;
    }

    @Nullable
    public String getLogoUrl() {
        return logoUrl;
    }

    @Nullable
    public String getLogoUrl(long tagId) {
        // Tag id 0 means no tag, and the general logo is returned.
        if (tagId == 0) {
            return getLogoUrl();
        }

        // Without a task config, the lookup runs on an empty default TagMerchantConfig, which
        // leads to the not-found branch below.
        final TagLogo tagLogo =
                (taskConfiguration != null
                        ? taskConfiguration.tagMerchantConfig
                        : new TagMerchantConfig()).getLogoByTagId(tagId);
        if (tagLogo == null) {
            // A missing tag logo is logged and the general logo URL is returned, so callers still
            // get a value when one exists.
            BringgLog.error(TAG, "getLogoUrl: tagLogo not found for tag_id = " + tagId);
            return getLogoUrl();
        }
        return tagLogo.getLogoUrl();
    }

    @Nullable
    public String getLatestVersion() {
        return latestVersion;
    }

    public boolean isEtaToHomeEnabled() {
        return etaConfiguration != null && etaConfiguration.isEtaToHomeEnabled();
    }

    public boolean getAllowChooseActivityTypeForNextWaypoint() {
        return activityConfig.getAllowChooseActivityTypeForNextWaypoint();
    }

    @Nullable
    public int[] getUserActivityTypes() {
        return activityConfig.getUserActivityTypes();
    }

    public boolean shouldDisplayClusterAsTask() {
        return clusterMode.isDisplayClusterAsTask();
    }

    public long getClusterTimeThreshold() {
        return clusterMode.getClusterTimeThresholdMillis();
    }

    public boolean isClusterMode() {
        return clusterMode.isOn();
    }

    public boolean isMandatoryClusterFinish() {
        // The mandatory-finish flag counts only while cluster mode is on.
        return clusterMode.isOn() && clusterMode.isMandatoryClusterFinish();
    }

    public int getClusterModeRadius() {
        return clusterMode.getRadius();
    }

    @Override
    public long getDetectionIntervalMillis() {
        // The parking detector config holds this interval, and
        // updateActivityDetectionIntervalToMin can change it at run time.
        return parkingDetectorConfiguration.getDetectionIntervalMillis();
    }

    @Override
    public int getMinTimeForFilterActivity() {
        return parkingDetectorConfiguration.getMinTimeForFilterActivity();
    }

    @Override
    public int getTimeBetweenActivityParkingAndCharger() {
        return parkingDetectorConfiguration.getTimeBetweenActivityParkingAndCharger();
    }

    @Override
    public int getTimeBetweenActivityParkingAndBluetooth() {
        return parkingDetectorConfiguration.getTimeBetweenActivityParkingAndBluetooth();
    }

    @Override
    public boolean useChargerStateMonitoring() {
        return getFeatureFlags() != null && getFeatureFlags().useChargerStateMonitoring();
    }

    public boolean isParkingDetectorEnabled() {
        // Unlike the other feature-flag getters, a missing FeatureFlags gives true here.
        return featureFlags != null ? featureFlags.isParkingDetectorEnabled() : true;
    }

    @NonNull
    @Override
    public JsonObject getParkingDetectorConfigurationAsJson() {
        return parkingDetectorConfiguration.getParkingDetectorConfigurationAsJson();
    }

    public AutoNavigationMode getAutomaticNavigationMode() {
        return automaticNavigationMode;
    }

    public boolean isWaitForAcceptReply() {
        // && binds tighter than ||, so the result is true in any of three cases: the forced-sync
        // flag, an enabled grab mode, or auto dispatch. A null grab mode counts only as not
        // enabled.
        return waitForAcceptReply || taskConfiguration.grabMode != null && taskConfiguration.grabMode.enabled
                || isAutoDispatch;
    }

    public boolean useBluetoothStateMonitoring() {
        return featureFlags != null && featureFlags.useBluetoothStateMonitoring();
    }

    public boolean isHomeMapEnabled() {
        FeatureFlags featureFlags = getFeatureFlags();
        return featureFlags == null ? false : featureFlags.isHomeDebugMapEnabled();
    }

    @Override
    @NonNull
    public List<Home> getHomeList() {
        return homeList;
    }

    public boolean isGrabMode() {
        return taskConfiguration.grabMode != null && taskConfiguration.grabMode.enabled;
    }

    public int getGrabAlertType() {
        // Returns 0 when the task config has no grab mode.
        return taskConfiguration.grabMode != null ? taskConfiguration.grabMode.alertType : 0;
    }

    public boolean isAllowed(@NonNull Task task) {
        // An unavailable task is never allowed. An available task is allowed when it is not free,
        // and a free task is allowed only in grab mode. For example, available, free and grab mode
        // off gives false.
        return task.isAvailable() && (!task.isFree() || isGrabMode());
    }

    public boolean isRouteMode() {
        return taskConfiguration != null
                && taskConfiguration.getAutoStart() == 1;
    }

    @Override
    public int getHomeCheckoutRadius() {
        return geofenceConfig.getHomeCheckoutRadius();
    }

    @Override
    public int getHomeCheckInRadius() {
        return geofenceConfig.getHomeCheckInRadius();
    }

    public boolean isDriverAllowedToReportHomeFromSettings() {
        // Tests only the SETTINGS bit of the mask. The default of 0 gives false; any value that
        // has that bit set gives true, whatever its other bits.
        return (allowDriverToReportHome & ReportHomeOptions.SETTINGS.getFlag())
                == ReportHomeOptions.SETTINGS.getFlag();
    }

    public TrafficDetectionConfig getTrafficDetectionConfig() {
        return trafficDetectionConfig;
    }

    @NonNull
    public ServicePlanProvider getServicePlanProvider() {
        // The task config supplies the service plans provider; there is no separate service plans
        // section at the root.
        return taskConfiguration.getServicePlansConfig();
    }

    public StatisticsConfiguration getStatisticsConfig() {
        return statisticsConfig;
    }

    /**
     * Method that returns RealTimeConfig
     * @return real time config object if present, non null at all
     */
    public RealTimeConfig getRealTimeConfig() {
        return realTimeConfig;
    }

    public RouteOptimizationConfig getRouteOptimizationConfig() {
        return routeOptimizationConfig;
    }

    /**
     * Checks weather auto-deletion of photos from device is enabled or not
     *
     * @return <code>true</code> if it is enabled,otherwise <code>false</code>
     */
    public boolean isAutoDeletePhotosFromDevice() {
        return autoDeletePhotosFromDevice;
    }

    public boolean isAutoDispatch() {
        return isAutoDispatch;
    }

    public boolean isAllowEndingAllTasksOnEndShift() {
        return allowEndingAllTasksOnEndShift;
    }

    public boolean isAppExpired() {
        return isAppExpired;
    }

    public boolean isCanDisplayFloatingView() {
        return canDisplayFloatingView;
    }

    public SortType getTaskOrderingMethod() {
        return taskOrderingMethod;
    }

    public AdHocScanningConfig getAdHocScanningConfig() {
        return adHocScanningConfig;
    }

    public AnalyticsReportingMode getAnalyticsReportingMode() {
        return analyticsReportingMode;
    }

    public boolean isBarcodeValidationRequired() {
        // Depends only on whether "barcode_regex" was present as an object, not on its contents.
        return barcodeRegex != null;
    }

    public BarcodeValidator getBarcodeValidator() {
        return barcodeValidator;
    }

    /**
     * returns time to remind before task start time
     */
    public int getTimeToRemindBeforeTaskStart() {
        return timeToRemindBeforeTaskStart;
    }

    public Configuration copy() {
        // Re-parses the same JSONObject instance, so the two configurations share that raw object
        // but get fresh sub-configs. State changed after construction, such as adjusted detection
        // intervals or a replaced public field, is not copied. A configuration without JSON copies
        // into a defaults-only one.
        return new Configuration(this.mConfigurationData);
    }

    public boolean isEnableLongProcessRequest() {
        return getFeatureFlags() == null ? false : getFeatureFlags().isEnableLongProcessRequest();
    }

    public boolean isDriverForbiddenConfigureNeedToLeaveAlerts() {
        return getFeatureFlags() == null ? false : getFeatureFlags().forbidDriverConfigureNeedToLeaveAlerts();
    }

    public boolean reportWifiNetworks() {
        return featureFlags != null && featureFlags.reportWifiNetworks();
    }

    public boolean allowCancel() {
        return taskCancelConfig.isEnabled();
    }

    /**
     * Checks ir task can be cancelled by specific way point.
     *
     * @return true if task allowed to be cancelled by way point.
     */
    public boolean allowCancelTaskByWayPoint(@NonNull Waypoint waypoint) {
        if (!allowCancel()) {
            return false;
        }

        // CANCEL_WAYPOINT_TYPE_ANY allows cancelling from any way point type
        if (taskCancelConfig.getAllowedWayPointType() == TaskCancelConfig.CANCEL_WAYPOINT_TYPE_ANY) {
            return true;
        }
        // A waypoint without a pickup/drop-off option can only be cancelled through the "any type"
        // value checked above.
        if (waypoint.getPickupDropOffOption() == null) {
            return false;
        }
        // Only waypoints whose pickup/drop-off option equals the single configured type can
        // cancel; any other option returns false.
        return waypoint.getPickupDropOffOption() == taskCancelConfig.getAllowedWayPointType();
    }

    public ArrayList<String> getCancelReasonsForType(TaskCancelType taskCancelType) {
        return taskCancelConfig.getCancelReasonsForType(taskCancelType);
    }

    @NonNull
    public SideMenuFeatures getSideMenuFeatures() {
        return sideMenuFeatures;
    }

    public List<SideMenuCustomEntryConfig> getSideMenuCustomEntries() {
        return sideMenuFeatures.getCustomEntries();
    }

    public boolean allowToGroupTasks() {
        return taskConfiguration.allowToGroupTasks;
    }

    public boolean allowEditingPayment() {
        return taskConfiguration.allowEditingPayment;
    }

    public boolean isAllowToTakeImageFromGalleryInForm() {
        return allowToTakeImageFromGalleryInForm;
    }

    public int getIrritationLevel() {
        return irritationLevel;
    }

    public boolean isEnableMobileToBlockEndRun() {
        return getFeatureFlags() == null ? false : getFeatureFlags().enableMobileToBlockEndRun();
    }

    @NonNull
    public InventoryFieldConfig getInventoryFieldConfig() {
        return inventoryFieldConfig;
    }

    /**
     * @see ClusterMode#isHideListOnCluster()
     */
    public boolean hideTaskListOnCluster() {
        return clusterMode.isOn() && clusterMode.isHideListOnCluster();
    }

    public TaskPriorityEnforcementType getTaskPriorityEnforcementRule() {
        return taskPriorityEnforcementRule;
    }

    @NonNull
    public MapViewConfig getMapViewConfig() {
        return mapViewConfig;
    }

    @NonNull
    public PreShiftAssignmentsConfig getPreShiftAssignmentsConfig() {
        return preShiftAssignmentsConfig;
    }

    /**
     * Checks whether alternative translations are enabled
     *
     * @return true if enabled
     */
    public boolean isRemoteTranslationsEnabled() {
        return enableAlternativeTranslations;
    }

    public int getClusterModeType() {
        return clusterMode.getType();
    }

    public boolean allowPauseTask() {
        return taskConfiguration != null && taskConfiguration.allowPauseTask;
    }

    public boolean isVoiceAssistanceEnabled() {
        return isVoiceAssistanceEnabled;
    }

    public DynamicAcceptConfig getDynamicAcceptConfig() {
        return dynamicAcceptConfig;
    }

    public DynamicAddTaskConfig getDynamicAddTaskConfig() {
        return dynamicAddTaskConfig;
    }

    public Collection<String> getDynamicTaskLayoutConfig() {
        // Without a task config, a new default TagConfig is built just to read its field list; the
        // same default-instance pattern is used for the model configuration getters below.
        return taskConfiguration != null
                ? taskConfiguration.dynamicTaskListConfig.getFields()
                : new TaskConfig().dynamicTaskListConfig.getFields();
    }

    public boolean shouldInvertPickupInventoryList() {
        return shouldInvertPickupInventoryList;
    }

    public long getMaxCarBTConnectionTimeDiffMs() {
        return maxCarBTConnectionTimeDiffMs;
    }

    @Nullable
    public String getCustomerPhoneNumberTemplate() {
        return customerPhoneNumberTemplate;
    }

    public String getRealTimeUrl() {
        // Both construction paths set a non-null URL; this fallback covers the field being null.
        return realTimeUrl == null ? DEFAULT_REALTIME_URL : realTimeUrl;
    }

    @NonNull
    public String getForceUpgradeVersion() {
        // Non-null because the JSON path uses optString without a fallback and resetDefaults
        // assigns an empty string.
        return forceUpgradeVersion;
    }

    public int getBatchGetTasksSizeLimit() {
        return batchGetTasksSizeLimit;
    }

    public int getPollingFastFrequencySeconds() {
        return pollingFastFrequencySeconds;
    }

    public long getPollingNormalFrequencySeconds() {
        return pollingNormalFrequencySeconds;
    }

    public long getPollingInitialDelaySeconds() {
        return pollingInitialDelaySeconds;
    }

    public long getPollingMaxDelaySeconds() {
        return pollingMaxDelaySeconds;
    }

    public int getMinutesBeforeDriverCanStartTask() {
        return minutesBeforeDriverCanStartTask;
    }

    public boolean isEnablePollingLongProcessRequest() {
        return getFeatureFlags() == null ? false : getFeatureFlags().isLongProcessPollingEnabled();
    }

    public boolean allowGettingPendingTasksData() {
        return getFeatureFlags() == null ? false : getFeatureFlags().allowGettingPendingTasksData();
    }

    @NonNull
    public List<InventoryRejectionReason> getDefaultInventoryRejectionReasons() {
        // The rejection reason getters go through the task config without a null check, so they
        // need a non-null taskConfiguration.
        return taskConfiguration.getInventoryRejectionConfig().getDefaultRejectionReasons();
    }

    @NonNull
    public List<InventoryRejectionReason> getInventoryRejectionReasons(long inventoryId) {
        return taskConfiguration.getInventoryRejectionConfig().getRejectionReasons(inventoryId);
    }

    @NonNull
    public List<InventoryRejectionReason> getInventoryRejectionReasonsForWaypointType(
            int waypointTypeId) {
        return taskConfiguration.getInventoryRejectionConfig().getInventoryRejectionReasonsForWaypointType(waypointTypeId);
    }

    public LongSparseArray<InventoryModelConfig> getInventoryActionsConfig() {
        // With no task config, an empty ModelConfigurations is created on every call, so callers
        // receive a new default map each time instead of a shared one.
        return (taskConfiguration != null
                ? taskConfiguration.getModelConfigurations()
                : new ModelConfigurations()).getInventoryActionsConfig();
    }

    public LongSparseArray<TagModelConfig> getTagActionsConfig() {
        return (taskConfiguration != null
                ? taskConfiguration.getModelConfigurations()
                : new ModelConfigurations()).getTagActionsConfig();
    }

    public LongSparseArray<TaskModelConfig> getTaskActionsConfig() {
        return (taskConfiguration != null
                ? taskConfiguration.getModelConfigurations()
                : new ModelConfigurations()).getTaskConfigurations();
    }

    @NonNull
    public Collection<TaskActionItem> getTaskActions() {
        return (taskConfiguration != null
                ? taskConfiguration.getModelConfigurations()
                : new ModelConfigurations()).getActions();
    }

    @Override
    public int getGroupInventoryTitle() {
        return groupInventoryFieldConfig.getGroupInventoryTitle();
    }

    @Override
    public int getGroupInventorySubtitle() {
        return groupInventoryFieldConfig.getGroupInventorySubtitle();
    }

    public int getReasonId(String taskCancelReason, TaskCancelType taskCancelType) {
        return taskCancelConfig.getReasonId(taskCancelReason, taskCancelType);
    }

    public int getDefaultReasonId(String taskCancelReason) {
        return taskCancelConfig.getDefaultReasonId(taskCancelReason);
    }

    public int getDaysToReviewDriverApp() {
        return daysToReviewDriverApp;
    }

    @NonNull
    public final Gson getGson() {
        // Built on first use and reused afterwards; TaskConfig parsing, the map view section and
        // the pre-shift section all go through this instance.
        if (gson == null) {
            gson = GsonUtil.getGson();
        }

        return gson;
    }

    public boolean isAppRatingDisable() {
        // True only for exactly 0 days; any other value, including a negative one, keeps rating
        // enabled.
        return getDaysToReviewDriverApp() == NUM_DAYS_FOR_DISABLE;
    }

    @Nullable
    public String getCustomUnitsDefinition() {
        return customUnitsDefinition;
    }

    @NonNull
    public ForcedAppMigrationConfig getForcedAppMigrationConfig() {
        return forcedAppMigrationConfig;
    }

    public int getReasonId(long reasonId, String reason) {
        return taskCancelConfig.getReasonId(reasonId, reason);
    }

    @NonNull
    public TakeOwnershipConfiguration getTakeOwnershipConfig() {
        return takeOwnershipConfig;
    }

    @NonNull
    public ScanConfiguration getScanConfig() {
        return scanConfig;
    }

    public PaymentConfiguration getPaymentConfig() {
        return paymentConfiguration;
    }

    @Override
    public boolean isGroupInventoryShowPriority() {
        return groupInventoryFieldConfig.isGroupInventoryShowPriority();
    }

    public long getNotificationSnoozingTime() {
        return notificationSnoozingTime;
    }

    public ArrayList<String> getDefaultTaskCancelReasons() {
        return taskCancelConfig.getDefaultTaskCancelReasons();
    }

    /**
     * @see TaskCancelConfig#getDefaultMandatoryActions(String)
     * @param reason to search among
     */
    public Set<TaskActionItem> getDefaultTaskCancelMandatoryActions(final String reason) {
        return taskCancelConfig.getDefaultMandatoryActions(reason);
    }

    public Set<TaskActionItem> getMandatoryActionsForCancelReason(String reason, TaskCancelType taskCancelReasonType) {
        return taskCancelConfig.getMandatoryActionsForCancelReason(reason, taskCancelReasonType);
    }

    public Set<TaskActionItem> getMandatoryActionsForTagCancelReason(String reason, long tagId) {
        return taskCancelConfig.getMandatoryActionsForTagCancelReason(reason, tagId);
    }

    @Override
    @NonNull
    public LocationFrequencyConfig getLocationFrequencyConfig() {
        return locationFrequencyConfig;
    }

    @NonNull
    public RapidSosConfig getRapidSosConfig() {
        return rapidSosConfig;
    }

    @NonNull
    public ApiKeyConfig getApiKeyConfig() {
        return apiKeyConfig;
    }

    public BreakConfig getBreakConfig() {
        return breakConfig;
    }

    public long getTimeToMonitorHomeAtShiftStart() {
        return timeToMonitorHomeAtShiftStart;
    }

    @NonNull
    @Override
    public String toString() {
        // Returns the raw server JSON text when present, and Object's default text for a
        // configuration built without JSON.
        if (mConfigurationData != null) {
            return mConfigurationData.toString();
        }

        return super.toString();
    }

    @Override
    @Nullable
    public Merchant getMerchant() {
        return merchant;
    }

    public boolean needReportMobileDiagnostics() {
        // Missing feature flags count as 0, and only the value 1 turns reporting on.
        return (getFeatureFlags() == null ? 0 : getFeatureFlags().getReportMobileDiagnostics())
                == 1;
    }

    @NonNull
    public TaskCancelReasonsProvider getTaskCancelReasonsProvider() {
        return taskCancelConfig;
    }

    public FeatureFlags getFeatureFlags() {
        return featureFlags;
    }

    @Override
    public SmartAlertConfig getSmartAlertConfig() {
        // smartAlertConfig is public, so it can be set to null from outside; the getter then
        // installs a default built from null JSON and never returns null itself.
        if (smartAlertConfig == null) {
            smartAlertConfig = new SmartAlertConfig(null);
        }
        return smartAlertConfig;
    }

    @NonNull
    public FloatingInventoryConfig getFloatingInventoryConfig() {
        return floatingInventoryConfig;
    }

    @Deprecated
    @NonNull
    public String getNetworkAddressToPing() {
        // Falls back to the default address if the field is null, which keeps the @NonNull
        // contract.
        return StringExtensions.nonNull(networkAddressToPing, GOOGLE_PUBLIC_DNS_IP_ADDRESS);
    }

    public String getThemeColor() {
        return theme_color;
    }

    public UserStateActionsProvider getUserStateActionsProvider() {
        return userStateActionsProvider;
    }

    public boolean isBatchAcceptNotifications() {
        return taskConfiguration.isBatchAcceptNotifications();
    }

    public boolean isDebug() {
        return isDebug;
    }

    public boolean isScanCodeUnique() {
        return scanCodeUnique;
    }

    public boolean isNeedDisplayHistory() {
        // True if any one of the three history sections (orders, shifts or payments) is enabled.
        return displayHistoryConfig.needDisplayHistoryOrders || displayHistoryConfig.needDisplayHistoryShifts
                || displayHistoryConfig.needDisplayHistoryPayments;
    }

    public boolean isNeedDisplayHistoryOrders() {
        return displayHistoryConfig.needDisplayHistoryOrders;
    }

    public boolean isNeedDisplayHistoryPayments() {
        return displayHistoryConfig.needDisplayHistoryPayments;
    }

    public boolean isNeedDisplayHistoryShifts() {
        return displayHistoryConfig.needDisplayHistoryShifts;
    }

    /**
     * A non-static inner class, so each instance is tied to the enclosing Configuration; it is
     * created only when "payments_configuration" is present.
     */
    public class PaymentConfiguration {
        private static final String PARAM_KEY_STRIPE_ID = "stripe_api_key";
        public String stripeKey;

        public PaymentConfiguration(JSONObject jsonObject) {
            // A JSON null, which optString reports as "null", becomes an empty key. A missing key
            // also ends as an empty string, because optString without a fallback returns one.
            this.stripeKey = JSONObject.NULL.toString().equals(jsonObject.optString(PARAM_KEY_STRIPE_ID)) ?
                    "" : jsonObject.optString(PARAM_KEY_STRIPE_ID);
        }
    }

    /**
     * Assigns defaults to most scalar fields and installs fresh sub-configs. It is public, so it
     * can also run on a parsed instance. It does not touch mConfigurationData, merchant, homeList,
     * chatConfig, floatingInventoryConfig, networkAddressToPing or paymentConfiguration, so those
     * keep whatever values they already have.
     */
    public void resetDefaults() {
        isDebug = false;
        realTimeUrl = DEFAULT_REALTIME_URL;
        minRequestsForBulk = DEFAULT_BULK_REQUESTS_MIN;
        batchGetTasksSizeLimit = 20;
        checkInAlertTimer = DEFAULT_CHECKIN_ALERT_TIMER;
        checkoutAlertTimer = DEFAULT_CHECKOUT_ALERT_TIMER;
        waitForAcceptReply = DEFAULT_WAIT_FOR_ACCEPT_REPLY;
        allowCallingCustomer = DEFAULT_ALLOW_CALL_CUSTOMER;
        pollingFastFrequencySeconds = DEFAULT_FAST_POLLING_FREQUENCY_SECS;
        pollingNormalFrequencySeconds = DEFAULT_NORMAL_POLLING_FREQUENCY_SECS;
        pollingInitialDelaySeconds = DEFAULT_POLLING_INITIAL_DELAY_SECONDS;
        pollingMaxDelaySeconds = DEFAULT_POLLING_MAX_DELAY_SECONDS;
        isAutoDispatch = DEFAULT_IS_AUTO_DISPATCH;
        allowViewingPrice = DEFAULT_ALLOW_VIEWING_PRICE;
        enableTeams = DEFAULT_ENABLE_TEAMS;
        enableAchievements = DEFAULT_ENABLE_ACHIEVEMENTS;
        irritationLevel = 0;
        autoDeletePhotosFromDevice = DEFAULT_AUTO_DELETE_PHOTOS;
        allowTaskReorder = DEFAULT_ALLOW_TASK_REORDER;
        taskOrderingMethod = SortType.DEFAULT_SORT_TYPE;
        allowEndingAllTasksOnEndShift = DEFAULT_ALLOW_ENDING_ALL_TASKS_ON_END_SHIFT;
        scanCodeUnique = DEFAULT_SCAN_CODE_IS_UNIQUE;
        enableDeliveryBlocks = DEFAULT_ENABLE_DELEVERY_BLOCKS;
        theme_color = DEFAULT_THEME_COLOR;
        enableOcr = DEFAULT_OCR_ENABLED;
        feedbackEmail = DEFAULT_FEEDBACK_EMAIL;
        forbidMessagingWhileDriving = DEFAULT_FORBID_MESSAGING_WHILE_DRIVING;
        enableFutureTasks = DEFAULT_ENABLE_FUTURE_TASKS;
        allowDriverToUnload = DEFAULT_ALLOW_DRIVER_TO_UNLOAD;
        allowDeposits = DEFAULT_ALLOW_DEPOSITS;
        maskPhoneNumbers = DEFAULT_MASK_PHONE_NUMBER;
        favorAddressOnNavigation = DEFAULT_FAVOR_ADDRESS_IN_NAVIGATION;
        diagnoseStatusPollingIntervalMinutes = DEFAULT_DIAGNOSE_POLLING_INTERVAL;
        merchantMode = DEFAULT_MERCHANT_MODE;
        timeToMonitorHomeAtShiftStart = DEFAULT_TIME_TO_MONITOR_HOME_AT_SHIFT_START;
        allowScanAny = DEFAULT_ALLOW_SCAN_ANY;
        supportExternalScanner = DEFAULT_SUPPORT_EXTERNAL_SCANNER;
        allowEditWayPoint = DEFAULT_ALLOW_EDIT_WAY_POINT;
        allowViewingMap = DEFAULT_ALLOW_VIEWING_MAP;
        routeSelectionIsAllowed = DEFAULT_ROUTE_SELECTION_IS_ALLOWED;

        // These sub-configs are created before locationFrequencyConfig below, which takes several
        // of them as constructor arguments.
        taskConfiguration = new TaskConfig();
        locationUpdateConfiguration = new LocationUpdateConfiguration();
        locationReportConfiguration = new LocationReportConfiguration();
        trafficDetectionConfig = new TrafficDetectionConfig();
        dynamicAcceptConfig = new DynamicAcceptConfig();
        dynamicAddTaskConfig = new DynamicAddTaskConfig();
        sideMenuFeatures = new SideMenuFeatures();
        clusterMode = new ClusterMode();
        activityDetectionConfig = new ActivityDetectionConfig();
        // A FeatureFlags built from null keeps featureFlags non-null on this path too.
        featureFlags = new FeatureFlags(null);
        statisticsConfig = new StatisticsConfiguration();
        taskCancelConfig = new TaskCancelConfig();
        beaconConfig = new BeaconConfig();
        homeWifiDetectionConfig = new HomeWifiDetectionConfig(null);
        addressFormat =new AddressFormat();
        routeOptimizationConfig = new RouteOptimizationConfig();
        realTimeConfig = new RealTimeConfig();
        smartAlertConfig = new SmartAlertConfig(null);
        breakConfig = new BreakConfig();
        termsAndConditionsLink = DEFAULT_TERMS_AND_CONDITIONS_LINK;
        minutesBeforeDriverCanStartTask = DEFAULT_PARAM_MINUTES_BEFORE_DRIVER_CAN_START_TASK;
        minutesBeforeRemindingDriverToStartTask = DEFAULT_PARAM_MINUTES_BEFORE_REMINDING_DRIVER_TO_START_TASK;
        activityConfig = new ActivityConfig();
        taskPriorityEnforcementRule = TaskPriorityEnforcementType.NONE;
        daysToReviewDriverApp = DEFAULT_DAYS_TO_REVIEW_DRIVER_APP;
        apiKeyConfig = new ApiKeyConfig();

        displayHistoryConfig = new DisplayHistoryConfig();
        saveImageToPhotoLibrary = DEFAULT_SAVE_SIGNATURES_TO_PHOTO_LIBRARY;
        adHocScanningConfig = new AdHocScanningConfig();
        analyticsReportingMode = new AnalyticsReportingMode(
                DEFAULT_SMART_ALERT_ANALYTICS_REPORT_FLAGS);
        allowToTakeImageFromGalleryInForm = DEFAULT_ALLOW_TO_TAKE_IMAGE_FROM_GALLERY_IN_FORM;
        groupInventoryFieldConfig = new GroupInventoryFieldConfigImpl();
        inventoryFieldConfig = new InventoryFieldConfigImpl();
        shouldInvertPickupInventoryList = DEFAULT_SHOULD_INVERT_PICKUP_INVENTORY_LIST;
        parkingDetectorConfiguration = new ParkingDetectorConfigurationImpl();
        mapViewConfig = new MapViewConfig();
        preShiftAssignmentsConfig = new PreShiftAssignmentsConfig();
        userStateActionsProvider = new UserStateActions();
        isVoiceAssistanceEnabled = DEFAULT_VOICE_ASSISTANCE_ENABLED;
        // LockScreenConfig expects a root object, so an empty JSONObject stands in for a missing
        // configuration.
        lockScreenConfig = new LockScreenConfig(new JSONObject());
        scriptConfig = new ScriptConfig();
        // Collections.emptyList() is immutable, so code that tries to add run configurations to
        // this list would throw.
        runConfigurations = Collections.emptyList();
        // Receives this partly reset instance. rapidSosConfig, scanConfig, takeOwnershipConfig,
        // geofenceConfig and the validator are assigned only after this call.
        locationFrequencyConfig = new LocationFrequencyConfig(
                this,
                locationUpdateConfiguration,
                locationReportConfiguration,
                taskConfiguration,
                featureFlags,
                runConfigurations);
        rapidSosConfig = new RapidSosConfig();
        allowDriverToReportHome = DEFAULT_ALLOW_DRIVER_TO_REPORT_HOME;
        scanConfig = new ScanConfig();
        takeOwnershipConfig = new TakeOwnershipConfig();
        geofenceConfig = new GeofenceConfig();
        // The null regex matches barcodeRegex, which this path leaves unset, so validation stays
        // off.
        barcodeValidator = new BarcodeValidator(null);
        forcedAppMigrationConfig = new ForcedAppMigrationConfig();
        // An empty string keeps the @NonNull getForceUpgradeVersion contract when no JSON was
        // parsed.
        forceUpgradeVersion = "";
        notificationSnoozingTime = DEFAULT_NOTIFICATION_SNOOZING_TIME_IN_SECONDS;
    }
}
