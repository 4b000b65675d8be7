/*
 * Shows a small overlay window at the top of the screen that lists the driver's active tasks or
 * one task's waypoints. onCreate makes the window a non-modal overlay, then continues only if no
 * other instance is registered, the intent carries the launched-via-click flag, and no instance is
 * currently resumed. With one active task it goes straight to that task's WayPointFragment; with
 * several it shows ActiveTaskListFragment, whose selection comes back through
 * onActiveTaskSelected; with none it stops FloatingLayoutService and closes. The static
 * currentActivity and active fields coordinate instances across lifecycle callbacks, and the
 * activity finishes as soon as it is paused.
 */
package com.galvoria.client.ui.activities;

import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.galvoria.client.R;
import com.galvoria.client.controllers.PermissionsManager;
import com.galvoria.client.controllers.UIController;
import com.galvoria.client.controllers.actions.task.start.AppTaskStartResult;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.services.FloatingLayoutService;
import com.galvoria.client.ui.Views.ChooseActivityTypeView;
import com.galvoria.client.ui.fragments.ActiveTaskListFragment;
import com.galvoria.client.ui.fragments.FullScreenDialog;
import com.galvoria.client.ui.fragments.TaskActionsFragment;
import com.galvoria.client.ui.fragments.WayPointFragment;

import evlaria.actions.ActionData;
import evlaria.content.ResultCallback;
import evlaria.models.configuration.Configuration;
import evlaria.models.configuration.ShareWithCustomerOptions;
import evlaria.models.configuration.TaskActionItem;
import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;

import java.util.List;

public class FloatingLayoutActivity extends BaseActivity implements WayPointFragment.WayPointFragmentInteractionListener, ActiveTaskListFragment.ActiveTaskListener, FullScreenDialog.FullScreenDialogInterface {

    public static String KEY_EXTRA_LAUNCHED_VIA_CLICK = "launched_via_click";
    /**
     * Set in onCreate by the first instance that gets past the check. Cleared in onStop, and in
     * onDestroy only if it still points to this instance.
     */
    public static BaseActivity currentActivity;
    public final String className = FloatingLayoutActivity.class.getName();
    /**
     * True from onResume until onStop; a new instance created while it is true finishes at once.
     */
    public static boolean active = false;
    /**
     * The task whose waypoints are shown. It is null until showTaskWaypoints runs, and
     * getLocalTask returns it for any id.
     */
    public Task currentTask;

    @Override
    public void finish() {
        super.finish();
        // Plays the overlay's exit animation on every finish, including those triggered by onPause
        // and by back navigation.
        overridePendingTransition(R.anim.float_layout_anim_in, R.anim.floating_layout_anim_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.float_layout_anim_in, R.anim.floating_layout_anim_out);
        super.onCreate(savedInstanceState);

        // Not-touch-modal lets touches outside this window reach the windows behind it, while
        // watch-outside-touch still reports those touches to this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // From Android O on, the window uses the application-overlay window type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        }
        params.gravity = Gravity.TOP;
        // The window is anchored to the top and pushed down by the configured y offset in pixels.
        params.y = getResources().getInteger(R.integer.floating_layout_y_position);
        getWindow().setAttributes(params);

        setContentView(R.layout.activity_floating_layout);

        // When an instance is already registered, this one logs and returns with its layout set
        // but no fragment; it then closes at its first onPause.
        if (currentActivity != null) {
            ActionMonitor.getInstance().onError(className, "currentActivity already active");
            return;
        } else {
            currentActivity = this;
        }

        // Make sure it was launched via a click
        Bundle bundleExtras = getIntent().getExtras();
        boolean launchedViaClick = false;

        if (bundleExtras != null) {
            launchedViaClick = bundleExtras.getBoolean(KEY_EXTRA_LAUNCHED_VIA_CLICK);
        }

        // Any other launch, including one reading this intent after onResume has cleared the flag,
        // is redirected to TaskListActivity.
        if (!launchedViaClick) {
            startActivity(new Intent(this, TaskListActivity.class));
            finish();
            ActionMonitor.getInstance().onError(className, "launchedViaClick is false");
            return;
        }

        // Allow only a single active instance.
        if (active) {
            finish();
            ActionMonitor.getInstance().onError(className, "already active");
            return;
        }

        // Getting list of active tasks and inflating relevant fragment into the activity layout.
        List<Task> activeTasks = getActiveTasks();
        int activeTasksSize = activeTasks.size();

        // Exactly one task skips the chooser and several show the list. Zero tasks leaves nothing
        // to show, so FloatingLayoutService is stopped as well before closing.
        if (activeTasksSize == 1) {
            Task task = activeTasks.get(0);
            showTaskWaypoints(task);
        } else if (activeTasksSize > 1) {
            Fragment fragment = ActiveTaskListFragment.newInstance();
            showFragment(fragment);
        } else {
            ActionMonitor.getInstance().onError(className, "active task list is empty");
            stopService(new Intent(this, FloatingLayoutService.class));
            finish();
        }
    }

