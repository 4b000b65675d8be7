/*
 * Serves as the LiveData observer for four screens, and the constructor fixes both the kind and
 * the expected value type. Kind 0 forwards a location state to ShiftAwareActivity. Kind 1 handles
 * an ungroup result on TaskActivity. Kind 2 reacts to a list of canceled tasks on
 * TaskListActivity. Any other kind stores the latest break on a WayPointFragment. Each branch
 * casts the target and the value to the types its kind expects, so a mismatch fails with a
 * ClassCastException.
 */
package com.galvoria.client.ui.activities;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.ui.fragments.WayPointFragment;
import com.galvoria.client.ui.fragments.tasks.canceled.MassCancelFragment;
import com.galvoria.client.ui.viewmodels.LocationState;
import com.galvoria.client.util.ui.dialogs.DialogUtil;

import evlaria.content.tasks.CanceledTask;
import evlaria.driver.model.result.UnGroupTaskResult;
import evlaria.models.Break;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import runnables.HideTopNotificationRunnable;

public final class LiveDataObserver implements Observer {

    public final int kind;
    public final Object target;

    public LiveDataObserver(ShiftAwareActivity target) {
        this.kind = 0;
        this.target = target;
    }

    public LiveDataObserver(TaskActivity target) {
        this.kind = 1;
        this.target = target;
    }

    public LiveDataObserver(TaskListActivity target) {
        this.kind = 2;
        this.target = target;
    }

    public LiveDataObserver(WayPointFragment target) {
        this.kind = 3;
        this.target = target;
    }

    @Override
    public final void onChanged(Object lastUpdate) {
        // Stays null unless the banner view exists and is attached to a window; its handler later
        // schedules hiding the banner.
        Handler handler = null;
        switch (kind) {
            case 0:
                ((ShiftAwareActivity)
                        target
                ).onLocationStateChanged(
                        (LocationState
                        ) lastUpdate);
                return;
            case 1:
                {
                    TaskActivity activity = (TaskActivity) target;
                    UnGroupTaskResult result = (UnGroupTaskResult) lastUpdate;
                    // Progress is hidden before checking the outcome, so it ends for success and
                    // failure alike.
                    activity.showProgress(false);
                    // Success closes the screen; any other result, including null, shows the
                    // failure alert.
                    if (result instanceof UnGroupTaskResult.Success) {
                        activity.finish();
                    } else {
                        DialogUtil.showAlert(activity, null, BringgResources.INSTANCE.getString(R.string.cancel_group_failed));
                    }
                    return;
                }
            case 2:
                {
                    TaskListActivity activity = (TaskListActivity) target;
                    List tasks = (List) lastUpdate;
                    // An empty list removes every MassCancelFragment. They are collected first and
                    // removed in one call rather than while iterating the manager's list.
                    if (tasks.isEmpty()) {
                        LinkedList<Fragment> massCancelFragments = new LinkedList<>();
                        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                        for (Fragment fragment : supportFragmentManager.getFragments()) {
                            if (fragment instanceof MassCancelFragment) {
                                massCancelFragments.add(fragment);
                            }
                        }
                        activity.removeFragments(supportFragmentManager, massCancelFragments);
                    } else if (activity.getConfigProvider().getConfiguration().isAutoDispatch()) {
                        TextView topNotificationView = activity.topNotificationView;
                        if (topNotificationView != null) {
                            handler = topNotificationView.getHandler();
                        }
                        // If there is no handler, the banner is skipped entirely, since its hiding
                        // could not be scheduled.
                        if (handler != null) {
                            activity.topNotificationView.setVisibility(View.VISIBLE);
                            // One cancellation names the order by its external id; two or more
                            // show only the count, for example three tasks fill order_count with
                            // 3.
                            String message = tasks.size() == 1
                                    ? BringgResources.INSTANCE.getStringFormat(R.string.order_canceled_message)
                                    .with("order_id", ((CanceledTask) tasks.get(0)).getTask().getExternalId()).format()
                                    : BringgResources.INSTANCE.getStringFormat(R.string.orders_removed)
                                    .with("order_count", tasks.size()).format();
                            activity.topNotificationView.setText(message);
                            // The banner is hidden after 5 seconds, which toMillis turns into 5000
                            // ms.
                            handler.postDelayed(new HideTopNotificationRunnable(activity), TimeUnit.SECONDS.toMillis(5L));
                        }
                    } else {
                        MassCancelFragment.show(activity.getSupportFragmentManager());
                    }
                    return;
                }
            default:
                ((WayPointFragment)
                        target
                ).activeBreak =
                        (Break
                        ) lastUpdate;
                return;
        }
    }
}
