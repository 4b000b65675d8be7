/*
 * Holds task-handling settings parsed from a global configuration JSON object: accept, start and
 * on-site actions, auto check-in and checkout modes, waypoint forcing, grouping, inventory
 * rejection and service plans. The no-arg constructor, and the JSON constructor when given null,
 * fill the fields through resetToDefaults. Otherwise the JSON constructor reads top-level keys and
 * the nested "task_started_actions", "task_accept_actions" and "on_site_actions" objects, and
 * builds sub-configs from their own pieces of JSON. Service plans are deserialized with the
 * supplied Gson. Auto check-in and checkout are stored as integer modes, and each should*
 * predicate tests for one mode value.
 */
package evlaria.models.configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import evlaria.models.ServicePlan;
import evlaria.models.configuration.inventory.InventoryRejectionConfig;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Config of the tasks which will be received and processed by SDK
 *
 */
public class TaskConfig {
    /**
     * The first three keys are looked up inside nested objects ("task_started_actions" and
     * "on_site_actions"); the other three are read from the top level of the global config.
     */
    public static final String PARAM_NAME_AUTOMATIC_START = "automatic_start";
    public static final String PARAM_NAME_AUTO_CHECK_IN_TYPE = "automatic_checkin";
    public static final String PARAM_NAME_AUTO_CHECKOUT_TYPE = "automatic_checkout";
    public static final String PARAM_NAME_TAG_MERCHANT_CONFIG = "tag_merchant_configurations";
    public static final String PARAM_NAME_REJECT_INVENTORY = "reject_inventory";
    public static final String PARAM_NAME_DYNAMIC_LAYOUT_CONFIG = "dynamic_task_list";

    /**
     * Enables automatic start of the tasks
     */
    public static final int DEFAULT_AUTO_START = 0;
    /**
     * Integer modes for auto check-in and checkout. Each should* predicate compares against
     * exactly one of 1, 2 or 3, so 0 or any value outside the range, for example 4, makes every
     * predicate false.
     */
    public static final int AUTOMATIC_ACTION_TYPE_DISABLED = 0;
    public static final int AUTOMATIC_ACTION_TYPE_ENABLED = 1;
    public static final int AUTOMATIC_ACTION_TYPE_ALERT_ONLY = 2;
    public static final int AUTOMATIC_ACTION_TYPE_SILENT_REPORT = 3;
    private static final String PARAM_NAME_GRAB_MODE = "grab_mode";
    private static final String PARAM_NAME_ON_SITE_ACTIONS = "on_site_actions";
    private static final String PARAM_NAME_ALLOW_TO_GROUP_TASKS = "allow_to_group_tasks";
    private static final String PARAM_NAME_FORCE_UPDATE_EARLIER_WAY_POINTS = "force_update_earlier_way_points";
    private static final String PARAM_NAME_FORCE_CURRENT_WAY_POINT_PROGRESS = "force_current_way_point_progress";
    private static final boolean DEFAULT_DRIVER_CAN_REJECT = false;
    private static final boolean DEFAULT_ACTION_NOT_NOW = false;
    /**
     * Indicates if task should be started automatically once it is accepted(delivered)
     */
    public static final boolean DEFAULT_START_ON_ACCEPT = false;
    /**
     * Indicates if the we should share location with customer
     */
    public static final boolean DEFAULT_SHARE_LOCATION = false;
    /**
     * Flag to indicate if task should be allowed to be paused
     */
    public static final boolean DEFAULT_ALLOW_PAUSE_TASK = false;
    /**
     * Indicates if current waypoint state of the task should be forced.
     */
    public static final boolean DEFAULT_FORCE_CURRENT_WAY_POINT_PROGRESS = true;
    public static final boolean DEFAULT_FORCE_UPDATE_EARLIER_WAY_POINTS = false;
    /**
     * Contains value in which geofence will be disabled for auto-checkout.
     */
    public static final int DEFAULT_AUTO_CHECKOUT_DISABLE_RADIUS_METERS = 1000;
    /**
     * Indicates if driver should be checked-in automatically.
     */
    private static final int DEFAULT_AUTO_CHECKIN_TYPE = AUTOMATIC_ACTION_TYPE_DISABLED;
    /**
     * Indicates if driver should be checked-out automatically.
     */
    private static final int DEFAULT_AUTO_CHECKOUT_TYPE = AUTOMATIC_ACTION_TYPE_DISABLED;