    public final void showTaskWaypoints(Task task) {

        // The waypoint view uses the maximum height, and the sizes are applied before the fragment
        // is shown.
        int height = getResources().getDimensionPixelSize(R.dimen.floating_layout_max_height);
        int innerHeight = getResources().getDimensionPixelSize(R.dimen.floating_layout_inner_view_height);

        updateScreenHeight(height, innerHeight);

        // Passing the task id and its current waypoint id to the fragment.
        currentTask = task;
        Fragment fragment = WayPointFragment.newInstance(currentTask.getId(), currentTask.getCurrentWayPointId());

        showFragment(fragment);
    }

    /**
     * Every fragment, including the task list, is added under the tag "WayPointFragment" and
     * pushed on the back stack, so each back press pops one screen. onBackPressed closes the
     * activity when the stack empties.
     */
    public final void showFragment(Fragment fragment) {
        // Switching the current fragment with the provided fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, "WayPointFragment")
                .setCustomAnimations(R.anim.float_layout_anim_in, R.anim.floating_layout_anim_out)
                .addToBackStack(null)
                .commit();
    }

    /**
     * The outer container gets the whole height plus the extra padding; for example, 400 px and 16
     * px give 416 px. The inner view gets innerHeight and the configured elevation.
     */
    public void updateScreenHeight(int wholeHeight, int innerHeight) {
        int pitch = getResources().getDimensionPixelSize(R.dimen.floating_layout_extra_padding);
        int elevation = getResources().getDimensionPixelSize(R.dimen.floating_layout_elevation);
        LinearLayout linearLayout = findViewById(R.id.main_ll);
        RelativeLayout relativeLayout = findViewById(R.id.relativeLayout);
        linearLayout.getLayoutParams().height = wholeHeight + pitch;
        relativeLayout.getLayoutParams().height = innerHeight;
        ViewCompat.setElevation(relativeLayout, elevation);
    }

    // Getting list of active tasks from the content manager.
    @Override
    public List<Task> getActiveTasks() {
        return getContentManager().getActiveTasks();
    }

    @Override
    public void onActiveTaskSelected(final Task task) {
        showTaskWaypoints(task);
    }

    @Override
    public void onWayPointSelected(long taskId, long wayPointId) {

    }

    @Override
    public void onWayPointProgress(long wayPointId) {

    }

    @Override
    public void setContentView() {
        // Uses the same layout that onCreate sets directly.
        setContentView(R.layout.activity_floating_layout);
    }

