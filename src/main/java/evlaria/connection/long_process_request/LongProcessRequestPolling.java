/*
 * Holds the state of one polling cycle: the status provider, the shared request holder, the
 * listener for results, and the running flag and thread that the monitor sets when starting or
 * stopping polling.
 */
package evlaria.connection.long_process_request;

import androidx.annotation.NonNull;

import java.util.List;

public class LongProcessRequestPolling {

    public static final String TAG = "LongProcessRequestPolling";

    public final LongProcessRequestProvider provider;
    public final LongProcessListHolder holder;
    public final PollingListener listener;
    /**
     * Written directly by the monitor; isRunning simply returns it.
     */
    public boolean running;
    public Thread thread;


    public LongProcessRequestPolling(@NonNull LongProcessRequestProvider provider,
                                     @NonNull LongProcessListHolder holder,
                                     @NonNull PollingListener listener)
    {
        this.provider = provider;
        this.holder = holder;
        this.listener = listener;
    }


    public boolean isRunning() {
        return running;
    }

    public interface PollingListener {
        void onLongProcessRequestPollingResponse(@NonNull List<LongProcessResponse> longProcessResponses);
    }
}
