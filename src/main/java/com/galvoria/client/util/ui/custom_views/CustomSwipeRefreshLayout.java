/*
 * A SwipeRefreshLayout that decides whether a pull may fetch tasks. init registers a
 * SwipeRefreshHandler, which on each pull checks getRefreshAllowedStatus and forceRefreshing and
 * forwards fetches through getTasksFromRemote to the host's callback. Before any pull, the host
 * must register a callback and an Activity that implements ForegroundAwareContext; the handler
 * throws if the Activity is missing. Connection and shift state come from the application
 * singleton and its state manager.
 */
package com.galvoria.client.util.ui.custom_views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvoria.client.R;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.controllers.StateManager;
import com.galvoria.client.util.ui.ForegroundAwareContext;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {
    public CustomSwipeRefreshLayoutCallback callback;
    public StateManager stateManager;
    public BringgApp app;
    public boolean forceRefreshing;
    public Activity foregroundContext;

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Runs from both constructors; the application singleton must already exist, since its state
     * manager is read here.
     */
    public final void init() {
        this.app = BringgApp.getInstance();
        this.stateManager = app.getStateManager();
        // The spinner cycles through these colors in this order.
        this.setColorSchemeResources(R.color.progress_bar, R.color.simple_green, R.color.simple_orange, R.color.red);
        this.setOnRefreshListener(new SwipeRefreshHandler(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // An IllegalArgumentException from the superclass's touch handling is swallowed, and
            // the event is reported as consumed.
            return super.onTouchEvent(event);
        }
        catch (IllegalArgumentException exception)
        {
            return true;
        }
    }

    /**
     * Receives requests to fetch tasks
     */
    public interface CustomSwipeRefreshLayoutCallback {
        /**
         * Fetches task from remote
         */
        void getTasksFromRemote();
    }

    public void setCustomSwipeRefreshLayoutCallback(CustomSwipeRefreshLayoutCallback value) {
        callback = value;
    }

    /**
     * Must be called before the user swipes to refresh.
     *
     * @param foregroundAwareContext an Activity implementing ForegroundAwareContext
     */
    public void setForegroundAwareContext(Activity foregroundAwareContext)
    {
        if (!(foregroundAwareContext instanceof ForegroundAwareContext))
        {
            // Anything that does not implement the interface is rejected at once, so a wrong
            // argument fails here rather than on a later pull.
            throw new RuntimeException("foregroundAwareContext must implement ForegroundAwareContext");
        }

        this.foregroundContext = foregroundAwareContext;
    }

    /**
     * @return value matching REFRESH_PULL_STATUS_*, 0 means 'refresh allowed'
     */
    public int getRefreshAllowedStatus() {

        // Offline is checked first, so a driver who is both offline and off shift gets 2, not 1.
        if (!app.isConnectionStatusOnline()) {
            return REFRESH_PULL_STATUS_STATUS_OFFLINE;
        } else if (!stateManager.isOnShift()) {
            return REFRESH_PULL_STATUS_DRIVER_OFF_SHIFT;
        }
        return REFRESH_PULL_STATUS_OK;
    }

    public void setForceRefreshing(boolean value) {
        forceRefreshing = value;
    }

    public void getTasksFromRemote() {
        // Without a callback, a fetch request is dropped.
        if (callback != null)
            callback.getTasksFromRemote();
    }

    /**
     * SwipeRefreshHandler keeps its own copies of 1 and 2 and tests 0 as a literal, so these
     * values must stay in step with it.
     */
    private static final int REFRESH_PULL_STATUS_OK = 0;
    private static final int REFRESH_PULL_STATUS_DRIVER_OFF_SHIFT = 1;
    private static final int REFRESH_PULL_STATUS_STATUS_OFFLINE = 2;
}
