/*
 * Defers one of five screen operations until the user is on shift. Each constructor fixes a kind
 * and stores its receiver and argument as plain objects that execute() casts back. Kind 0 opens
 * the cancel-task flow on a task activity, kinds 1 and 2 act on the inventory update screen, and
 * kinds 3 and 4 act for a waypoint fragment. The two waypoint constructors differ only in the type
 * of their second argument.
 */
package com.galvoria.client.ui.activities;

import com.galvoria.client.ui.fragments.DismissTaskFragment;
import com.galvoria.client.ui.fragments.WayPointFragment;
import com.galvoria.client.ui.interfaces.OnShiftExecutable;
import com.galvoria.client.ui.inventory.replace.EvveRioFragment;

import evlaria.actions.ActionData;
import evlaria.content.inventory.InventoryReplacer;
import evlaria.util.event.EventObserver;

import app.ui.handlers.ResultCallback2;

import java.util.Objects;

public final class DismissTaskAction implements OnShiftExecutable {
    // selects which of the actions below execute() runs
    public final int kind;
    public final Object target;
    public final Object argument;

    public DismissTaskAction(TaskActivity activity, ActionData data) {
        this.kind = 0;
        this.target = activity;
        this.argument = data;
    }

    public DismissTaskAction(UpdateInventoryActivity activity, InventoryReplacer replacer) {
        this.kind = 1;
        this.target = activity;
        this.argument = replacer;
    }

    public DismissTaskAction(UpdateInventoryActivity activity, String message) {
        this.kind = 2;
        this.target = activity;
        this.argument = message;
    }

    /**
     * This overload sets kind 4 and the listener overload below sets 3, so constructor order does
     * not follow the kind numbers.
     */
    public DismissTaskAction(WayPointFragment fragment, ActivityListener activityListener) {
        this.kind = 4;
        this.target = fragment;
        this.argument = activityListener;
    }

    public DismissTaskAction(WayPointFragment fragment, WayPointFragment.WayPointFragmentInteractionListener listener) {
        this.kind = 3;
        this.target = fragment;
        this.argument = listener;
    }

    @Override // com.galvoria.client.ui.interfaces.OnShiftExecutable
    public final void execute() {
        if (kind == 0) {
            TaskActivity activity = (TaskActivity) this.target;
            ActionData data = (ActionData) this.argument;
            // The view model is set up before its init result is observed under the activity's
            // lifecycle. The fragment is then added over the whole content area with the tag
            // cancelTask and put on the back stack, so back removes it.
            activity.initCancelTaskViewModel();
            activity.cancelTaskViewModel.init(data).observe(activity, new EventObserver<>(new ResultCallback2(activity)));
            activity.getSupportFragmentManager().beginTransaction().addToBackStack(null).add(android.R.id.content, new DismissTaskFragment(), "cancelTask").commit();
        } else if (kind == 1) {
            UpdateInventoryActivity activity = (UpdateInventoryActivity) this.target;
            InventoryReplacer replacer = (InventoryReplacer) this.argument;
            // The replacer is set on the view model before the replace fragment is added under the
            // back-stack name replace_item_fragment.
            activity.evveRioViewModel.setReplacer(replacer);
            activity.getSupportFragmentManager().beginTransaction().add(activity.getMainContainerViewId(), new EvveRioFragment()).addToBackStack("replace_item_fragment").commit();
        } else if (kind == 2) {
            UpdateInventoryActivity activity = (UpdateInventoryActivity) this.target;
            activity.presenter.onDoneEditing(activity, new ActivityResultDispatcher(activity, (String) this.argument));
        } else if (kind == 3) {
            WayPointFragment fragment = (WayPointFragment) this.target;
            ((WayPointFragment.WayPointFragmentInteractionListener) this.argument).onWayPointProgress(fragment.way_point_id);
        } else {
            WayPointFragment fragment = (WayPointFragment) this.target;
            ActivityListener activityListener = (ActivityListener) this.argument;
            Objects.requireNonNull(fragment);
            // The actions fragment is shown only for a listener that tracks foreground state, is
            // in the foreground and is not finishing; any other listener gets nothing.
            if ((activityListener instanceof ForegroundAwareActivity) && ((ForegroundAwareActivity) activityListener).isInForeground() && !activityListener.isFinishing()) {
                fragment.actionsPresenter.displayActionsFragment();
            }
        }
    }
}
