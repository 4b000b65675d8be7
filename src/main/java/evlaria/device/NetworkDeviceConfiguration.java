/*
 * Tracks the device's active network connection and queues each change as a timestamped JSON event
 * for reporting. The connectivity broadcast receiver and startTracking both pass the result of
 * getNetworkType to updateNetworkType, which records only real changes. The timer callback
 * registered through timerRegistrable calls onTick, which asks needReport whether to flush. toJson
 * drains the queue and stores the code it sent, so later needReport calls compare against the last
 * report. stopTracking undoes the registrations made by startTracking, so it must follow it.
 */
package evlaria.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import evlaria.logging.BringgLog;
import evlaria.util.TimeUtil;

public class NetworkDeviceConfiguration extends DeviceConfiguration implements LooperThread.LooperThreadTickCallback {
    public static final String NETWORK_TYPE = "NETWORK_TYPE";
    public final Context context;
    /**
     * Every label getNetworkType can return differs from this initial value, so the first reading
     * is always recorded as a change.
     */
    public String networkType = "";
    /**
     * Derived in updateNetworkType: 0 for "unreachable", 1 for "WIFI", 2 for anything else,
     * including "?" and "Error:" strings; -1 until the first reading.
     */
    public int networkCode = -1;
    /**
     * Set only by toJson and defaults to 0, so a first reading of "unreachable" (code 0) does not
     * count as a code change.
     */
    public int lastReportedNetworkCode;
    public final TimerRegistrable timerRegistrable;
    /**
     * Written as a side effect of getNetworkType; when that call throws, the previous value stays.
     */
    public boolean connected;

    /**
     * Events since the last toJson; toJson hands this array to the payload and swaps in a fresh
     * one rather than clearing it.
     */
    public JsonArray pendingNetworkEvents = new JsonArray();

    /**
     * @param reportHandler to report config changes.
     * @param context       to listen to {@link ConnectivityManager#CONNECTIVITY_ACTION}
     */
    public NetworkDeviceConfiguration(Context context, DeviceConfigurationReporterApi reportHandler,
                               TimerRegistrable timerRegistrable) {
        super(reportHandler);
        this.context = context;
        this.timerRegistrable = timerRegistrable;
    }

    /**
     * Intents without extras are ignored; otherwise the connection is re-read instead of parsing
     * the intent.
     */
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getExtras() == null) {
                return;
            }

            updateNetworkType(getNetworkType(context));
        }


    };

    /**
     * Returns a label for the active network: "WIFI", a mobile subtype name, "?" for other
     * connected types or unlisted subtypes, "unreachable" when nothing is connected, or "Error:"
     * plus the message when any exception occurs.
     */
    public String getNetworkType(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                connected=true;
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return "WIFI";
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    switch (networkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            return "1xRTT";
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            return "CDMA";
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            return "EDGE";
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            return "EHRPD";
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            return "EVDO_0";
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            return "EVDO_A";
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            return "EVDO_B";
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            return "GPRS";
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            return "HSDPA";
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            return "HSUPA";
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            return "HSPA";
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            return "HSPAP";
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return "LTE";
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            return "UMTS";
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            return "IDEN";
                        case TelephonyManager.NETWORK_TYPE_IWLAN:
                            return "IWLAN";
                        // LTE carrier aggregation; the constant is hidden in the SDK
                        case 19:
                            return "LTE_CA";
                        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                            return "TD_SCDMA";
                    }
                }
                return "?";
            } else {
                connected=false;
                return "unreachable";
            }
        } catch (Exception exception) {
            BringgLog.error(NetworkDeviceConfiguration.class.getSimpleName(), "getNetworkClass()" + exception.getMessage());
            return "Error:" + exception.getMessage();
        }
    }

    /**
     * Does nothing if the label is unchanged; for example, going from "WIFI" to "LTE" moves
     * networkCode from 1 to 2 and queues {NETWORK_TYPE:"LTE", TIME:...}.
     */
    public void updateNetworkType(@NonNull String newNetworkType) {
        if (!newNetworkType.equals(networkType)) {
            networkType = newNetworkType;
            networkCode = "unreachable".equals(networkType) ? 0 : ("WIFI".equals(networkType) ? 1 : 2);
            BringgLog.info(NetworkDeviceConfiguration.class.getSimpleName(), "network:" + networkType);
            JsonObject networkChange = new JsonObject();
            networkChange.addProperty(NETWORK_TYPE, networkType);
            networkChange.addProperty("TIME", TimeUtil.getFormattedDateStringFromTsMillis(System.currentTimeMillis()));
            pendingNetworkEvents.add(networkChange);
            reportIfNeeded();
        }
    }

    @Override
    public boolean needReport() {
        if (lastReportedNetworkCode != networkCode) {
            return true;
        }
        if (!connected) {
            return false;
        }
        if (pendingNetworkEvents.size() > 10) {
            return true;
        }
        if (pendingNetworkEvents.size() == 0) {
            return false;
        }
        return System.currentTimeMillis() - lastReport > 300000L;
    }

    @Override
    public void onTick(long nowMs, long dtMs, int counter) {
        // Runs on every timer tick but reports only while active and when needReport agrees.
        if (isActive() && needReport()) {
            reportNow();
        }
    }

    @Override
    public void startTracking(@NonNull Handler handler) {
        // The handler is stored and the receiver and timer callback registered before an immediate
        // first reading, so tracking does not wait for the first broadcast.
        this.handler = handler;
        context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        timerRegistrable.register(this);
        updateNetworkType(getNetworkType(context));
    }

    @Override
    public void stopTracking() {
        // Reverses each registration from startTracking and clears the handler.
        context.unregisterReceiver(connectivityReceiver);
        timerRegistrable.unregister(this);
        handler = null;
    }

    @Override
    public JsonObject toJson() {
        JsonObject jsonPayload = new JsonObject();
        jsonPayload.add("NETWORK_LIST", pendingNetworkEvents);
        // Building the payload counts as the report: it updates the code that needReport compares
        // against and empties the queue.
        lastReportedNetworkCode = networkCode;
        jsonPayload.addProperty("network", lastReportedNetworkCode);
        pendingNetworkEvents = new JsonArray();
        return jsonPayload;
    }

    @Override
    public String toString() {
        // Reads the pending events without draining them, unlike toJson.
        return "{network:" + lastReportedNetworkCode + ",{" + "NETWORK_LIST" + ":" + pendingNetworkEvents.toString() + "}}";
    }


}
