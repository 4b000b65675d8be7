/*
 * Handles the planning-done event on the task list. It clears the pending event in the state
 * manager and removes every mass-accept fragment not already being removed. It then clears the
 * mass-accept view model's tasks and shows the free-task alerts, in that order.
 */
package com.galvoria.client.ui.activities;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galvoria.client.ui.fragments.MassAcceptFragment;

import java.util.LinkedList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PlanningDoneHandler implements Function1 {
    public final TaskListActivity activity;

    public PlanningDoneHandler(TaskListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object object) {
        // The cast throws ClassCastException if the argument is not Unit.
        Unit it = (Unit)object;
        activity.getStateManager().clearPlanningDoneEvent();
        FragmentManager fm = activity.getSupportFragmentManager();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        LinkedList<Fragment> list = new LinkedList<>();
        // collect mass accept fragments that are not already being removed
        for (Fragment fragment : fragments) {
            // Skipping fragments whose isRemoving() is true keeps them out of a second removal.
            if (fragment instanceof MassAcceptFragment && !fragment.isRemoving()) {
                list.add(fragment);
            }
        }
        // An empty list is passed on as is when no mass-accept fragment is found.
        activity.removeFragments(fm, list);
        activity.massAcceptViewModel.clearTasks();
        activity.showFreeTaskAlerts();
        return Unit.INSTANCE;
    }
}
