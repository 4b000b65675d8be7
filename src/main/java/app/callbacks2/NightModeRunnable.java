/*
 * Applies the stored night mode as the app-wide AppCompat default when run, so the change can be
 * posted or deferred like any Runnable.
 */
package app.callbacks2;

import androidx.appcompat.app.AppCompatDelegate;

public final class NightModeRunnable implements Runnable {
    public final int nightMode;

    public NightModeRunnable(int nightMode) {
        this.nightMode = nightMode;
    }

    @Override
    public void run() {
        AppCompatDelegate.setDefaultNightMode(nightMode);
    }
}