    private static final boolean DEFAULT_ALLOW_TO_GROUP_TASKS = false;
    /**
     * Final, so each constructor path must assign it exactly once and resetToDefaults cannot touch
     * it; this is why the null-config path builds it before calling resetToDefaults.
     */
    @NonNull
    private final ModelConfigurations modelConfigurations;
    /**
     * Read from "automatic_start" inside "task_started_actions"; when that object is absent it
     * keeps Java's initial 0, the same as DEFAULT_AUTO_START.
     */
    private int auto_start;
    private int autoCheckInType;
    /**
     * Falls back to true in all three places it is set, unlike the other accept-action flags,
     * which fall back to false.
     */
    private boolean batchAcceptNotifications;
    private int autoCheckoutType;
    public boolean startOnAccept;
    public boolean driverCanActionNotNow;
    public boolean driverCanReject;
    public boolean allowPauseTask;
    public boolean shareLocation;
    public boolean forceCurrentWayPointProgress;
    public int autoCheckoutDisableRadius;
    public boolean allowEditingPayment;
    public TagMerchantConfig tagMerchantConfig;
    public boolean forceUpdateEarlierWayPoints;
    public GrabMode grabMode;
    public boolean allowToGroupTasks;
    public DynamicTaskListConfig dynamicTaskListConfig;
    @NonNull
    private InventoryRejectionConfig inventoryRejectionConfig;
    @NonNull
    private ServicePlansConfig servicePlansConfig;

    /*--------------------------------------------------------------------------------------------
     |	P U B L I C
     *-------------------------------------------------------------------------------------------*/

    public TaskConfig() {
        this.modelConfigurations = new ModelConfigurations();
        resetToDefaults();
    }

