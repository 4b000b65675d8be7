/*
 * Rebuilds the need-to-leave timers, but only while the alert interaction reports that it is in
 * the foreground; otherwise it logs an error and leaves the existing timers untouched.
 */
package com.galvoria.client.controllers;

import android.util.Log;

public final class NeedToLeaveTimerRefresher implements Runnable {
    public final AlertActionHandler.AlertActionInteraction interaction;
    public final NeedToLeaveManager manager;

    public NeedToLeaveTimerRefresher(AlertActionHandler.AlertActionInteraction alertActionInteraction, NeedToLeaveManager needToLeaveManager) {
        this.interaction = alertActionInteraction;
        this.manager = needToLeaveManager;
    }

    @Override
    public final void run() {
        AlertActionHandler.Companion companion = AlertActionHandler.Companion;
        companion.getTAG();
        // The timers are cleared before addTimerIfNeeded runs, so each refresh rebuilds the set
        // from scratch rather than adding to timers from an earlier run.
        if (this.interaction.isInForeground()) {
            this.manager.clearAllTimers();
            this.manager.addTimerIfNeeded();
            return;
        }
        Log.e(companion.getTAG(), "failed to refresh need to leave timers. activity not in foreground");
    }
}
