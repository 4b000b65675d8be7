/*
 * Takes a one-time snapshot of the device's active network and stores it in immutable public
 * fields, all filled in the constructor. The constructor finds the active Network (by API on
 * Android 6.0+, by matching extra info below that), then reads its NetworkInfo and
 * NetworkCapabilities. The static helpers isFastConnection, initConnectionType and isWifiNetwork
 * classify that NetworkInfo. The getters, toJson and toString only read the stored fields, so a
 * new instance is needed to see later changes.
 */
package evlaria.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

/**
 * Class which wraps data about current network state
 */
public class NetworkState {

    /**
     * Helper enumeration which provides main network connection types
     */
    public enum ConnectionType {
        /**
         * We have no data about current network connection
         */
        UNKNOWN,
        /**
         * Network is not connected
         */
        NOT_CONNECTED,
        /**
         * Device is connected by mobile data of 2G generation
         */
        MOBILE_2G,
        /**
         * Device is connected by mobile data of 3G generation
         */
        MOBILE_3G,
        /**
         * Device is connected by mobile data of 4G generation
         */
        MOBILE_4G,
        /**
         * Device is connected by some type of mobile network. Used for unusual network types, that unavailable for traffic analyze
         */
        MOBILE,
        /**
         * Device is connected by wifi network
         */
        WIFI
    }

    /**
     * Legacy ConnectivityManager type constant of the active network, or -1 when not connected;
     * networkSubType follows the same rule.
     */
    public final int networkType;
    @Nullable
    public final String networkTypeName;
    public final int networkSubType;
    @Nullable
    public final String subTypeName;
    public final boolean connected;
    public final boolean wifi;
    public final boolean mobile;
    /**
     * Read from the capabilities even when not connected, so it can be true for a network that
     * exists but is not connected.
     */
    public final boolean trustedNetwork;
    public final boolean fastConnection;
    public final boolean internetAccess;
    /**
     * True only when capabilities exist and lack NOT_METERED, so a missing network or missing
     * capabilities counts as not metered.
     */
    public final boolean metered;
    @NonNull
    public final NetworkInfo.State networkState;
    @NonNull
    public final NetworkInfo.DetailedState detailedNetworkState;
    @NonNull
    public final ConnectionType connectionType;
    @Nullable
    public final String extraInfo;
    /**
     * Null below Android 6.0, where the validated check is skipped; otherwise false when there are
     * no capabilities.
     */
    @Nullable
    public final Boolean networkValidated;
    /**
     * Set only for a connected Wi-Fi network, and only if WifiManager is available; it feeds
     * wifiSsid and the wifi_mbps value in toJson.
     */
    @Nullable
    public final WifiInfo wifiInfo;
    @Nullable
    public final String wifiSsid;


