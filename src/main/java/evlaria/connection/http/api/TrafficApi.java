/*
 * Two JSONObject-returning calls; one takes an int traffic state.
 */
package evlaria.connection.http.api;

import org.json.JSONObject;

public interface TrafficApi {
    JSONObject outOfTraffic();
    JSONObject trafficDetected(int trafficState);
}
