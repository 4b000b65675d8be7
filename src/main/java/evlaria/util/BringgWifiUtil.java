/*
 * Reads the Wi-Fi state and the last scan results through the system WifiManager and turns each
 * scanned access point into a JSON object. getLastScanResults collects the BSSIDs of saved network
 * configurations and marks scan entries whose BSSID is among them as known.
 * getLastScanResultsAsJson wraps that array under "wifi_data" only when it has entries. A missing
 * WifiManager yields WIFI_STATE_UNKNOWN or an empty array.
 */
package evlaria.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class BringgWifiUtil {

	/**
	 * @return the status code of wifi state
	 * <p>{@link WifiManager#WIFI_STATE_DISABLING}</p>
	 * <p>{@link WifiManager#WIFI_STATE_DISABLED}</p>
	 * <p>{@link WifiManager#WIFI_STATE_ENABLING}</p>
	 * <p>{@link WifiManager#WIFI_STATE_ENABLED}</p>
	 * <p>{@link WifiManager#WIFI_STATE_UNKNOWN}</p>
	 */
	public static int getWifiState(@NonNull Context context) {
		final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// WIFI_STATE_UNKNOWN doubles as the answer when the system service is unavailable.
		return wifiManager == null ? WifiManager.WIFI_STATE_UNKNOWN : wifiManager.getWifiState();
	}

	@NonNull
	public static JsonObject getLastScanResultsAsJson(@NonNull Context context) {
		final JsonObject json = new JsonObject();
		final JsonArray allScanResults = getLastScanResults(context);
		// An empty scan leaves the object without a wifi_data key, so callers get {} rather than
		// an empty array.
		if (allScanResults.size() > 0) {
			json.add("wifi_data", allScanResults);
		}
		return json;
	}

	@NotNull
	public static JsonArray getLastScanResults(@NonNull Context context) {

		final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null) {
			return new JsonArray();
		}

		final List<ScanResult> scanResults = wifiManager.getScanResults();

		// Saved networks come from a second service lookup. If it is null or returns no list,
		// knownNetworksAddresses stays null and no entry gets a known flag.
		final WifiManager wifiService = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		final HashSet<String> knownNetworksAddresses;
		final List<WifiConfiguration> savedNetworks = wifiService != null ? wifiService.getConfiguredNetworks() : null;
		if (savedNetworks != null) {
			knownNetworksAddresses = new HashSet<>(savedNetworks.size());
			for (WifiConfiguration savedNetwork : savedNetworks) {
				knownNetworksAddresses.add(savedNetwork.BSSID);
			}
		} else {
			knownNetworksAddresses = null;
		}

		final JsonArray allScanResults = new JsonArray();

		// A null scan list gives an empty array, the same result as a missing manager.
		if (scanResults == null) {
			return allScanResults;
		}

		for (ScanResult scanResult : scanResults) {
			final JsonObject json = new JsonObject();
			json.addProperty("address", scanResult.BSSID);
			json.addProperty("name", scanResult.SSID);
			json.addProperty("level", scanResult.level);
			json.addProperty("timestamp", scanResult.timestamp);
			// known is only ever written as true; entries for networks that are not saved omit the
			// key instead of writing false.
			if (knownNetworksAddresses != null && knownNetworksAddresses.contains(scanResult.BSSID)) {
				json.addProperty("known", true);
			}
			allScanResults.add(json);
		}

		return allScanResults;
	}
}
