/*
 * Adapts tasks to ListView rows and supports text filtering and sorting. Filtering asks the
 * FilteredTasksProvider for a list and hands it to updateTasks, which replaces the items and
 * re-sorts them with the last SortType passed to sort; sorting uses TaskComparator with the
 * ListCallback's last location. getView binds either a cluster row, shown as a pickup or drop-off
 * group, or a regular task row whose status indicator, labels, late colouring and late click
 * handler depend on the task's state, grab mode and shift. Branches set visibility, text and
 * listeners explicitly because recycled rows keep earlier values otherwise.
 */
package com.galvoria.client.ui.adapters;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.logging.ActionMonitor;

import evlaria.models.tasks.SortType;
import evlaria.models.tasks.Task;
import evlaria.models.tasks.TaskComparator;
import evlaria.util.TimeUtil;

import java.util.Collections;
import java.util.List;

public class TaskListAdapter extends BaseListAdapter<Task> implements Filterable {

    /**
     * Supplies late-click handling, whether free tasks show a grab label, and the location used
     * for sorting; getView checks it for null before use.
     */
    public interface ListCallback {
        /**
         * Called when Late button clicked.
         *
         * @param task task clicked.
         */
        void onLateClicked(Task task);

        boolean isGrabMode();

        @Nullable
        Location getLastLocation();
    }

    /**
     * Allows to get filtered tasks filtered by query string.
     */
    public interface FilteredTasksProvider {
        /**
         * Called when tasks filtering requested.
         *
         * @param queryString what to filter on
         * @return list of filtered tasks based on query.
         */
        List<Task> getFilteredTasks(String queryString);
    }

    public static class ViewHolder extends BaseListAdapter.ViewHolder {
        public TextView specialStatusLabel;
        public TextView specialStatusSecondLabel;
        public View statusIndicator;
    }

    /**
     * Label strings are loaded once in the constructor so getView doesn't look them up per row.
     */
    public String grabLabel;
    public String pickupLabel;
    public String dropoffLabel;
    public String unacceptedLabel;
    /**
     * Null until sort is first called; while null, updateTasks leaves items in the order given.
     */
    public SortType sortType;
    public ListCallback listCallback;
    public FilteredTasksProvider filteredTasksProvider;

    public TaskListAdapter(Context context, List<Task> objects, ListCallback listCallback, FilteredTasksProvider filteredTasksProvider) {
        // Chains to the two-argument constructor so the label strings are loaded before the
        // callbacks are stored.
        this(context, objects);
        this.listCallback = listCallback;
        this.filteredTasksProvider = filteredTasksProvider;
    }


