/*
 * Reads route optimization settings from the application config: an on/off flag, the number of
 * intermediate waypoints allowed, and an optimization type. The defaults are off, 8 and
 * TYPE_INTERNAL. Both constructors set the total task limit to one more than the waypoint count,
 * so the defaults give 9.
 */
package evlaria.models.configuration;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class RouteOptimizationConfig {

    public static final String PARAM_NAME_ALLOW_ROUTE_OPTIMIZATION = "allow_route_optimization";
    public static final String PARAM_NAME_ALLOWED_POINTS = "max_optimization_points_via_engine";
    public static final String PARAM_NAME_TYPE = "route_optimization_type";

    // Internal Defaults
    public static final int TYPE_INTERNAL = 2;

    // Default
    public static final boolean DEFAULT_ENABLED = false;
    public static final int DEFAULT_WAY_POINTS_ALLOWED_MID_WAY = 8;
    public static final int DEFAULT_TYPE = TYPE_INTERNAL;

    private final boolean enabled;
    private final int wayPointAllowedMidWay;
    private int type;
    private final int maxTasksAllowedTotal;

    /**
     * Parser
     */
    public RouteOptimizationConfig(@NonNull JSONObject jsonApplicationConfig) {
        enabled = jsonApplicationConfig.optBoolean(PARAM_NAME_ALLOW_ROUTE_OPTIMIZATION, DEFAULT_ENABLED);
        wayPointAllowedMidWay = jsonApplicationConfig.optInt(PARAM_NAME_ALLOWED_POINTS, DEFAULT_WAY_POINTS_ALLOWED_MID_WAY);
        // Any int from the JSON is kept as is; it is not checked against TYPE_INTERNAL or any
        // other known type.
        type = jsonApplicationConfig.optInt(PARAM_NAME_TYPE, DEFAULT_TYPE);

        // For example, max_optimization_points_via_engine of 20 gives 21. The count is not
        // validated, so 0 gives 1 and a negative count passes straight through.
        maxTasksAllowedTotal = wayPointAllowedMidWay + 1;
    }

    public int getMaxTasksAllowedTotal() {
        return maxTasksAllowedTotal;
    }

    public int getType() {
        return type;
    }

    /**
     * Getters
     */
    public int getWayPointAllowedMidWay() {
        return wayPointAllowedMidWay;
    }

    public boolean isEnabled() {
        return enabled;
    }

    // define default values for things
    public RouteOptimizationConfig() {
        this.enabled = DEFAULT_ENABLED;
        this.wayPointAllowedMidWay = DEFAULT_WAY_POINTS_ALLOWED_MID_WAY;
        this.type = DEFAULT_TYPE;
        this.maxTasksAllowedTotal = DEFAULT_WAY_POINTS_ALLOWED_MID_WAY + 1;
    }

}
