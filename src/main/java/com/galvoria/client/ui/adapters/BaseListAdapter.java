/*
 * Provides a BaseAdapter over its own copy of a list, with replace, remove and positional access,
 * and a shared helper that writes a Task's title, address and scheduled time into a simple holder.
 * Subclasses supply getView and use bindTaskToHolder to fill rows.
 */
package com.galvoria.client.ui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvoria.client.R;

import evlaria.models.tasks.Task;
import evlaria.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter
{
    public Context context;
    public List<T> objects;

    public BaseListAdapter(Context context, List<T> items)
    {
        this.context = context;
        // Items are copied into a new list, so later changes to the caller's list do not reach the
        // adapter.
        this.objects = new ArrayList<>();
        objects.addAll(items);
    }

    public Context getContext() { return context; }

    public List<T> getItems() { return objects; }

    public void setItems(List<T> items) { setItems(items, true); }

    /**
     * Passing false lets a caller replace the data without redrawing; the change only shows after
     * a later notifyDataSetChanged.
     */
    public void setItems(List<T> items, boolean shouldUpdate)
    {
        objects.clear();
        objects.addAll(items);
        if (shouldUpdate) { notifyDataSetChanged(); }
    }

    /**
     * Sends no change notification; the caller has to notify for the row to disappear.
     */
    public void remove(T item) { objects.remove(item); }

    @Override
    public int getCount() { return objects.size(); }

    @Override
    public T getItem(int position) { return objects.get(position); }

    /**
     * The id equals the position, so it does not stay with an item when the list changes.
     */
    @Override
    public long getItemId(int position) { return position; }

    public void bindTaskToHolder(ViewHolder holder, Task task)
    {
        holder.titleView.setText(task.getTitle());
        holder.addressView.setText(task.getExtendedAddress());
        // The scheduled time is formatted relative to now, with tomorrow_label_for_date used for
        // dates on the next day.
        holder.timeView.setText(TimeUtil.getTaskTimeDynamicFormat(context, task
                .getScheduledAt(), R.string.tomorrow_label_for_date));
    }

    public static class ViewHolder
    {
        public TextView timeView;
        public TextView addressView;
        public TextView titleView;
        public View itemView;
    }
}
