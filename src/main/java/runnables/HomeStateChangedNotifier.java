/*
 * Wraps a single onLeftHome call so it can be posted to a handler or executor. It holds only the
 * listener, and each run calls it again.
 */
package runnables;

import evlaria.location.home.HomeStateChangedListener;

/**
 * Tells a home state listener, on the thread that runs it, that the driver left home.
 */
public final class HomeStateChangedNotifier implements Runnable {

    public final HomeStateChangedListener listener;

    public HomeStateChangedNotifier(HomeStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onLeftHome();
    }
}
