/*
 * Passes each timer tick on to every registered callback and acts as the TimerRegistrable used by
 * NetworkDeviceConfiguration. The copy-on-write set ignores duplicate registrations and lets
 * callbacks register or unregister while a tick is in progress. Each tick iterates over a
 * snapshot.
 */
package evlaria.device;

import java.util.concurrent.CopyOnWriteArraySet;

public class TimerCollectionsListenersController implements LooperThread.LooperThreadTickCallback, TimerRegistrable {
    public CopyOnWriteArraySet<LooperThread.LooperThreadTickCallback> callbacks = new CopyOnWriteArraySet<>();

    @Override
    public void onTick(long nowMs, long dtMs, int counter) {
        for(LooperThread.LooperThreadTickCallback callback: callbacks){
            callback.onTick(nowMs, dtMs, counter);
        }
    }

    @Override
    public void register(LooperThread.LooperThreadTickCallback listener) {
        callbacks.add(listener);
    }

    @Override
    public void unregister(LooperThread.LooperThreadTickCallback listener) {
        callbacks.remove(listener);
    }
}
