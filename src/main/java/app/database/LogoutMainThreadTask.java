/*
 * Two main-thread outcomes share one Runnable, chosen by the constructor. It either reports a
 * failed shift start with the general error code, or publishes a logout on the SDK client and
 * notifies the client's login-state listener.
 */
package app.database;

import evlaria.BringgSDKClient;
import evlaria.shift.StartShiftCallback;

/**
 * One Runnable for several main-thread actions; kind is set by the constructor overload.
 */
public final class LogoutMainThreadTask implements Runnable {
    public final int kind;
    public final Object target;

    public LogoutMainThreadTask(StartShiftCallback callback) {
        kind = 0;
        target = callback;
    }

    public LogoutMainThreadTask(BringgSDKClient client) {
        kind = 1;
        target = client;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // A start-shift error code with no meaning of its own is a general error.
                ((StartShiftCallback) target).onShiftStartFailed(StartShiftCallback.RESULT_CODE_GENERAL_ERROR);
                break;
            default:
                BringgSDKClient client = (BringgSDKClient) target;
                // setValue requires the main thread and delivers synchronously, so active
                // observers see the logged-out state before the listener call below.
                client.loggedInLiveData.setValue(false);
                // The app hears of the logout: a server 401 as an authentication error.
                if (client.unauthorizedByServer) {
                    client.loginStateListener.onAuthenticationError();
                } else {
                    client.loginStateListener.onLoggedOut();
                }
                break;
        }
    }
}
