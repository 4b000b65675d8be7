/*
 * Forwards a click on its view to the adapter's listCallback as onLateClicked, passing the task
 * captured at construction; the clicked view itself is ignored.
 */
package com.galvoria.client.ui.adapters;

import android.view.View;

import evlaria.models.tasks.Task;

public class LateTaskClickListener implements View.OnClickListener {

    public final TaskListAdapter adapter;
    public final Task task;

    public LateTaskClickListener(final TaskListAdapter adapter, final Task task) {
        this.adapter = adapter;
        this.task = task;
    }

    @Override
    public void onClick(final View view) {
        adapter.listCallback.onLateClicked(task);
    }
}
