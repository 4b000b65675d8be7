/*
 * Shows pickup waypoints as rows with a name, a done checkbox and an optional delivery address, in
 * an older ListView-style adapter. getView reuses each row's ViewHolder and rebinds it on every
 * call. It reads the on-shift flag and asks the listener for the waypoint's task while binding.
 * Ticking the box writes the done flag back into the list item, restyles the name and reports the
 * waypoint to the listener. Tapping the row reports the selected waypoint and its task.
 */
package com.galvoria.client.ui.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.ui.Views.BringgTextView;
import com.galvoria.client.ui.Views.FontAwesomeCheckbox;
import com.galvoria.client.ui.fragments.PickupListFragment;

import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;

import java.util.List;

/**
 * An adapter that displays a list of check boxes for marking pickup waypoints as done/not done
 */
public class CheckListItemAdapter extends BaseListAdapter<PickupListFragment.WaypointPickupItem> {

    /**
     * Supplies the task used for the address line and receives the select and done events.
     */
    public OnPickupWaypointInteractionListener listener;
    /**
     * Colour used both for names when off shift and for names of finished waypoints.
     */
    public int grayTextColor;

    /**
     * Init needed colors from xml
     */
    public void initColors(Context context) {
        context.getResources().getColor(R.color.tab_selection_blue);
        grayTextColor = context.getResources().getColor(android.R.color.darker_gray);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (v == null) {
            // A new row's views are looked up once and cached in the tag, so a recycled row only
            // reads the holder back.
            v = inflater.inflate(R.layout.list_item_pickp_item, parent, false);
            if(v == null) return null;
            holder = new ViewHolder();
            holder.nameText = (BringgTextView) v
                    .findViewById(R.id.text_pickup_name);
            holder.doneCheckbox = (FontAwesomeCheckbox) v
                    .findViewById(R.id.checkbox_pickup_done);
            holder.addressText = (TextView) v
                    .findViewById(R.id.text_pickup_address);
            holder.doneLayout = v.findViewById(R.id.checkbox_pickup_done_layout);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        PickupListFragment.WaypointPickupItem current = getItem(position);
        // The listener is replaced before setChecked, so any change notice on a recycled row goes
        // to this position's item and name view, not to the row's earlier item.
        holder.doneCheckbox.setOnCheckedChangeListener(new DoneCheckedListener(holder.nameText, current));
        holder.nameText.setText(current.name);
        holder.doneCheckbox.setChecked(current.done);
        v.setOnClickListener(new WaypointSelectListener(current));
        final ViewHolder holderRef = holder;
        // The larger layout around the checkbox forwards taps to it, so the whole area toggles it
        // and fires the same checked listener.
        holder.doneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holderRef.doneCheckbox.performClick();
                }
            }
        );
        // Off shift the checkbox is disabled and the name is gray; on shift it is enabled and the
        // name gets its default colour.
        boolean isOnShift = BringgApp.getInstance().getStateManager().isOnShift();
        holder.doneCheckbox.setEnabled(isOnShift);
        if (isOnShift)
            holder.nameText.setDefaultColor(true);
        else
            holder.nameText.setTextColor(grayTextColor);
        // The address comes from the task's second waypoint: a task with two or more waypoints
        // shows the address of the one at index 1, while a null task or a single waypoint hides
        // the line.
        Task cTask = listener.getLocalTask(current.taskId);
        if(cTask != null && cTask.getWayPoints().size() > 1) {
            Waypoint nextWaypoint = cTask.getWayPoints().get(1);
            holder.addressText.setText(BringgResources.INSTANCE
                    .getStringFormat(R.string.delivery_to)
                    .with("customer_name", (nextWaypoint.getExtendedAddress()))
                    .format());
            holder.addressText.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the address line's space, so rows with and without an address keep
            // the same height.
            holder.addressText.setVisibility(View.INVISIBLE);
        }
        return v;
    }

    /**
     * Colours are loaded before the listener is stored, so grayTextColor is set before any row can
     * be bound.
     */
    public CheckListItemAdapter(Context context, List<PickupListFragment.WaypointPickupItem> objects, OnPickupWaypointInteractionListener listener) {
        super(context, objects);
        initColors(context);
        this.listener = listener;
    }

    /**
     * Holds the item it was built for, so a tap reports that item's waypoint and task ids even
     * after the row is reused.
     */
    public class WaypointSelectListener implements View.OnClickListener {

        public PickupListFragment.WaypointPickupItem item;

        public WaypointSelectListener(PickupListFragment.WaypointPickupItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            if (listener != null)
                listener.waypointSelected(item.wayPointId, item.taskId);
        }
    }

    /**
     * Writes the new state into the item itself, so later binds of the same position show the same
     * checkbox state.
     */
    public class DoneCheckedListener implements
            FontAwesomeCheckbox.OnCheckedChangeListener {

        public PickupListFragment.WaypointPickupItem item;
        public BringgTextView nameText;

        public DoneCheckedListener(BringgTextView nameText, PickupListFragment.WaypointPickupItem item) {
            this.item = item;
            this.nameText = nameText;
        }

        @Override
        public void onCheckedChanged(boolean isChecked) {
            item.done = isChecked;
            if (isChecked) {
                nameText.setTextColor(grayTextColor);
            } else {
                nameText.setDefaultColor(true);
            }
            if (isChecked) {
                // Checking adds the strike-through to the existing flags; unchecking sets the
                // flags to 0, which also removes it.
                nameText.setPaintFlags(nameText.getPaintFlags()
                        | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                nameText.setPaintFlags(0);
            }
            if (listener != null)
                listener.waypointDone(item.wayPointId);
        }
    }

    public static class ViewHolder {
        public BringgTextView nameText;
        public FontAwesomeCheckbox doneCheckbox;
        public TextView addressText;
        public View doneLayout;
    }

    /**
     * getLocalTask may return null, which getView treats as no address to show.
     */
    public interface OnPickupWaypointInteractionListener {
        public void waypointSelected(long wayPointId, long tskId);

        public void waypointDone(long wayPointId);

        public Task getLocalTask(long taskId);
    }
}
