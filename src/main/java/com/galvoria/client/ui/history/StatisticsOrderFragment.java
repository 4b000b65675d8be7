/*
 * Shows one order's history: its title, a map of its waypoints, a list of waypoints and, when
 * allowed, a pricing footer. The task can arrive before or after the view exists; setTask binds at
 * once if the list is ready, and otherwise onViewCreated binds the stored task. Pricing is shown
 * only when the task has pricing and the host allows it. Customer actions and price permission
 * come from the host activity through OrderCallback.
 */
package com.galvoria.client.ui.history;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.SupportMapFragment;
import com.galvoria.client.R;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.fragments.BaseMapFragment;
import com.galvoria.client.util.Utils;
import com.galvoria.client.util.ext.NumberFormatExtensions;
import com.galvoria.client.util.ui.ForegroundAwareContext;

import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;

import java.math.BigDecimal;

import formatting.ContextNameFormatter;

public class StatisticsOrderFragment extends Fragment {
    public interface OrderCallback {
        void onCallCustomer(@NonNull View view, @NonNull Task task, @NonNull Waypoint way);
        void onMessageCustomer(@NonNull Task task, @NonNull Waypoint way);
        boolean shouldAllowViewingPrice();
    }

    /**
     * May be set before the view exists; kept so onViewCreated can bind it.
     */
    public Task task;
    public OrderCallback callback;

    /**
     * Null until onViewCreated; bindTask and addPricingViewToList assume they are set.
     */
    public TextView titleView;
    public ListView waypointList;

    @NonNull
    public static StatisticsOrderFragment newInstance() {
        return new StatisticsOrderFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_history, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = view.findViewById(R.id.title);
        waypointList = view.findViewById(R.id.waypoint_list);
        // Binds a task that was delivered before the view was created.
        if (task != null)
            bindTask(task);
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        setCallback(activity);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        setCallback(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    public void setTask(@NonNull Task task) {
        this.task = task;
        // Without a view the task is only stored, and binding waits for onViewCreated.
        if (waypointList != null) {
            bindTask(task);
        }
    }

    public void addPricingViewToList(@NonNull View pricingView) {
        waypointList.requestLayout();
        // Added as a non-selectable footer with no data object, so it scrolls after the waypoints.
        waypointList.addFooterView(pricingView, null, false);
    }

    public void showPricingDetails(@NonNull View pricingView, @NonNull Task task) {
        // Does nothing without pricing, without an attached host, or when the host forbids prices.
        if (!task.hasPricing() || callback == null || !callback.shouldAllowViewingPrice())
            return;

        fillPricingDetails(pricingView, task);
        addPricingViewToList(pricingView);
    }

    public void fillPricingDetails(@NonNull View pricingView, @NonNull Task task) {

        // Six dp is converted to pixels for this screen's density before padding the sides.
        final int smallPadding = Utils.convertDpToPixel(pricingView.getContext(), 6);
        pricingView.setPadding(smallPadding, 0, smallPadding, 0);

        final View pricingContainerView = pricingView.findViewById(R.id.pricing_layout);
        final View pricingEditBtn = pricingView.findViewById(R.id.pricing_edit_button);

        // INVISIBLE rather than GONE, so the hidden edit button still takes up its space in the
        // layout.
        pricingEditBtn.setVisibility(View.INVISIBLE);

        final TextView cashPaid;
        final TextView creditPaid;
        final TextView deliveryFee;
        final TextView totalPrice;
        cashPaid = pricingContainerView.findViewById(R.id.pricing_cash_value);
        creditPaid = pricingContainerView.findViewById(R.id.pricing_credit_value);
        deliveryFee = pricingContainerView.findViewById(R.id.pricing_delivery_fee_value);
        totalPrice = pricingContainerView.findViewById(R.id.pricing_total_value);

        final BigDecimal totalPriceValue = task.getTotalPrice();
        final BigDecimal leftToPay = task.getLeftToBePaid();
        final BigDecimal feeValue = task.getDeliveryPrice();

        // Credit paid is total minus amount left to pay minus delivery fee; e.g. total 50, left
        // 20, fee 5 gives 25. If any of the three is null, the credit field is cleared.
        if (totalPriceValue != null && leftToPay != null && feeValue != null) {
            creditPaid.setText(NumberFormatExtensions.currencyFormat(
                    totalPriceValue.subtract(leftToPay).subtract(feeValue)));
        } else {
            creditPaid.setText(null);
        }

        // Cash shows the amount still left to be paid.
        cashPaid.setText(NumberFormatExtensions.currencyFormat(leftToPay));
        deliveryFee.setText(NumberFormatExtensions.currencyFormat(feeValue));
        totalPrice.setText(NumberFormatExtensions.currencyFormat(totalPriceValue));
    }

    public final void bindTask(@NonNull Task task) {
        // The footer is inflated against the list's context with attachToRoot false, because the
        // list adds it itself.
        if (task.hasPricing() && callback != null && callback.shouldAllowViewingPrice()) {
            final View pricingView = LayoutInflater.from(waypointList.getContext())
                    .inflate(R.layout.way_point_pricing_header, waypointList, false);

            showPricingDetails(pricingView, task);
        }

        // The map fragment receives the task id through its arguments.
        long taskId = task.getId();
        Bundle bundle = new Bundle();
        bundle.putLong("task_id", taskId);
        // Passes this fragment's container id; the host's onPinSelected looks it up by this id to
        // scroll the list.
        bundle.putInt("parent_id", getId());
        SupportMapFragment mapFragment = new BaseMapFragment();
        mapFragment.setArguments(bundle);
        // replace, not add, so binding again swaps out the previous map rather than stacking maps.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.map_container, mapFragment).commit();

        titleView.setText(task.getTitle());


        // The host activity must be a ForegroundAwareContext, or this cast throws.
        WayPointHistoryListAdapter adapter = new WayPointHistoryListAdapter((ForegroundAwareContext) getActivity(),
                task.getWayPoints(), new OrderCustomerCallbackHolder(this, task));

        waypointList.setAdapter(adapter);
    }

    public void scrollTo(int wayPointIndex) {
        // If the list is not created yet, the error is logged instead of thrown.
        if (waypointList != null) {
            waypointList.smoothScrollToPosition(wayPointIndex);
        } else {
            ActionMonitor.getInstance().onError("failed to scroll on StatisticsOrder", "wayPointList is null");
        }
    }

    /**
     * Sets the callback to the specified context.
     *
     * @param context Context to set the callback to.
     */
    public final void setCallback(Context context) {
        // Unlike the home fragment, a host missing the interface gets a plain RuntimeException.
        if (context instanceof OrderCallback)
            callback = (OrderCallback) context;
        else
            throw new RuntimeException(ContextNameFormatter.format(context, new StringBuilder(),
                    " must implement OrderCallback"));
    }
}