    /**
     * The gson parameter is used only to turn the "service_plans" array into ServicePlan objects.
     */
    public TaskConfig(@Nullable JSONObject globalConfig, @NonNull final Gson gson) {
        // A null config falls back entirely to defaults, and the early return skips every JSON
        // lookup below.
        if (globalConfig == null) {
            modelConfigurations = new ModelConfigurations();
            resetToDefaults();
            return;
        }

        // optBoolean without a fallback yields false when the key is missing, which matches
        // DEFAULT_START_ON_ACCEPT.
        startOnAccept = globalConfig.optBoolean("start_on_accept");
        allowPauseTask = globalConfig.optBoolean("support_freezing_task", DEFAULT_ALLOW_PAUSE_TASK);

        // When this nested object is absent, shareLocation and auto_start are not assigned here
        // and stay at false and 0, equal to their defaults.
        JSONObject taskStartedActions = globalConfig.optJSONObject("task_started_actions");
        if (taskStartedActions != null) {
            shareLocation = taskStartedActions.optBoolean("share_location");
            auto_start = taskStartedActions.optInt(PARAM_NAME_AUTOMATIC_START, DEFAULT_AUTO_START);
        }

        // A missing accept-actions object is handled in the else branch by setting the same values
        // that resetToDefaults uses.
        JSONObject taskAcceptActions = globalConfig.optJSONObject("task_accept_actions");
        if (taskAcceptActions != null) {
            driverCanActionNotNow = taskAcceptActions.optBoolean("driver_can_snooze", DEFAULT_ACTION_NOT_NOW);

            driverCanReject = taskAcceptActions.optBoolean("driver_can_reject", DEFAULT_DRIVER_CAN_REJECT);

            batchAcceptNotifications = taskAcceptActions.optBoolean("batch_accept_notifications", true);
        } else {
            driverCanActionNotNow = DEFAULT_ACTION_NOT_NOW;
            driverCanReject = DEFAULT_DRIVER_CAN_REJECT;
            batchAcceptNotifications = true;
        }
        JSONObject onSiteActions = globalConfig.optJSONObject(PARAM_NAME_ON_SITE_ACTIONS);
        if (onSiteActions != null) {
            // A missing mode key inside the object gives optInt's 0, which is
            // AUTOMATIC_ACTION_TYPE_DISABLED.
            autoCheckInType = onSiteActions.optInt(PARAM_NAME_AUTO_CHECK_IN_TYPE);
            autoCheckoutType = onSiteActions.optInt(PARAM_NAME_AUTO_CHECKOUT_TYPE);
            allowEditingPayment = onSiteActions.optBoolean("allow_editing_payment");

            autoCheckoutDisableRadius = onSiteActions.optInt("automatic_checkout_disabled_from", DEFAULT_AUTO_CHECKOUT_DISABLE_RADIUS_METERS);

        } else {
            autoCheckInType = DEFAULT_AUTO_CHECKIN_TYPE;
            autoCheckoutType = DEFAULT_AUTO_CHECKOUT_TYPE;
        }

        // ModelConfigurations is handed the whole top-level object rather than a nested part of
        // it.
        modelConfigurations = new ModelConfigurations(globalConfig);
        forceCurrentWayPointProgress = globalConfig.optBoolean(PARAM_NAME_FORCE_CURRENT_WAY_POINT_PROGRESS, DEFAULT_FORCE_CURRENT_WAY_POINT_PROGRESS);
        forceUpdateEarlierWayPoints = globalConfig.optBoolean(PARAM_NAME_FORCE_UPDATE_EARLIER_WAY_POINTS, DEFAULT_FORCE_UPDATE_EARLIER_WAY_POINTS);
        // The array is null when the key is missing and is passed to TagMerchantConfig as is; the
        // dynamic task list array below is handled the same way.
        final JSONArray jsonArrayConfig = globalConfig.optJSONArray(PARAM_NAME_TAG_MERCHANT_CONFIG);
        this.tagMerchantConfig = new TagMerchantConfig(jsonArrayConfig);
        // Grab mode, inventory rejection and service plans each fall back to a no-arg instance
        // when their JSON is absent, so none of these three fields is null after this constructor.
        JSONObject grabMode = globalConfig.optJSONObject(PARAM_NAME_GRAB_MODE);
        if (grabMode != null) {
            this.grabMode = new GrabMode(grabMode);
        } else {
            this.grabMode = new GrabMode();
        }

        allowToGroupTasks = globalConfig.optBoolean(PARAM_NAME_ALLOW_TO_GROUP_TASKS, DEFAULT_ALLOW_TO_GROUP_TASKS);

        this.dynamicTaskListConfig = new DynamicTaskListConfig(globalConfig.optJSONArray(PARAM_NAME_DYNAMIC_LAYOUT_CONFIG));

        JSONObject rejectInventory = globalConfig.optJSONObject(PARAM_NAME_REJECT_INVENTORY);
        inventoryRejectionConfig = rejectInventory != null ? new InventoryRejectionConfig(rejectInventory) : new InventoryRejectionConfig();

        JSONArray jsonServicePlans = globalConfig.optJSONArray("service_plans");
        // Gson needs a Type for the generic List<ServicePlan> because of erasure, and
        // TypeToken.getParameterized builds it. The array goes through its JSON string because
        // Gson reads strings or its own tree types, not org.json objects.
        servicePlansConfig = jsonServicePlans != null ?
            new ServicePlansConfig(gson.<List<ServicePlan>>fromJson(jsonServicePlans.toString(), TypeToken.getParameterized(List.class, ServicePlan.class).getType()))
            : new ServicePlansConfig();
    }

    /**
     * Gets all task model configurations
     *
     * @return Configurations of all task models
     */
    @NonNull
    public ModelConfigurations getModelConfigurations() {
        return modelConfigurations;
    }

