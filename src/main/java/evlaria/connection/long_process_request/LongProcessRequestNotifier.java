/*
 * Maps each long-process id to a set of progress callbacks and fans each response out to them,
 * with every method synchronized on the notifier. After the callbacks run, a DONE or FAILED
 * response triggers the listener's onDone, which lets the monitor drop the finished id.
 */
package evlaria.connection.long_process_request;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.collection.ArraySet;

import evlaria.logging.BringgLog;

import java.util.HashMap;

public class LongProcessRequestNotifier {

    public static final String TAG = "LongProcessRequestNotifier";
    /**
     * The monitor also edits this map directly, under the same lock, when it removes an id
     * outright.
     */
    public HashMap<String, ArraySet<LongProcessResponseCallback>> callbacksByKey;
    public final LongProcessRequestNotifierListener listener;

    public LongProcessRequestNotifier(@NonNull LongProcessRequestNotifierListener listener){
        this.callbacksByKey = new HashMap<>();
        this.listener = listener;
    }

    @MainThread
    public synchronized void dispatch(@NonNull String key, @NonNull LongProcessResponse longProcessResponse){
        ArraySet<LongProcessResponseCallback> callbackArrayList = callbacksByKey.get(key);
        if (callbackArrayList == null){
            BringgLog.error(TAG, "invoke, not contain key " + key);
            return;
        }
        for (LongProcessResponseCallback callback: callbackArrayList){
            callback.onProgressUpdate(longProcessResponse);
        }
        if (longProcessResponse.state == LongProcessResponse.DONE || longProcessResponse.state == LongProcessResponse.FAILED) {
            listener.onDone(key);
        }
    }

    public synchronized void clear() {
        callbacksByKey.clear();
    }

    /**
     * An ArraySet holds a given callback only once, so registering the same callback twice under
     * one key has no further effect.
     */
    public synchronized void register(@NonNull String key, @NonNull LongProcessResponseCallback callback){
        ArraySet<LongProcessResponseCallback> callbacks = callbacksByKey.get(key);
        if (callbacks == null){
            callbacks = new ArraySet<>();
            callbacksByKey.put(key, callbacks);
        }
        callbacks.add(callback);
    }

    /**
     * Removes the key altogether once its last callback is gone, so a later dispatch for it only
     * logs.
     */
    public synchronized void unregister(@NonNull String key, @NonNull LongProcessResponseCallback callback){
        ArraySet<LongProcessResponseCallback> callbacks = callbacksByKey.get(key);
        if (callbacks == null){
            BringgLog.error(TAG, "unregister, not contain key " + key);
            return;
        }
        callbacks.remove(callback);
        if (callbacks.isEmpty()){
            callbacksByKey.remove(key);
        }
    }

    public interface LongProcessRequestNotifierListener {
        void onDone(@NonNull String idLongProcess);
    }
}
