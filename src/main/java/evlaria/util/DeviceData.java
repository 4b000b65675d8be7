/*
 * Builds a JSON snapshot of the device's radios and settings: the Bluetooth state code, the Wi-Fi
 * state code, the active network's connection state, whether the GPS provider is enabled, and
 * background restriction as reported by Utils. Each source has a fallback, so all five keys are
 * always present.
 */
package evlaria.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;

public class DeviceData {

	public static JsonObject getDeviceDataJson(Context context) {
		final JsonObject device_data = new JsonObject();
		device_data.addProperty("bluetooth_state", BluetoothStateProvider.getBluetoothState());
		device_data.addProperty("wifi_state", BringgWifiUtil.getWifiState(context));
		final ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetwork = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
		// The state is stored as the enum name string, for example "CONNECTED", and as "UNKNOWN"
		// when there is no active network or no ConnectivityManager.
		device_data.addProperty("network_state", activeNetwork == null ? String.valueOf(NetworkInfo.State.UNKNOWN) : String.valueOf(activeNetwork.getState()));

		final LocationManager locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		device_data.addProperty("gps_state", locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));

		device_data.addProperty("background_restricted", Utils.isBackgroundRestricted(context));
		return device_data;
	}
}
