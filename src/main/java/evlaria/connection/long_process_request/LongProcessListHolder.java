/*
 * Keeps the pending long-process requests keyed by request id, with every access synchronized on
 * the holder. The monitor fills it on insert and empties it on removal or reset, and the polling
 * object shares the same instance.
 */
package evlaria.connection.long_process_request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.connection.http.models.WrappedRequest;
import evlaria.logging.BringgLog;

import java.util.Collection;
import java.util.HashMap;

public class LongProcessListHolder {

    /**
     * Key is the wrapped request's id. Inserting a second request with the same id replaces the
     * first.
     */
    public HashMap<String, LongProcessRequest> requests;

    public LongProcessListHolder(){
        requests = new HashMap<>();
    }

    public synchronized void insert(@NonNull LongProcessRequest requestLongProcess){
        requests.put(requestLongProcess.getId(), requestLongProcess);
        BringgLog.info("LongProcessListHolder", "insert " + requestLongProcess.request);
    }

    public synchronized @Nullable LongProcessRequest remove(@NonNull String requestId){
        return requests.remove(requestId);
    }

    public synchronized boolean exist(@NonNull String requestId){
        return requests.containsKey(requestId);
    }

    public synchronized void clear(){
        requests.clear();
    }

    public synchronized boolean isEmpty() {
        return requests.isEmpty();
    }

    /**
     * HashMap.keySet is a view backed by the map, not a copy, so later inserts and removals show
     * through in the returned collection.
     */
    public synchronized @NonNull Collection<String> getIds() {
        return requests.keySet();
    }

    /**
     * Pairs a sent request with the callback that receives its progress updates; its id is always
     * taken from the request.
     */
    public static class LongProcessRequest{
        public WrappedRequest request;
        public LongProcessResponseCallback callback;

        public LongProcessRequest(@NonNull WrappedRequest request, @NonNull LongProcessResponseCallback callback){
            this.request = request;
            this.callback = callback;
        }

        public String getId() {
            return request.getId();
        }

    }
}
