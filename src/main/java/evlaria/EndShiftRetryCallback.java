/*
 * End-shift outcome handler that logs the user out through the client's static logout, whatever
 * the result: success, server failure, or retry-later.
 */
package evlaria;

import evlaria.shift.EndShiftCallback;

public class EndShiftRetryCallback implements EndShiftCallback {
    public final BringgSDKClient client;

    public EndShiftRetryCallback(BringgSDKClient client) {
        this.client = client;
    }

    @Override
    public void onEndShiftSuccess() {
        BringgSDKClient.logoutUser(client);
    }

    @Override
    public void onEndShiftFailure(int serverCode) {
        BringgSDKClient.logoutUser(client);
    }

    @Override
    public void onEndShiftRetryLater() {
        BringgSDKClient.logoutUser(client);
    }
}
