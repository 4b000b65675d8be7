/*
 * Pairs a waiting thread with one wake-up: lock clears released and waits on the monitor, and
 * unlock notifies at most once until the next lock.
 */
package evlaria.connection.http.base;

import static evlaria.logging.BringgLog.debug;

public class SmartLocker {
    public final Object monitor = new Object();

    public Object getLocker() { return monitor; }

    public boolean released = false;

    /**
     * Callers must synchronize on getLocker() first, as wait requires holding its monitor.
     */
    public void lock() throws InterruptedException {
        released = false;
        debug("SmartLocker", "wait");
        monitor.wait();
    }

    public void unlock() {
        if (released) {
            debug("SmartLocker", "try to release locker before again, but blocked.");
            return;
        }
        debug("SmartLocker", "notify");
        monitor.notify();
        released = true;
    }
}
