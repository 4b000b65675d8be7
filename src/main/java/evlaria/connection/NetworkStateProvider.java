/*
 * Looks up the ConnectivityManager from the stored context on every call and hands it to
 * NetworkState, so each call returns a fresh snapshot.
 */
package evlaria.connection;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.annotation.NonNull;

/**
 * Network state provider, which will check data for usage in driver sdk
 */
public class NetworkStateProvider {

    @NonNull
    public final Context context;

    public NetworkStateProvider(@NonNull final Context context) {
        this.context = context;
    }

    @NonNull
    public NetworkState getCurrentNetworkState() {
        // The lookup may return null; NetworkState treats a null manager as not connected.
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return new NetworkState(this.context, connectivityManager);
    }
}
