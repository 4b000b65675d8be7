/*
 * Adapts a task's waypoints into list rows showing address, scheduled, start, arrival and end
 * times, total time, and customer details. Rows are recycled through a view holder stored as the
 * row's tag. Call and message buttons appear only when the app configuration allows calling the
 * customer; the message button also needs a valid phone number. Message clicks go back to the
 * listener through MessageCustomerClickListener.
 */
package com.galvoria.client.ui.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.scan.MultiActionClickListener;

import com.galvoria.client.R;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.util.ui.ForegroundAwareContext;

import evlaria.models.Customer;
import evlaria.models.configuration.Configuration;
import evlaria.models.tasks.Waypoint;
import evlaria.util.TimeUtil;

import java.util.List;

public class WayPointHistoryListAdapter extends ArrayAdapter<Waypoint> {
    public static final String TAG = "WPHistoryListAdapter";

    /**
     * Holds the row's views after the first lookup so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public TextView address;
        public TextView scheduledAt;
        public TextView startedAt;
        public TextView arrivedAt;
        public TextView endedAt;
        public TextView totalTime;
        public View customerTitle;
        public TextView customerName;
        @Nullable
        public TextView callCustomerButton;

        @Nullable
        public TextView messageCustomerButton;
    }

    /**
     * Receives the waypoint whose message button was tapped.
     */
    public interface WayPointActionsListener {
        void onMessageCustomer(@NonNull Waypoint way);
    }

    @NonNull
    public ForegroundAwareContext foregroundContext;
    public WayPointActionsListener listener;

    public WayPointHistoryListAdapter(
            @NonNull ForegroundAwareContext foregroundContext,
            final List<Waypoint> objects,
            WayPointActionsListener listener) {

        super(foregroundContext.getContext(), R.layout.list_item_task_history, objects);

        this.foregroundContext = foregroundContext;
        this.listener = listener;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder v;
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // New rows are inflated and their views looked up once; recycled rows reuse the holder
        // from their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_way_point_history, parent, false);

            v = new ViewHolder();
            v.totalTime = (TextView) convertView.findViewById(R.id.total_time);
            v.address = (TextView) convertView.findViewById(R.id.address);
            v.startedAt = (TextView) convertView.findViewById(R.id.started_at);
            v.arrivedAt = (TextView) convertView.findViewById(R.id.arrived_at);
            v.endedAt = (TextView) convertView.findViewById(R.id.ended_at);
            v.scheduledAt = (TextView) convertView.findViewById(R.id.scheduled_at);
            v.customerTitle = convertView.findViewById(R.id.customer_title);
            v.customerName = (TextView) convertView.findViewById(R.id.customer_name);
            v.callCustomerButton = (TextView) convertView.findViewById(R.id.call_customer);
            v.messageCustomerButton = (TextView) convertView.findViewById(R.id.message_customer);

            convertView.setTag(v);
        } else {
            v = (ViewHolder) convertView.getTag();
        }

        Waypoint item = getItem(position);
        if (item != null) {
            v.address.setText(item.getExtendedAddress());
            // A time of zero means not recorded and shows as an empty field; the scheduled time is
            // checked with hasScheduledAt instead.
            v.scheduledAt.setText(item.hasScheduledAt() ? TimeUtil.getReadableDateFormatMonthDayMinutes(item.getScheduledAt()) : "");
            v.startedAt.setText((item.getStartedTime() == 0)? "" : TimeUtil.formatShortMonthNumericDayLocalizedTime(item.getStartedTime()));
            v.arrivedAt.setText((item.getCheckinTime() == 0) ? "" : TimeUtil.formatShortMonthNumericDayLocalizedTime(item.getCheckinTime()));
            v.endedAt.setText((item.getCheckoutTime() == 0)? "" :  TimeUtil.formatShortMonthNumericDayLocalizedTime( item.getCheckoutTime()));

            // Total time needs both start and checkout; if either is zero the field is empty, e.g.
            // a stop started but not yet checked out.
            String readableTotalTime = (item.getStartedTime() == 0 || item.getCheckoutTime() == 0) ?
                    "" :
                    TimeUtil.getReadableDateFormatTotalTime(item.getStartedTime(), item.getCheckoutTime());

            v.totalTime.setText(readableTotalTime);

            // customer info
            if(item.getCustomer() != null) {
                v.customerTitle.setVisibility(View.VISIBLE);
                final Customer customer = item.getCustomer();
                v.customerName.setText(customer.getName());

                // The configuration is read from the app singleton for every bound row.
                BringgApp app = BringgApp.getInstance();
                Configuration conf = app.getConfig();
                // Every visibility is set explicitly on both branches because a recycled row may
                // still show buttons from another waypoint.
                if (conf.allowCallCustomer()) {
                    v.callCustomerButton.setVisibility(View.VISIBLE);
                    // A new listener is attached for this row's waypoint each time the row is
                    // bound.
                    v.callCustomerButton.setOnClickListener(
                            new MultiActionClickListener(this, item));
                } else {
                    v.callCustomerButton.setVisibility(View.GONE);
                }

                // Messaging needs calling to be allowed and a valid phone number on the waypoint;
                // either one failing hides the button.
                if (conf.allowCallCustomer()
                        && app.isValidPhoneNumber(item.getPhone())) {
                    v.messageCustomerButton.setVisibility(View.VISIBLE);
                    v.messageCustomerButton.setOnClickListener(new MessageCustomerClickListener(this, item));
                } else {
                    v.messageCustomerButton.setVisibility(View.GONE);
                }
            } else {
                // No customer: hide the title and buttons and clear the name a recycled row may show.
                v.customerTitle.setVisibility(View.GONE);
                v.customerName.setText("");
                v.callCustomerButton.setVisibility(View.GONE);
                v.messageCustomerButton.setVisibility(View.GONE);
            }

        }
        // The same view is returned, recycled or new, now bound to this position.
        return convertView;
    }
}