    /**
     * A null connectivityManager leaves currentNetwork null, and every field then takes its
     * disconnected default (NOT_CONNECTED, -1, null, false).
     */
    public NetworkState(@NonNull final Context context,
                        @Nullable final ConnectivityManager connectivityManager) {
        Network currentNetwork = null;
        if (connectivityManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                currentNetwork = connectivityManager.getActiveNetwork();
            } else {
                // For API < 23 will search connected network with the same extra info as currently active
                final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                // With no active network info the loop is skipped and the state is reported as not
                // connected.
                if (activeNetworkInfo != null) {
                    final Network[] allNetworks = connectivityManager.getAllNetworks();
                    for (final Network network : allNetworks) {
                        final NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                        if (networkInfo != null) {
                            final String activeNetInfo = activeNetworkInfo.getExtraInfo();
                            final String networkInfoExtra = networkInfo.getExtraInfo();
                            // The first network whose extra info equals the active one is chosen;
                            // if the active extra info is null, no network matches and the state
                            // is not connected.
                            if (activeNetInfo != null && activeNetInfo.equals(networkInfoExtra)) {
                                currentNetwork = network;
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Both lookups are guarded by currentNetwork, which can only be non-null when
        // connectivityManager was non-null, so the manager is never dereferenced when null.
        final NetworkInfo currentNetworkInfo = currentNetwork == null ? null : connectivityManager.getNetworkInfo(currentNetwork);
        final NetworkCapabilities networkCapabilities = currentNetwork == null ? null : connectivityManager.getNetworkCapabilities(currentNetwork);
        this.connected = currentNetworkInfo != null && currentNetworkInfo.isConnected();
        // Every NetworkInfo-derived field is read only when connected, so a network that is found
        // but not connected still gets -1 and null values.
        this.networkType = this.connected ? currentNetworkInfo.getType() : -1;
        this.networkTypeName = this.connected ? currentNetworkInfo.getTypeName() : null;
        this.networkSubType = this.connected ? currentNetworkInfo.getSubtype() : -1;
        this.subTypeName = this.connected ? currentNetworkInfo.getSubtypeName() : null;
        this.extraInfo = this.connected ? currentNetworkInfo.getExtraInfo() : null;

        this.networkState = this.connected ? currentNetworkInfo.getState() : NetworkInfo.State.UNKNOWN;
        // Not connected always yields FAILED here, even for a network that is only connecting or
        // disconnected.
        this.detailedNetworkState = this.connected ? currentNetworkInfo.getDetailedState() : NetworkInfo.DetailedState.FAILED;

        // Internet access requires a connected network as well as the INTERNET capability.
        this.internetAccess = this.connected && networkCapabilities != null &&
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        this.trustedNetwork = networkCapabilities != null &&
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED);
        this.metered = networkCapabilities != null &&
                !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
        // The validated flag is read only on Android 6.0 and later; older versions leave it null
        // rather than false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.networkValidated = networkCapabilities != null &&
                    networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        } else {
            this.networkValidated = null;
        }

        this.wifi = this.connected && this.networkType == ConnectivityManager.TYPE_WIFI;
        this.mobile = this.connected && this.networkType == ConnectivityManager.TYPE_MOBILE;
        this.fastConnection = this.connected && isFastConnection(currentNetworkInfo);

        // Declared as Object and cast below, so the null and WifiInfo branches share one
        // assignment.
        final Object wifiInfo;
        // The second check repeats the connected and TYPE_WIFI test already contained in
        // this.wifi, so WifiManager is queried only for a connected Wi-Fi network.
        if (this.wifi && NetworkState.isWifiNetwork(currentNetworkInfo)) {
            final WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiInfo = wm == null ? null : wm.getConnectionInfo();
        } else {
            wifiInfo = null;
        }
        this.wifiInfo = (WifiInfo) wifiInfo;
        this.wifiSsid = this.wifiInfo == null ? null : this.wifiInfo.getSSID();
        // Connected networks are classified from their type and subtype; anything else is
        // NOT_CONNECTED rather than UNKNOWN.
        this.connectionType = this.connected
                ? initConnectionType(currentNetworkInfo, this.wifi, this.mobile)
                : ConnectionType.NOT_CONNECTED;
    }

    /**
     * Wi-Fi is always fast; mobile is fast only for the listed 3G and LTE-class subtypes. The
     * classification differs from initConnectionType: TD_SCDMA is MOBILE_3G but not fast, and a
     * subtype above LTE such as NETWORK_TYPE_NR (20) is MOBILE_4G but not fast.
     */
    private static boolean isFastConnection(@Nullable final NetworkInfo networkInfo) {
        if (networkInfo != null && networkInfo.isConnected()) {
            final int type = networkInfo.getType();
            final int subType = networkInfo.getSubtype();
            switch (type) {
                case ConnectivityManager.TYPE_WIFI:
                    return true;
                case ConnectivityManager.TYPE_MOBILE:
                    // A mobile subtype that is not listed falls out of both switches and reaches
                    // the final return false.
                    switch (subType) {
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_LTE:
                        case 14: // @see TelephonyManager#NETWORK_TYPE_EHRPD
                        case 15: // @see TelephonyManager#NETWORK_TYPE_HSPAP
                            return true;
                    }
            }
        }
        return false;
    }

    /**
     * The wifi flag is checked before the mobile flag. A connected network that is neither Wi-Fi
     * nor mobile, such as Ethernet, gets UNKNOWN.
     */
    @NonNull
    private static ConnectionType initConnectionType(@Nullable final NetworkInfo info, final boolean wifi, final boolean mobile) {
        if (info == null) {
            return ConnectionType.UNKNOWN;
        }
        if (wifi) {
            return ConnectionType.WIFI;
        }
        if (mobile) {
            final int networkType = info.getSubtype();
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return ConnectionType.MOBILE_2G;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return ConnectionType.MOBILE_3G;
                default:
                    // Unlisted subtypes are compared numerically: LTE (13) and anything above map
                    // to MOBILE_4G, while lower unlisted values such as NETWORK_TYPE_UNKNOWN (0)
                    // map to MOBILE.
                    return networkType >= TelephonyManager.NETWORK_TYPE_LTE
                        ? ConnectionType.MOBILE_4G
                        : ConnectionType.MOBILE;
            }
        }
        return ConnectionType.UNKNOWN;
    }

    /**
     * @return type of current used connection or <code>ConnectionType#UNKNOWN</code> if wasn't manage to determinate it
     */
    @NonNull
    public ConnectionType getConnectionType() {
        return this.connectionType;
    }

    /**
     * Returns flag which indicates is application has access to the Internet
     *
     * @return flag which indicates is application has access to the Internet
     */
    public boolean hasInternetAccess() {
        return this.internetAccess;
    }

    /**
     * Returns flag which indicates if current network connection is fast or not
     *
     * @return flag which indicates if current network connection is fast or not
     */
    public boolean isFastConnection() {
        return this.fastConnection;
    }

    /**
     * Returns flag which indicates if current network connection is metered or not
     *
     * @return flag which indicates if current network connection is metered or not
     */
    public boolean isMeteredNetwork() {
        return this.metered;
    }

    /**
     * Will serialize current network data to json object
     *
     * @return current network data
     */
    @NonNull
    public JsonObject toJson() {
        // Nullable fields (net_type, net_subtype, net_info, wifi_mbps) are written as JSON null
        // when the network is not connected or is not Wi-Fi.
        final JsonObject json = new JsonObject();
        json.addProperty("connected", this.connected);
        json.addProperty("internet_access", this.internetAccess);
        json.addProperty("connection_type", this.connectionType.name());
        json.addProperty("fast_connection", this.fastConnection);
        json.addProperty("metered", this.metered);
        json.addProperty("net_state", this.networkState.name());
        json.addProperty("detailed_net_state", this.detailedNetworkState.name());
        json.addProperty("net_type", this.networkTypeName);
        json.addProperty("net_subtype", this.subTypeName);
        json.addProperty("net_info", this.extraInfo);
        // Link speed from WifiInfo, which the constructor fills only for a connected Wi-Fi
        // network.
        json.addProperty("wifi_mbps", this.wifiInfo == null ? null : this.wifiInfo.getLinkSpeed());
        return json;
    }

    @NonNull
    @Override
    public String toString() {
        return "NetworkStateProvider{" +
                "isConnected=" + this.connected +
                ", connectionType=" + this.connectionType +
                ", mobile=" + this.mobile +
                ", wifi=" + this.wifi +
                ", networkType=" + this.networkType +
                ", networkTypeName=" + this.networkTypeName +
                ", networkSubType=" + this.networkSubType +
                ", subTypeName=" + this.subTypeName +
                ", isTrustedNetwork=" + this.trustedNetwork +
                ", isNetworkValidated=" + this.networkValidated +
                ", hasInternetAccess=" + this.internetAccess +
                ", isFastConnection=" + this.fastConnection +
                ", isMeteredNetwork=" + this.metered +
                ", networkState=" + this.networkState +
                ", detailedNetworkState=" + this.detailedNetworkState +
                ", extraInfo=" + this.extraInfo +
                ", wifiInfo=" + this.wifiInfo +
                ", wifiSSID=" + this.wifiSsid +
                '}';
    }

    /**
     * True only for a NetworkInfo that is non-null, connected and of legacy type TYPE_WIFI.
     */
    private static boolean isWifiNetwork(@Nullable final NetworkInfo info) {
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
