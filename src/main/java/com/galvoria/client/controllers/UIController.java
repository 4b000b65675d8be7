/*
 * Tracks whether the whole app process is in the foreground and which activity was resumed most
 * recently, so other code can ask for an activity to show UI on. Foreground state comes from
 * process lifecycle events, and the top activity comes from per-activity callbacks; init must be
 * called once with the Application to start receiving both. getForegroundActivity combines the
 * two, handing out the top activity only while the process is started.
 */
package com.galvoria.client.controllers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.galvoria.client.util.BringgImageLoader;
import com.galvoria.client.util.UIState;

public class UIController implements TopActivityProvider, Application.ActivityLifecycleCallbacks, LifecycleObserver {
    @Nullable
    public UIState uiState;
    @Nullable
    public Activity topActivity;
    /**
     * Set true on process ON_START and false on ON_STOP, so it reflects the process as a whole
     * rather than any single activity.
     */
    public boolean inForeground;

    public UIController() {

    }

    public void init(@NonNull Application app) {
        app.registerActivityLifecycleCallbacks(this);
        // The process-level lifecycle fires ON_START when the first activity starts and ON_STOP
        // after the last one stops, which drives the two handlers below.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void appInForeground() {
        inForeground = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void appInBackground() {
        inForeground = false;
    }

    public boolean isAppInForeground() {
        return inForeground;
    }

    @Nullable
    public Activity getForegroundActivity() {
        // A stale top activity can remain set after the app goes to the background, so callers get
        // null then instead of an activity that cannot show UI.
        return inForeground ? topActivity : null;
    }


    @Override
    @Nullable
    public Activity getTopActivity() {
        return topActivity;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedState) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Recorded on resume, so the last activity to reach the resumed state wins even if an
        // older one is still started.
        topActivity = activity;
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Image loads are tagged with the activity's simple class name, so pending requests for
        // this screen are cancelled once it is gone.
        BringgImageLoader.Companion.getInstance(activity).cancelTag(activity.getClass().getSimpleName());
        // Only the current top is cleared, so destroying an older activity in the back stack keeps
        // the reference to a newer, still-live one.
        if (activity == topActivity) {
            topActivity = null;
        }
    }

    public void onAppClosed() {
        topActivity = null;
    }
}