    /**
     * Looks up the model config for the order type and asks it for the interval of the given
     * tracking mode. It returns null when no model config exists for that order type, so callers
     * must handle null.
     */
    @Nullable
    public Long getLocationUpdateInterval(long orderType, int trackingMode) {
        ModelConfig modelConfig =  modelConfigurations.getTaskConfigurations().get(orderType);

        if (modelConfig == null) return null;
        return modelConfig.getLocationUpdateIntervals(trackingMode);
    }

    /**
     * Resets configs to their default values if config is not provided.
     */
    public final void resetToDefaults() {
        // Declared final so the constructors always run this exact method and no subclass override
        // can run on a partly built object.
        shareLocation = DEFAULT_SHARE_LOCATION;
        startOnAccept = DEFAULT_START_ON_ACCEPT;
        allowPauseTask = DEFAULT_ALLOW_PAUSE_TASK;
        forceCurrentWayPointProgress = DEFAULT_FORCE_CURRENT_WAY_POINT_PROGRESS;
        forceUpdateEarlierWayPoints = DEFAULT_FORCE_UPDATE_EARLIER_WAY_POINTS;
        autoCheckoutDisableRadius = DEFAULT_AUTO_CHECKOUT_DISABLE_RADIUS_METERS;
        autoCheckInType = DEFAULT_AUTO_CHECKIN_TYPE;
        autoCheckoutType = DEFAULT_AUTO_CHECKOUT_TYPE;
        auto_start = DEFAULT_AUTO_START;
        // Sub-configs are replaced with fresh default instances rather than reset in place.
        tagMerchantConfig = new TagMerchantConfig();
        grabMode = new GrabMode();
        allowToGroupTasks = DEFAULT_ALLOW_TO_GROUP_TASKS;
        dynamicTaskListConfig = new DynamicTaskListConfig(null);
        inventoryRejectionConfig = new InventoryRejectionConfig();
        driverCanActionNotNow = DEFAULT_ACTION_NOT_NOW;
        driverCanReject = DEFAULT_DRIVER_CAN_REJECT;
        // Matches the true fallback used when "task_accept_actions" is missing.
        batchAcceptNotifications = true;
        servicePlansConfig = new ServicePlansConfig();
    }

    public int getAutoCheckInType() {
        return autoCheckInType;
    }

    public int getAutoCheckoutType() {
        return autoCheckoutType;
    }

    public int getAutoStart() {
        return auto_start;
    }

    @NonNull
    public InventoryRejectionConfig getInventoryRejectionConfig() {
        return inventoryRejectionConfig;
    }

    @NonNull
    public ServicePlansConfig getServicePlansConfig() {
        return servicePlansConfig;
    }

    public boolean isBatchAcceptNotifications() {
        return batchAcceptNotifications;
    }

    /**
     * Determine if checked only should be alerted
     */
    public boolean shouldAlertOnCheckIn() {
        // Only mode 2 answers true here; a fully enabled auto check-in is reported by
        // shouldAutoCheckIn instead.
        return autoCheckInType == AUTOMATIC_ACTION_TYPE_ALERT_ONLY;
    }

    /**
     * Determine if checked out only should be alerted
     */
    public boolean shouldAlertOnCheckout() {
        return autoCheckoutType == AUTOMATIC_ACTION_TYPE_ALERT_ONLY;
    }

    /**
     * Determine if driver should be auto-checked in or not
     */
    public boolean shouldAutoCheckIn() {
        return autoCheckInType == AUTOMATIC_ACTION_TYPE_ENABLED;
    }

    /**
     * Determine if driver should be auto-checked out or not
     */
    public boolean shouldAutoCheckout() {
        return autoCheckoutType == AUTOMATIC_ACTION_TYPE_ENABLED;
    }

    /**
     * Determine if silent check-in report should be made
     */
    public boolean shouldSilentReportOnCheckIn() {
        return autoCheckInType == AUTOMATIC_ACTION_TYPE_SILENT_REPORT;
    }

    /**
     * Determine if silent check-out report should be made
     */
    public boolean shouldSilentReportOnCheckout() {
        return autoCheckoutType == AUTOMATIC_ACTION_TYPE_SILENT_REPORT;
    }
}
