/*
 * Works as a tagged union. Three constructors choose between notifying a shift-start callback,
 * notifying a home-state listener and starting connectivity observation on a network manager, and
 * run dispatches on kind.
 */
package app.database;

import evlaria.connection.http.api.NetworkConnectionManager;
import evlaria.location.home.HomeStateChangedListener;
import evlaria.shift.StartShiftCallback;

/**
 * One Runnable for several main-thread actions; kind is set by the constructor overload.
 */
public final class HomeStateChangedRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public HomeStateChangedRunnable(StartShiftCallback callback) {
        kind = 0;
        target = callback;
    }

    public HomeStateChangedRunnable(HomeStateChangedListener listener) {
        kind = 1;
        target = listener;
    }

    public HomeStateChangedRunnable(NetworkConnectionManager manager) {
        kind = 2;
        target = manager;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((StartShiftCallback) target).onShiftStarted();
                break;
            case 1:
                ((HomeStateChangedListener) target).onGotHome();
                break;
            // Reached for kind 2, the value the manager constructor sets.
            default:
                // Starts tracking; StartupRunnable's kind 6 removes the observer again.
                NetworkConnectionManager manager = (NetworkConnectionManager) target;
                // observeForever must be called on the main thread and has no lifecycle owner. The
                // observer therefore stays attached until it is removed explicitly.
                manager.connectivityLiveData.observeForever(manager.connectivityObserver);
                break;
        }
    }
}
