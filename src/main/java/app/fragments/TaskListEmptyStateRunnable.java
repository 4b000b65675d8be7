/*
 * Puts the task list screen into its settled state: it hides the progress bar, then either lets
 * EmptyRecyclerUtil decide the empty view from the list while on shift, or hides the empty view
 * while off shift.
 */
package app.fragments;

import android.view.View;

import com.galvoria.client.ui.fragments.TaskListFragment;
import com.galvoria.client.util.ui.EmptyRecyclerUtil;

public class TaskListEmptyStateRunnable implements Runnable {

    public final TaskListFragment fragment;
    public TaskListEmptyStateRunnable(TaskListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.progressBar.setVisibility(View.GONE);

        if(this.fragment.isOnShift()) {
            // The helper gets both the recycler view and the empty view, so their visibility is
            // decided from the list's items.
            EmptyRecyclerUtil.onItemsChanged(this.fragment.taskRecyclerView, this.fragment.emptyListView);
        } else {
            // Copied to a local and null-checked, since the empty view may be absent off shift.
            View emptyListView = this.fragment.emptyListView;
            if (emptyListView != null) {
                emptyListView.setVisibility(View.GONE);
            }
        }

    }
}
