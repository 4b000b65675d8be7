/*
 * Converts with Gson between JSON and two detector types: the place-id-to-timestamp map holding
 * persisted last-seen times, and collections of network scan histories. Every method catches any
 * Throwable and logs it, then falls back to an empty map or to null rather than throwing.
 */
package evlaria.location.wifi;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import evlaria.logging.BringgLog;
import evlaria.models.WifiNetworkScanHistory;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class WifiScanHistorySerializer {

    /**
     * The TypeTokens keep the full generic types that Gson needs, which a plain class literal
     * would lose to erasure.
     */
    public final Gson gson = new Gson();

    public final Type collectionType = new TypeToken<Collection<WifiNetworkScanHistory>>() {
    }.getType();

    public final Type mapType = new TypeToken<Map<String, Long>>() {
    }.getType();

    /**
     * Returns an empty map on a parse failure. Gson can return null for input such as "null", and
     * an empty map is returned in that case too.
     */
    @NonNull
    public Map<String, Long> timeMapFromJsonString(@NonNull String placeIdToWifiMapJson) {
        Map<String, Long> timeMap;
        try {
            timeMap = gson.fromJson(placeIdToWifiMapJson, mapType);
        } catch (Throwable e) {
            BringgLog.error("WifiScanSerializer", "error parsing placeId to wifi last seen json from string");
            timeMap = new HashMap<>();
        }
        return timeMap != null ? timeMap : new HashMap<>();
    }

    /**
     * Returns null when serialization fails; WifiDetector passes the result straight to key-value
     * storage.
     */
    public String timeMapToJsonString(Map<String, Long> map) {
        String json = null;
        try {
            json = gson.toJson(map, mapType);
        } catch (Throwable e) {
            BringgLog.error("WifiScanSerializer", "error parsing wifi place last seen map to json");
        }
        return json;
    }

    /**
     * Returns null when serialization fails, like timeMapToJsonString.
     */
    public String toJsonString(Collection<WifiNetworkScanHistory> networkHistories) {
        String json = null;
        try {
            json = gson.toJson(networkHistories, collectionType);
        } catch (Throwable e) {
            BringgLog.error("WifiScanSerializer", "error parsing wifi networks map to json");
        }
        return json;
    }
}
