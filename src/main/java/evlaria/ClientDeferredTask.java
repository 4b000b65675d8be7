/*
 * Work deferred from a client, chosen by mode: 0 wipes SDK storage, and any other value ends the
 * shift.
 */
package evlaria;

final public class ClientDeferredTask implements Runnable {
    public final BringgSDKClient client;
    public final int mode;

    public ClientDeferredTask(BringgSDKClient owner, int mode) {
        this.mode = mode;
        this.client = owner;
    }

    @Override
    final public void run() {
        switch (mode) {
            case 0: {
                // A client the server marked unauthorized clears storage without logs; otherwise
                // the regular clear runs.
                if (client.unauthorizedByServer) {
                    client.getSdkDbStorage().clearStorageWithoutLogs();
                } else {
                    client.getSdkDbStorage().clearStorage();
                }
                break;
            }
            default: {
                // The retry callback logs the user out on success, failure or retry-later alike.
                client.shiftStatusUpdater.endShift(new EndShiftRetryCallback(client), client.getLastLocation());
                break;
            }
        }
    }
}
