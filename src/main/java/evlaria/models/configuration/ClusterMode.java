/*
 * Settings for grouping nearby stops into clusters: on/off, radius, cluster type, time threshold
 * and display options. The constructor fills each final field from JSON, falling back to the
 * defaults per key, or uses all defaults when the JSON is null. The getters then expose fixed
 * values.
 */
package evlaria.models.configuration;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public class ClusterMode {
    /**
     * PICKUP, CLUSTER_TYPE_WAY_POINT and CLUSTER_TYPE_INVENTORY_PICKUP_DROP_OFF are 1, 1 and 4.
     * CLUSTER_TYPE_INVENTORY_PICKUP is 2, CLUSTER_TYPE_INVENTORY_DROP_OFF is 3, and DROP_OFF is
     * 16. PICKUP and CLUSTER_TYPE_WAY_POINT therefore compare equal.
     */
    public static final int NONE = 0;
    public static final int PICKUP = 1;
    public static final int CLUSTER_TYPE_WAY_POINT = PICKUP;
    public static final int CLUSTER_TYPE_INVENTORY_PICKUP = 1 << 1;
    public static final int CLUSTER_TYPE_INVENTORY_DROP_OFF = 3;
    public static final int DROP_OFF = 1 << 4;
    public static final int CLUSTER_TYPE_INVENTORY_PICKUP_DROP_OFF = 4;
    public static final boolean DEFAULT_DISPLAY_CLUSTER_AS_TASK = false;

    public static final int MIN_CLUSTER_SIZE = 2;
    public static final String PARAM_DISPLAY_CLUSTER_AS_TASK = "display_cluster_as_task";
    private static final String PARAM_KEY_CLUSTER_TYPE = "type";
    private static final String PARAM_KEY_HIDE_LIST = "hide_list_on_cluster";
    private static final String PARAM_KEY_MANDATORY_CLUSTER_FINISH = "mandatory_cluster_finish";
    private static final String PARAM_KEY_ENABLED = "enabled";
    private static final String PARAM_KEY_RADIUS = "radius";
    private static final String PARAM_TIME_THRESHOLD = "scheduled_at_time_threshold";
    private static final boolean DEFAULT_PICKUP_MODE_STATE = false;
    /**
     * Defaults: clustering is off, with a radius of 500 and a type of PICKUP (1).
     */
    private static final int DEFAULT_CLUSTER_RADIUS = 500;
    private static final boolean DEFAULT_HIDE_LIST = true;
    private static final boolean DEFAULT_MANDATORY_CLUSTER_FINISH = false;
    private static final int DEFAULT_PICKUP_MODE_CLUSTER_TYPE = PICKUP;
    /**
     * Default time threshold in seconds; converted to milliseconds by
     * getClusterTimeThresholdMillis.
     */
    private static final int DEFAULT_CLUSTER_TIME_THRESHOLD_SECONDS = 10;
    private final boolean on;
    private final int radius;
    private final int type;
    private final boolean mandatoryClusterFinish;
    private final boolean hideListOnCluster;
    private final boolean shouldDisplayClusterAsTask;
    private final int clusterTimeThresholdSeconds;

    /**
     * With null, every field takes its default. Otherwise each key is read on its own. The type is
     * taken as any int without checking it against the constants above.
     */
    public ClusterMode(@Nullable JSONObject clusterJson) {
        if (clusterJson == null) {
            this.on = DEFAULT_PICKUP_MODE_STATE;
            this.radius = DEFAULT_CLUSTER_RADIUS;
            this.type = DEFAULT_PICKUP_MODE_CLUSTER_TYPE;
            this.mandatoryClusterFinish = DEFAULT_MANDATORY_CLUSTER_FINISH;
            this.hideListOnCluster = DEFAULT_HIDE_LIST;
            this.shouldDisplayClusterAsTask = DEFAULT_DISPLAY_CLUSTER_AS_TASK;
            this.clusterTimeThresholdSeconds = DEFAULT_CLUSTER_TIME_THRESHOLD_SECONDS;
        } else {
            this.on = clusterJson.optBoolean(PARAM_KEY_ENABLED, DEFAULT_PICKUP_MODE_STATE);
            this.radius = clusterJson.optInt(PARAM_KEY_RADIUS, DEFAULT_CLUSTER_RADIUS);
            this.clusterTimeThresholdSeconds = clusterJson.optInt(PARAM_TIME_THRESHOLD, DEFAULT_CLUSTER_TIME_THRESHOLD_SECONDS);
            this.type = clusterJson.optInt(PARAM_KEY_CLUSTER_TYPE, DEFAULT_PICKUP_MODE_CLUSTER_TYPE);
            this.hideListOnCluster = clusterJson.optBoolean(PARAM_KEY_HIDE_LIST, DEFAULT_HIDE_LIST);
            this.mandatoryClusterFinish = clusterJson.optBoolean(PARAM_KEY_MANDATORY_CLUSTER_FINISH,
                                                                 DEFAULT_MANDATORY_CLUSTER_FINISH);
            this.shouldDisplayClusterAsTask = clusterJson.optBoolean(PARAM_DISPLAY_CLUSTER_AS_TASK,
                                                                     DEFAULT_DISPLAY_CLUSTER_AS_TASK);
        }
    }

    /**
     * Delegates with null, so it produces exactly the default configuration.
     */
    public ClusterMode() {
        this(null);
    }

    /**
     * The 1000L literal makes the product a long, so a large seconds value cannot overflow int;
     * the default 10 s gives 10000 ms.
     */
    public long getClusterTimeThresholdMillis() {
        return 1000L * clusterTimeThresholdSeconds;
    }

    public boolean isHideListOnCluster() {
        return hideListOnCluster;
    }

    public boolean isMandatoryClusterFinish() {
        return mandatoryClusterFinish;
    }

    public boolean isDisplayClusterAsTask() {
        return shouldDisplayClusterAsTask;
    }

    public int getRadius() {
        return radius;
    }

    public int getType() {
        return type;
    }

    public boolean isOn() {
        return on;
    }
}
