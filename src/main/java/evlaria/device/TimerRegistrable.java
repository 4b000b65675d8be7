/*
 * Registration interface for LooperThread tick callbacks, which are added and removed by
 * reference.
 */
package evlaria.device;

/**
 * Adds and removes callbacks of a shared timer's ticks.
 */
public interface TimerRegistrable {
    void register(LooperThread.LooperThreadTickCallback listener);

    void unregister(LooperThread.LooperThreadTickCallback listener);
}