    @Override
    public BaseActivity.PopupReceiver getPopupReceiver() {
        // Returns null, so this activity supplies no popup receiver.
        return null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Once the framework has popped an entry, an empty back stack would leave the container
        // with no fragment, so the activity closes. From a single waypoint screen, for example,
        // one back press closes the overlay.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The overlay never outlives losing the foreground; it closes whenever it is paused.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
        // Clears the click flag on this activity's intent, so any later read of that same intent
        // treats it as not launched via a click.
        getIntent().putExtra(KEY_EXTRA_LAUNCHED_VIA_CLICK, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared at stop, so an overlay created after this one stops passes the checks in
        // onCreate even before this one is destroyed.
        active = false;
        currentActivity = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This guard keeps an instance that onCreate rejected from clearing the registration of
        // the instance that owns it.
        if (currentActivity == this) {
            currentActivity = null;
        }
    }

    @Override
    public UIController getUiController() {
        return getApp().getUiController();
    }

    @Override
    public void close(Fragment fragment) {
        finish();
    }

    @Override
    public Task getLocalTask(long taskId) {
        // Ignores taskId and returns whichever task is currently shown, which may be null.
        return currentTask;
    }

    @Override
    public Configuration getConfig() {
        return getApp().getConfig();
    }

    @Override
    public int getCurrentUserActivity() {
        return getApp().getCurrentUserActivity();
    }

    @Override
    public int getCurrentUserActivityConfidenceLevel() {
        return getApp().getCurrentActivityConfidenceLevel();
    }

    @Override
    public String getAuthenticationToken() {
        return getApp().getAuthenticationToken();
    }

    @Override
    public boolean isStreetViewEnabled() {
        return getApp().getConfig().getFeatureFlags().isStreetViewEnabled();
    }

    @Override
    public List<Task> getTasksByStatus(int... status) {
        return getContentManager().getTasksByStatus(status);
    }

    /**
     * Left empty, so task start requests from the overlay's fragments are not acted on and
     * resultCallback is never called.
     */
    @Override
    public void tryStartTask(@NonNull final Task task, @NonNull final ResultCallback<AppTaskStartResult> resultCallback) {

    }

    @Override
    public void onCallCustomer(@NonNull final View phoneItem, @NonNull Waypoint waypoint) {
        // Both customer contact actions pass currentTask, so they rely on a task's waypoints being
        // shown.
        getApp().getCustomerPhoneActionsExecutor().onCallCustomer(FloatingLayoutActivity.this, currentTask, waypoint, phoneItem);

    }

    @Override
    public void onMessageCustomer(@NonNull final Waypoint waypoint) {
        getApp().getCustomerPhoneActionsExecutor().onMessageCustomer(FloatingLayoutActivity.this, currentTask, waypoint, null, null);
    }

    @Override
    public boolean isWatchedByCustomer(long orderId) {
        // The overlay always reports that no customer is watching.
        return false;
    }

    @Nullable
    @Override
    public Location getLastLocation() {
        return getApp().getLastLocation();
    }

    /**
     * This method and the action, form, scan, photo, tip, cash, signature and address-comment
     * callbacks below are empty, so those flows do nothing from the overlay.
     */
    @Override
    public void startBrowserAction(@NonNull ActionData actionData, @NonNull String url, @NonNull String orderId) {

    }

    @Override
    public void removeTaskActionFragment() {

    }

    @Override
    public void handleActionClicked(@NonNull TaskActionsFragment taskActionsFragment, @NonNull List<TaskActionItem> actionItemList, @NonNull TaskActionItem taskActionItem, long taskId, long waypointId, boolean isComplete, boolean isConfirmed) {

    }

    @Override
    public void openForm(@NonNull ActionData actionData) {

    }

    @Override
    public void resyncTasks() {

    }

    @Override
    public void onActivityTypeSelected(long taskId, long customActivityTypeId, ChooseActivityTypeView.TypeActivity activity) {

    }

    @Override
    public void onClose(@NonNull TaskActionsFragment taskActionsFragment) {

    }

    @Override
    public void startScanActivity(@NonNull ActionData actionData, boolean consolidate) {

    }

    @Override
    public void takePicture(@NonNull ActionData actionData) {

    }

    @Override
    public void startCollectTipActivity(boolean takePicture, @NonNull ActionData actionData) {

    }

    @Override
    public void startCollectCashActivity(@NonNull ActionData actionData, @NonNull Task task) {

    }

    @Override
    public void takeSignature(@NonNull ActionData actionData, boolean isRequired, @NonNull String orderId, @Nullable ShareWithCustomerOptions waitForCustomer) {

    }

    @Override
    public PermissionsManager getPermissionManager() {
        return getApp().getPermissionsManager();
    }

    @Override
    public boolean shouldProceedToNextOrder(long orderId, @Nullable Waypoint waypoint) {
        // Always false here, as is shouldCompleteLastWayPointOnLastTask below.
        return false;
    }

    @Override
    public boolean shouldCompleteLastWayPointOnLastTask(long taskId, Waypoint waypoint) {
        return false;
    }

    @Override
    public boolean isOnShift() {
        return getStateManager().isOnShift();
    }

    @Override
    public void openAddressComment(@NonNull ActionData actionData) {

    }
}
