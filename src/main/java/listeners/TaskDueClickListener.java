/*
 * Keeps the row's holder and task and, on click, passes the task to whatever callback the holder
 * has at that moment.
 */
package listeners;

import android.view.View;

import com.galvoria.client.ui.adapters.viewholder.TaskViewHolderBase;

import evlaria.models.tasks.Task;

/**
 * Click on the due time of a late task row: reports the late task to the list's callback.
 */
public final class TaskDueClickListener implements View.OnClickListener {
    public final TaskViewHolderBase holder;
    public final Task task;

    public TaskDueClickListener(TaskViewHolderBase holder, Task task) {
        this.holder = holder;
        this.task = task;
    }

    @Override
    public final void onClick(View v) {
        // The callback is read at click time rather than stored, so a callback set on the holder
        // after this listener was built is still reached.
        holder.getCallback().onLateClicked(task);
    }
}
