/*
 * Lists the task actions passed in through the arguments in a recycler adapter, marking those in
 * the remaining mandatory set, and forwards each click to the hosting context, which must
 * implement Listener. newInstance stores the actions, the remaining mandatory actions, and the
 * task and waypoint ids. createAdapter reads the two action lists back, and each click reads the
 * ids again before calling handleActionClicked. setup must have assigned the listener before a
 * click or a close arrives.
 */
package com.galvoria.client.ui.fragments;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.galvoria.client.R;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.actions.TaskActionsPresenter;
import com.galvoria.client.ui.adapters.ActionItemListener;
import com.galvoria.client.ui.adapters.ActionItemRecyclerAdapter;
import com.galvoria.client.ui.adapters.ActionItemWrapper;

import evlaria.models.configuration.TaskAction;
import evlaria.models.configuration.TaskActionItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import formatting.ContextNameFormatter;

public class TaskActionsFragment extends ActionsFragmentBase {
    public static final int DEFAULT_VALUE2 = 0;
    public Listener listener;

    public interface Listener extends TaskActionsPresenter {
        void onClose(@NonNull TaskActionsFragment taskActionsFragment);
    }

    @Override
    public ActionItemRecyclerAdapter createAdapter(@NonNull Context context) {
        Bundle arguments = getArguments();
        // Without arguments the list is empty, so the adapter shows no rows.
        final List<TaskActionItem> actions = arguments == null ? Collections.<TaskActionItem>emptyList() : arguments.getParcelableArrayList("actions");
        Bundle arguments2 = getArguments();
        Set<TaskActionItem> remainingMandatoryActions;
        if (arguments2 == null) {
            remainingMandatoryActions = Collections.<TaskActionItem>emptySet();
        } else {
            ArrayList<TaskActionItem> remaining = arguments2.getParcelableArrayList("remaining_mandatory_actions");
            // Copied into a HashSet for membership checks when the wrappers are built; a missing
            // key gives an empty set rather than null.
            remainingMandatoryActions = remaining == null ? Collections.<TaskActionItem>emptySet() : new HashSet<>(remaining);
        }
        return new ActionItemRecyclerAdapter(context, R.layout.action_task_item, ActionItemWrapper.createTaskActions(actions, remainingMandatoryActions), new ActionItemListener() {
            @Override
            public boolean isMandatory(@NonNull ActionItemWrapper actionItemWrapper) {
                return actionItemWrapper.isMandatory();
            }

            @Override
            public void onClick(int position) {
                // The click position indexes the same actions list the wrappers were built from,
                // so both must stay in the same order.
                TaskActionItem actionItem = actions.get(position);
                // Actions whose type is UNKNOWN are logged with their id and title and are not
                // forwarded.
                if (TaskAction.UNKNOWN == actionItem.getTaskAction()) {
                    ActionMonitor.getInstance().onError("TaskActionsFragment", "task action is null. id=" + actionItem.getId() + ", title=" + actionItem.getTitle());
                    return;
                }
                TaskActionsFragment taskActionsFragment = TaskActionsFragment.this;
                TaskActionsPresenter presenter = taskActionsFragment.listener;
                Bundle arguments = taskActionsFragment.getArguments();
                long waypointId = -1;
                // -1 is used only when there are no arguments; with arguments but no matching key,
                // Bundle.getLong returns 0.
                long taskId = arguments == null ? -1 : arguments.getLong("task_id");
                Bundle arguments2 = TaskActionsFragment.this.getArguments();
                if (arguments2 != null) {
                    waypointId = arguments2.getLong("waypoint_id");
                }
                // Both trailing flags are always false when the call comes from this fragment.
                presenter.handleActionClicked(taskActionsFragment, actions, actionItem, taskId, waypointId, false, false);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_mandatory_actions;
    }

    @Override
    public void onClose() {
        // Passes this fragment to the host's onClose, so setup must have run first.
        this.listener.onClose(this);
    }

    @Override
    public void setup(@NonNull Context context) {
        if (context instanceof Listener) {
            this.listener = (Listener) context;
            return;
        }
        // A host that does not implement Listener fails here with a ClassCastException that names
        // the context.
        throw new ClassCastException(ContextNameFormatter.format(context, new StringBuilder(), " must implement fragment listener"));
    }

    public static TaskActionsFragment newInstance(@NonNull Collection<TaskActionItem> actions, @NonNull Collection<TaskActionItem> remainingMandatoryActions, long taskId, long waypointId) {
        TaskActionsFragment taskActionsFragment = new TaskActionsFragment();
        Bundle bundle = new Bundle();
        // Bundle stores ArrayList values, so each collection is copied; later changes to the
        // caller's collections do not reach the fragment.
        bundle.putParcelableArrayList("actions", new ArrayList<>(actions));
        bundle.putParcelableArrayList("remaining_mandatory_actions", new ArrayList<>(remainingMandatoryActions));
        bundle.putLong("task_id", taskId);
        bundle.putLong("waypoint_id", waypointId);
        taskActionsFragment.setArguments(bundle);
        return taskActionsFragment;
    }
}
