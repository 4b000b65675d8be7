/*
 * Builds dark-styled task rows for a ListView, reusing views through a ViewHolder kept in each
 * row's tag. After bindTaskToHolder from the base class runs, the row gets a "#" identifier and,
 * when the task is next in the route, a label. The next tasks come from the app's content manager,
 * queried by time and by distance on every getView call.
 */
package com.galvoria.client.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvoria.client.R;
import com.galvoria.client.controllers.BringgApp;

import evlaria.models.tasks.SortType;
import evlaria.models.tasks.Task;

import java.util.List;

public class NextTaskListAdapter extends BaseListAdapter<Task> {

    public static class ViewHolder extends BaseListAdapter.ViewHolder {
        public TextView idView;
        public TextView labelView;
    }

    public NextTaskListAdapter(Context context, List<Task> objects) {
        super(context, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_order_dark, parent, false);

            // Returns null when inflation yields no view, leaving the row without content.
            if (convertView == null) {
                return null;
            }

            holder = new ViewHolder();
            holder.timeView = convertView.findViewById(R.id.task_time);
            // The inherited itemView field holds the late indicator here, not the whole row.
            holder.itemView = convertView.findViewById(R.id.task_late_indication);
            holder.addressView = convertView.findViewById(R.id.task_address);
            holder.titleView = convertView.findViewById(R.id.task_title);
            holder.labelView = convertView.findViewById(R.id.task_label);
            holder.idView = convertView.findViewById(R.id.task_id);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Task task = getItem(position);

        bindTaskToHolder(holder, task);

        StringBuilder idBuilder = new StringBuilder().append("#");

        // The external id is preferred; a null or empty one falls back to the numeric id, e.g.
        // external id null and id 42 give "#42", external id "A-7" gives "#A-7".
        if (task.getExternalId() == null || task.getExternalId().isEmpty()) {
            idBuilder.append(String.valueOf(task.getId()));
        } else {
            idBuilder.append(task.getExternalId());
        }

        holder.idView.setText(idBuilder.toString());

        Task nextTimeTask = BringgApp.getInstance().getContentManager().getNextTaskInRoute(SortType.TIME);
        Task nextDistanceTask = BringgApp.getInstance().getContentManager().getNextTaskInRoute(SortType.DISTANCE);

        // The time check comes first, so a task that is next by both time and distance shows only
        // "due soon"; tasks matching neither hide the label, which also clears it on recycled
        // rows.
        if (nextTimeTask != null && task.getId() == nextTimeTask.getId()) {
            holder.labelView.setVisibility(View.VISIBLE);
            holder.labelView.setBackgroundResource(R.drawable.lable_order_soon);
            holder.labelView.setText(R.string.due_soon);
        } else if (nextDistanceTask != null && task.getId() == nextDistanceTask.getId()) {
            holder.labelView.setVisibility(View.VISIBLE);
            holder.labelView.setBackgroundResource(R.drawable.label_order_nearest);
            holder.labelView.setText(R.string.nearest);
        } else {
            holder.labelView.setVisibility(View.GONE);
        }

        return convertView;
    }
}
