/*
 * Exposes device connectivity as a LiveData of Boolean. The value is fed from three sources: the
 * current network state when the LiveData becomes active, system network callbacks while it is
 * observed, and external updateState calls. An available network only counts once
 * connectivityChecker has probed it on a background thread, while a lost network is published at
 * once. When nothing observes it, hasActiveConnection falls back to reading the system network
 * state directly.
 */
package evlaria.connection

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import androidx.lifecycle.LiveData
import evlaria.connection.enums.StateNetwork
import evlaria.connection.interfaces.ConnectivityChecker
import evlaria.connection.interfaces.NetworkStateUpdateable
import evlaria.logging.BringgLog
import evlaria.logging.LogTag
import evlaria.util.annotations.Mockable
import kotlin.concurrent.thread

/**
 * Checks for network connection and exposes the current connectivity state.
 */
@Mockable
class NetworkConnectivityLiveData(
    context: Context,
    private val connectivityChecker: ConnectivityChecker,
) : LiveData<Boolean>(), ConnectivityChecker, NetworkStateUpdateable {

    private val connectivityManager: ConnectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * onAvailable does not publish true directly; it starts a reachability probe. onLost publishes
     * false without probing.
     */
    private val connectivityManagerCallback = object : ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
            // Checking internet connectivity is needed as we cannot confirm via
            // onAvailable event that network has been validated
            checkConnectivity()
        }

        override fun onLost(network: Network) {
            publishState(false)
        }
    }

    /**
     * A fresh thread is started for each call because hasActiveConnection blocks on network
     * requests. Its result reaches observers through postValue.
     */
    private fun checkConnectivity() {
        thread(start = true) {
            publishState(connectivityChecker.hasActiveConnection())
        }
    }

    /**
     * While observed, this returns the last published value, and null (nothing published yet)
     * counts as false. Unobserved, it reads the device network state instead, without any
     * reachability probe.
     */
    override fun hasActiveConnection() =
        // If no observers are tracking changes, manually checking for network connection
        // Otherwise last posted event is trustworthy
        if (!hasActiveObservers()) isNetworkAvailable() else value == true

    /**
     * Returns whether the device has a connected network.
     * This reflects the device network `state` - (`isConnected`)
     * but NOT reachability state
     * */
    private fun isNetworkAvailable(): Boolean {
        // On Q and later, the active network needs the INTERNET capability plus a cellular, Wi-Fi
        // or VPN transport. For example, a network with INTERNET but only an Ethernet transport
        // returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val network = connectivityManager.activeNetwork
            val capabilities = network?.let { connectivityManager.getNetworkCapabilities(it) }
            if (capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
                && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN))
            ) {
                return true
            }
        } else {
            // A missing active NetworkInfo means no connection.
            val activeNetwork = connectivityManager.activeNetworkInfo ?: return false
            if (activeNetwork.isAvailable && activeNetwork.isConnected)
                return true
        }
        return false
    }

    /**
     * The current state is published before the callback is registered, so new observers get a
     * value without waiting for a network event. onInactive unregisters this same callback object.
     */
    override fun onActive() {
        super.onActive()
        publishState(isNetworkAvailable())

        // From N on, the default network is tracked. Before N, the request is limited to cellular
        // and Wi-Fi transports.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(connectivityManagerCallback)
        } else {
            val networkRequest = NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build()

            connectivityManager.registerNetworkCallback(
                networkRequest,
                connectivityManagerCallback
            )
        }
    }

    override fun onInactive() {
        super.onInactive()
        connectivityManager.unregisterNetworkCallback(connectivityManagerCallback)
    }

    /**
     * UNKNOWN is ignored, and every state other than ONLINE means unavailable. A state is
     * published only when it differs from the current value; for example, ONLINE while the value
     * is already true posts nothing.
     */
    override fun updateState(state: StateNetwork) {
        if (state == StateNetwork.NETWORK_STATE_UNKNOWN)
            return
        val isAvailable = state == StateNetwork.NETWORK_STATE_ONLINE
        if (value != isAvailable) {
            publishState(isAvailable)
        }
    }

    /**
     * Posts the state, which can be done from any thread, and logs the capabilities or NetworkInfo
     * of the active network next to it.
     */
    private fun publishState(isAvailable: Boolean) {
        postValue(isAvailable)
        BringgLog.info(
            LogTag.NETWORK_CONNECTIVITY,
            "firing [$isAvailable], active network = ${connectivityManager.run {
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
                    activeNetwork?.let { connectivityManager.getNetworkCapabilities(it) }
                else activeNetworkInfo
            }}")
    }
}
