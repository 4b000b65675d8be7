/*
 * Tracks whether the device is online as a single StateNetwork value, fed from
 * NetworkConnectivityLiveData. onConnectivityChanged maps each connectivity report to a state.
 * updateState records only real changes, and each change schedules a TaggedTask on the disk
 * executor. init reads the current connection once, and startTracking and stopTracking post their
 * runnables to the main thread.
 */
package evlaria.connection.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.lifecycle.Observer;

import app.scan.ConnectivityObserver;

import app.database.HomeStateChangedRunnable;
import app.database.StartupRunnable;

import evlaria.connection.NetworkConnectivityLiveData;
import evlaria.connection.enums.StateNetwork;
import evlaria.storage.kvs.KeyValueStorage;
import evlaria.util.Executors;

import app.dispatch.TaggedTask;

public class NetworkConnectionManager {

    public static final String PREF_KEY_NETWORK_CHANGED_TS = "network changed ts";
    public static final String PREF_KEY_NETWORK_CHANGED_CURRENT_STATE = "current network state";
    public static final String PREF_KEY_NETWORK_CHANGED_PREVIOUS_STATE = "previous network state";

    public final KeyValueStorage storage;
    public final NetworkConnectivityLiveData connectivityLiveData;

    /**
     * The state starts as unknown, so an init that reads a null connection state schedules no
     * task.
     */
    public StateNetwork state = StateNetwork.NETWORK_STATE_UNKNOWN;

    @VisibleForTesting
    public Observer<Boolean> connectivityObserver = new ConnectivityObserver(this);

    @NonNull
    public final Executors executors;

    public NetworkConnectionManager(@NonNull NetworkConnectivityLiveData connectivityLiveData,
                                    @NonNull KeyValueStorage keyValueStorage,
                                    @NonNull Executors executors) {
        this.connectivityLiveData = connectivityLiveData;
        this.storage = keyValueStorage;
        this.executors = executors;
    }

    @VisibleForTesting
    public void onConnectivityChanged(@Nullable Boolean isConnected) {
        updateState(isConnected == null ? StateNetwork.NETWORK_STATE_UNKNOWN :
                isConnected ? StateNetwork.NETWORK_STATE_ONLINE : StateNetwork.NETWORK_STATE_OFFLINE);
    }

    public void init() {
        onConnectivityChanged(connectivityLiveData.hasActiveConnection());
    }

    public void startTracking() {
        executors.mainThread().execute(new HomeStateChangedRunnable(this));
    }

    public void stopTracking() {
        executors.mainThread().execute(new StartupRunnable(this));
    }

    /**
     * Synchronized so that two concurrent reports cannot both see the old state and both schedule
     * a task. A repeated state, such as two offline reports in a row, returns early and schedules
     * nothing.
     */
    public synchronized void updateState(StateNetwork newState) {
        if (newState == state) return;
        state = newState;

        executors.disk().execute(new TaggedTask(this, newState));
    }
}
