/*
 * Header row for one run in the expandable task list. bind() shows the run title or an id-based
 * fallback, a singular or plural order count and the scheduled time window, and tags the row view
 * with the Run. The expandable-list library reads and writes the expansion flags through
 * expandState, while setExpandedState turns the expand arrow to match, with or without animation.
 */
package com.galvoria.client.ui.adapters.viewholder;

import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemState;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder;
import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;

import evlaria.models.runs.Run;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

public class RunViewHolder extends RecyclerView.ViewHolder implements ExpandableItemViewHolder {

    public
    @NonNull
    final TextView titleView;
    public
    @NonNull
    final TextView orderCountView;
    public
    @NonNull
    final TextView timeWindowView;
    public
    @NonNull
    final View expandView;

    /**
     * Holds the flags the expandable-list library sets and reads back through the getter and
     * setter below.
     */
    public final ExpandableItemState expandState = new ExpandableItemState();
    /**
     * Formats times as 24-hour hours and minutes in the device's default locale, for example
     * 14:05.
     */
    public DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public RunViewHolder(@NonNull View v) {
        super(v);

        titleView = (TextView) v.findViewById(R.id.run_item_view_txt_title);
        timeWindowView = (TextView) v.findViewById(R.id.run_item_view_txt_time_window);
        orderCountView = (TextView) v.findViewById(R.id.run_item_view_txt_order_count);
        expandView = v.findViewById(R.id.run_item_view_btn_expand);
    }

    public void bind(@NonNull Run run, int orderCount) {
        // The tag is set first, so the row carries its Run even when the early return below is
        // taken.
        itemView.setTag(run);

        if (titleView == null) {
            return;
        }

        String title = run.getTitle();

        // Falls back to the id-based title when the title is empty or is the text "null", the
        // string form of JSONObject.NULL.
        if (TextUtils.isEmpty(title)
                || JSONObject.NULL.toString().equals(title)) {

            title = BringgResources.INSTANCE
                    .getStringFormat(R.string.delivery_list_route_section_header_route_id_title)
                    .with("run_id", run.getId())
                    .format();
        }

        titleView.setText(title);

        String orderCountString;

        // Only exactly one order uses the singular text; zero and any count above one use the
        // plural.
        if (orderCount == 1) {
            // singular
            orderCountString = BringgResources.INSTANCE
                    .getStringFormat(R.string.delivery_list_route_section_header_number_of_orders_single)
                    .with("order_count", orderCount)
                    .format();
        } else {
            // plural
            orderCountString = BringgResources.INSTANCE
                    .getStringFormat(R.string.delivery_list_route_section_header_number_of_orders_plural)
                    .with("order_count", orderCount)
                    .format();

        }

        orderCountView.setText(orderCountString);


        // Time Window
        long startTime = run.getScheduledStartTimeMillis();
        long endTime = run.getScheduledEndTimeMillis();

        // Both times must be positive; if either is zero or below, the window text is cleared.
        // Example: start 0 with a set end shows nothing.
        if (startTime > 0 && endTime > 0) {
            timeWindowView.setText("(" + timeFormat.format(startTime) + " - " + timeFormat.format(endTime) + ")");
        } else {
            timeWindowView.setText(null);
        }
    }

    @NonNull
    @Override
    public ExpandableItemState getExpandState() {
        return expandState;
    }

    @Override
    public int getExpandStateFlags() {
        return expandState.getFlags();
    }

    @Override
    public void setExpandStateFlags(int flags) {
        expandState.setFlags(flags);
    }

    /**
     * Rotate the expand view according to the given expanded state
     *
     * @param expanded Is expanded
     * @param animate  Should animate
     */
    public void setExpandedState(boolean expanded, boolean animate) {
        if (expandView == null) {
            return;
        }

        // Expanded shows the arrow upright; collapsed turns it a quarter turn counter-clockwise.
        int rotation = expanded ? 0 : -90;

        if (animate) {
            // Animates from the view's current rotation, so a half-finished turn carries on from
            // where it stopped.
            final ObjectAnimator animator = ObjectAnimator.ofFloat(expandView, "rotation", expandView.getRotation(), rotation);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
        } else {
            expandView.setRotation(rotation);
        }
    }
}
