/*
 * Listener interface that receives the raw, non-null JSON result of a finished route optimization.
 */
package evlaria.connection.realtime.api;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * Gets the result of a route optimization that finished on the server.
 */
public interface RouteOptimizationResponseListener {
    void onRouteOptimizationResult(@NonNull JSONObject jsonObject);
}
