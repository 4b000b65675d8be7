/*
 * A thread that reads shared state from the polling object on every round: the running flag, the
 * ids from its holder, the API through its provider, and the listener for parsed responses.
 * Setting running to false stops the loop only at the next check, after the sleep. An interrupt
 * ends the thread at the sleep.
 */
package workers;

import evlaria.connection.long_process_request.LongProcessApi;
import evlaria.connection.long_process_request.LongProcessRequestPolling;
import evlaria.connection.long_process_request.LongProcessResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Polling thread: while polling runs, asks the server for the state of every pending long-process
 * request and hands the reported states to the polling listener, then waits before the next ask.
 * An interrupt ends it.
 */
public class LongProcessPollingTask extends Thread {
    public static final long POLLING_INTERVAL_MS = 3000L;

    public final LongProcessRequestPolling polling;

    public LongProcessPollingTask(LongProcessRequestPolling polling) {
        this.polling = polling;
    }

    @Override
    public void run() {
        while (polling.running) {
            JSONObject result = polling.provider.api.getLongProcessRequests(polling.holder.getIds());
            // A failed result, or one without the array, skips delivery for this round, but the
            // thread still sleeps and asks again.
            JSONArray items = polling.provider.isSuccess(result) ? result.optJSONArray(LongProcessApi.KEY_LONG_PROCESS) : null;
            if (items != null) {
                List<LongProcessResponse> responses = new ArrayList<>(items.length());
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    // Entries that are not objects are dropped, so the list can be shorter than
                    // the array.
                    if (item != null) {
                        responses.add(new LongProcessResponse(item));
                    }
                }
                polling.listener.onLongProcessRequestPollingResponse(responses);
            }
            try {
                Thread.sleep(POLLING_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