    @Override
    public Filter getFilter() {
        return new Filter() {

            // Android runs performFiltering on a worker thread and publishResults on the UI
            // thread, so the item replacement happens on the UI thread.
            @Override
            public FilterResults performFiltering(CharSequence filterText) {
                FilterResults results = new FilterResults();
                List<Task> filteredTasks;

                // Queries of two or more characters are lowercased and passed on, e.g. "Ab"
                // becomes "ab"; a null, empty or one-character query passes null to the provider.
                if (filterText != null && filterText.length() > 1) {
                    filteredTasks = filteredTasksProvider.getFilteredTasks(filterText.toString().toLowerCase());
                } else {
                    filteredTasks = filteredTasksProvider.getFilteredTasks(null);
                }

                if (getItems() != null) {
                    results.values = filteredTasks;
                    // The count is the size of the filtered list.
                    results.count = filteredTasks != null ? filteredTasks.size() : 0;
                }

                return results;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null && results.values != null) {
                    // An empty result empties the list; only a missing one (no items yet)
                    // invalidates it instead of replacing the items.
                    updateTasks((List<Task>) results.values);
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };

    }

    public TaskListAdapter(Context context, List<Task> objects) {
        super(context, objects);
        grabLabel = BringgResources.INSTANCE.getString(R.string.button_grab);
        pickupLabel = BringgResources.INSTANCE.getString(R.string.inventory_collect_label);
        dropoffLabel = BringgResources.INSTANCE.getString(R.string.inventory_deliver_label);
        unacceptedLabel = BringgResources.INSTANCE.getString(R.string.unaccepted_task);
    }

    @Override
    public long getItemId(int position) {
        Task task = getItem(position);
        return task != null ? task.getId() : 0;
    }

    @Override
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        final List<Task> items = getItems();

        // Out-of-range positions are reported to ActionMonitor and answered with convertView
        // unchanged, which may be null.
        if (items == null || position >= items.size()) {
            ActionMonitor.getInstance().onError("task list adapter - get view", "position: " + position + " is greater than list size");
            return convertView;
        }

        // A new row is inflated only when there is no view to reuse; otherwise the holder stored
        // in the row's tag is reused.
        if (convertView == null && layoutInflater != null) {
            convertView = layoutInflater.inflate(R.layout.list_item_task, parent, false);

            if (convertView == null) {
                ActionMonitor.getInstance().onError("task list adapter - get view", "failed to inflate");
                return null;
            }

            holder = new ViewHolder();
            holder.timeView = convertView.findViewById(R.id.task_time);
            holder.addressView = convertView.findViewById(R.id.task_address);
            holder.titleView = convertView.findViewById(R.id.task_description);
            holder.statusIndicator = convertView.findViewById(R.id.task_status_indication);
            holder.specialStatusLabel = convertView.findViewById(R.id.task_special_status_label);
            holder.specialStatusSecondLabel = convertView.findViewById(R.id.task_special_status_second_label);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (position >= items.size()) {
            return convertView;
        }

        Task task = items.get(position);

        // The row's selected state mirrors whether the task has started.
        convertView.setSelected(task.isStarted());

        if (!task.isCluster()) {
            bindTaskToHolder(holder, task);

            // A started task shows the indicator while the state manager reports being on shift
            // and keeps it invisible, still taking space, when off shift; an unstarted task
            // removes it with GONE.
            if (task.isStarted()) {
                holder.statusIndicator.setVisibility(View.VISIBLE);

                if (!task.isStarted() || !BringgApp.getInstance().getStateManager().isOnShift()) {
                    holder.statusIndicator.setVisibility(View.INVISIBLE);
                } else {
                    holder.statusIndicator.setVisibility(View.VISIBLE);
                }
            } else {
                holder.statusIndicator.setVisibility(View.GONE);
            }

            // Label priority: assigned but not accepted shows the unaccepted label; a free task
            // shows the grab label only in grab mode; everything else hides it. The block further
            // down can still override this for tasks neither assigned nor accepted.
            if (task.isAssignedAndNotAccepted()) {
                holder.specialStatusLabel.setVisibility(View.VISIBLE);
                holder.specialStatusLabel.setBackgroundResource(R.drawable.task_list_item_unaccepted_bg);
                holder.specialStatusLabel.setText(unacceptedLabel);
            } else if (task.isFree()) {
                if (listCallback != null && listCallback.isGrabMode()) {
                    holder.specialStatusLabel.setVisibility(View.VISIBLE);
                    holder.specialStatusLabel.setBackgroundResource(R.drawable.task_list_item_grab_bg);
                    holder.specialStatusLabel.setText(grabLabel);
                } else {
                    holder.specialStatusLabel.setVisibility(View.GONE);
                }
            } else {
                holder.specialStatusLabel.setVisibility(View.GONE);
            }

            // Late tasks get red time text and a visible late indicator; others get blue text and
            // an invisible indicator that keeps its space.
            if (task.isLate()) {
                holder.timeView.setTextColor(getContext().getResources().getColor(R.color.list_item_red));
                holder.itemView.setVisibility(View.VISIBLE);
            } else {
                holder.timeView.setTextColor(getContext().getResources().getColor(R.color.list_item_blue));
                holder.itemView.setVisibility(View.INVISIBLE);
            }

            // The listener is cleared for non-late rows because a recycled row could still carry a
            // late task's listener.
            if (listCallback != null && task.isLate()) {
                holder.timeView.setOnClickListener(new LateTaskClickListener(this, task));
            } else {
                holder.timeView.setOnClickListener(null);
            }

            // For tasks neither assigned nor accepted this section decides the first label again
            // and the second label from scratch: a free status always shows grab, whatever grab
            // mode says, and other statuses use the pickup/drop-off type.
            if (!task.isAssigned() && !task.isAccepted()) {
                holder.specialStatusSecondLabel.setVisibility(View.GONE);

                if (task.getStatus() == Task.Status.STATUS_FREE) {
                    holder.specialStatusLabel.setVisibility(View.VISIBLE);
                    holder.specialStatusLabel.setText(grabLabel);
                    holder.specialStatusLabel.setBackgroundResource(R.drawable.task_list_item_grab_bg);
                } else {
                    String text = null;
                    int bgResource = R.drawable.task_list_item_pickup_bg;
                    int visibility = View.VISIBLE;

                    // Type mapping: null hides the label; 0 shows pickup on the pickup background;
                    // 1 shows drop-off on the drop-off background; 2 shows pickup in the first
                    // label and drop-off in the second; any other value leaves the label visible
                    // with its current text and background.
                    Integer type = task.getPickupDropOffType();
                    if (type == null) {
                        bgResource = 0;
                        visibility = View.GONE;
                    } else {
                        switch (type) {
                            case 0:
                                text = pickupLabel;
                                break;
                            case 1:
                                text = dropoffLabel;
                                bgResource = R.drawable.task_list_item_dropoff_bg;
                                break;
                            case 2:
                                text = pickupLabel;

                                // also display the drop off label in the second label
                                holder.specialStatusSecondLabel.setVisibility(View.VISIBLE);
                                holder.specialStatusSecondLabel.setText(dropoffLabel.toLowerCase());
                                holder.specialStatusSecondLabel.setBackgroundResource(R.drawable.task_list_item_dropoff_bg);
                                break;
                            default:
                                bgResource = 0;
                                break;

                        }
                    }

                    holder.specialStatusLabel.setVisibility(visibility);


                    // Text and background are applied only when chosen, which is why null text and
                    // a zero resource mean leave as is.
                    if (text != null) {
                        holder.specialStatusLabel.setText(text.toLowerCase());
                    }

                    if (bgResource != 0) {
                        holder.specialStatusLabel.setBackgroundResource(bgResource);
                    }
                }
            }
        } else {
            // A cluster row shows a pickup or drop-off group: the title and label both follow
            // isPickUp, and the late colouring, click listener, time drawables and second label
            // are reset so nothing carries over from a task row.
            boolean pickUp = task.isPickUp();
            int strId = (pickUp ? R.string.pickup_order_title : R.string.drop_off_order_title);
            String title = BringgResources.INSTANCE.getString(strId);
            // display label (pickup \ dropoff) instead of regular indicator
            holder.titleView.setText(title);
            holder.statusIndicator.setVisibility(View.GONE);

            holder.specialStatusLabel.setVisibility(View.VISIBLE);
            holder.specialStatusLabel.setText((pickUp ? pickupLabel : dropoffLabel).toLowerCase());
            holder.specialStatusLabel.setBackgroundResource(pickUp ? R.drawable.task_list_item_pickup_bg : R.drawable.task_list_item_dropoff_bg);
            holder.addressView.setText(task.getExtendedAddress());
            holder.timeView.setText(TimeUtil.getTaskTimeDynamicFormat(getContext(), task.getScheduledAt(), R.string.tomorrow_label_for_date));
            holder.timeView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            holder.timeView.setTextColor(getContext().getResources().getColor(R.color.list_item_blue));
            holder.itemView.setVisibility(View.INVISIBLE);
            holder.timeView.setOnClickListener(null);
            holder.specialStatusSecondLabel.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Sort items using comparator by provided sort type.
     *
     * @param sortType type to sort by.
     */
    public void sort(@NonNull SortType sortType) {
        // Re-sorts only when the type changes, so repeated calls with the same type keep the
        // current order even after items change in place; updateTasks handles re-sorting new
        // lists.
        if (this.sortType != sortType) {
            this.sortType = sortType;
            // Sorts the adapter's list in place; the comparator is built with the callback's last
            // location, which may be null.
            Collections.sort(getItems(), new TaskComparator(this.sortType, listCallback.getLastLocation()));
            notifyDataSetChanged();
        }
    }

    /**
     * Update tasks from content worker and sort if possible.
     *
     * @param tasks tasks to update.
     */
    public void updateTasks(List<Task> tasks) {
        // Items are replaced first so the sort below runs on the new list, then one notify covers
        // both.
        setItems(tasks, false);

        int tasksCount = tasks.size();

        if (sortType != null) {
            Collections.sort(getItems(), new TaskComparator(sortType, listCallback.getLastLocation()));
        }

        notifyDataSetChanged();
    }
}
