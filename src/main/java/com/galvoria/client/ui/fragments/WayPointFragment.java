/*
 * Shows one stop (waypoint) of a task and keeps it current: contacts, address, service plan,
 * title, time window with lateness hints, inventory and prices, scans, notes, task actions and one
 * main action button. The host activity must implement the nested listener interface; onAttach
 * stores it, onCreate reads the task and waypoint ids from the arguments, onCreateView binds the
 * first pass, onViewCreated builds the inventory section and the actions presenter, and onResume
 * calls refresh. Most task data is fetched again by id through the listener rather than cached.
 * The view fields, the customer, and two locations used to detect a moved address are shared
 * between these steps. A local broadcast receiver is registered when the view is built and
 * unregistered in onDestroy.
 */
package com.galvoria.client.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.scan.MultiActionClickListener;

import app.fragments.WayPointTaskClickListener;
import app.fragments.WayPointRefreshReceiver;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.controllers.PermissionsManager;
import com.galvoria.client.controllers.UIController;
import com.galvoria.client.controllers.actions.task.start.AppTaskStartResult;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.logging.analytics.Analytics;
import com.galvoria.client.logging.analytics.event.AnalyticsEvent;
import com.galvoria.client.models.AddressFormatter;
import com.galvoria.client.ui.Views.ChooseActivityTypeView;
import com.galvoria.client.ui.activities.ActivityListener;
import com.galvoria.client.ui.activities.CollectCashActivity;
import com.galvoria.client.ui.activities.CollectTipActivity;
import com.galvoria.client.ui.activities.FloatingLayoutActivity;
import com.galvoria.client.ui.activities.UpdateInventoryActivity;
import com.galvoria.client.ui.activities.LiveDataObserver;
import com.galvoria.client.ui.activities.ShiftExecutable;
import com.galvoria.client.ui.activities.TaskActivity;
import com.galvoria.client.ui.animations.ExpendableAnimation;
import com.galvoria.client.ui.fragments.waypoint.inventory.InventoryListFastLayout;
import com.galvoria.client.ui.interfaces.OnShiftExecutable;
import com.galvoria.client.ui.interfaces.PendingActionCallback;
import com.galvoria.client.ui.inventory.UpdateAndAssignInventoryActivity;
import com.galvoria.client.util.AddressTypeUtil;
import com.galvoria.client.util.UIState;
import com.galvoria.client.util.WayPointActionHandler;
import com.galvoria.client.util.ext.ViewExtensions;
import com.galvoria.client.util.ui.ForegroundAwareContext;
import com.galvoria.client.util.ui.custom_views.FontUtil;
import com.galvoria.client.util.ui.dialogs.DialogUtil;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import evlaria.actions.ActionData;
import evlaria.content.ResultCallback;
import evlaria.controllers.ScanManager;
import evlaria.logging.BringgLog;
import evlaria.models.Break;
import evlaria.models.Customer;
import evlaria.models.ServicePlan;
import evlaria.models.User;
import evlaria.models.configuration.AddressFormat;
import evlaria.models.configuration.Configuration;
import evlaria.models.configuration.TaskActionItem;
import evlaria.models.configuration.TipConfig;
import evlaria.models.enums.AddressType;
import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;
import evlaria.providers.ConfigProvider;
import evlaria.providers.TaskProvider;
import evlaria.tasks.NoteActions;
import evlaria.util.LocationUtil;
import evlaria.util.TimeUtil;
import evlaria.util.ext.DateExtensions;
import evlaria.util.ext.StringExtensions;

import app.callbacks.CallbackAdapter;

import app.ui.listeners.ViewActionClickListener;
import app.ui.listeners.ShiftAndDialogClickListener;
import app.ui.listeners.GalleryAndPreferenceClickListener;
import app.ui.handlers.ClickHandler;

import app.ui.handlers2.NoOpDialogListener;
import activitytypes.ActivityTypeSelectedListener;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * Screen for a single waypoint of a single task, keyed by taskId and way_point_id. Its fields are
 * public, and helper classes such as ShiftExecutable, WayPointRefreshReceiver and the click
 * listeners are built with this fragment passed in.
 */
public class WayPointFragment extends Fragment {
    public static final String TAG = "WayPointFragment";

    /**
     * Argument keys; startCollectCashActivityWithResult and both tip launchers also use them as
     * intent extra keys. startUpdateInventoryActivity instead uses the literal keys "taskId" and
     * "way point id", so a receiving activity must read the key its launcher used.
     */
    private static final String ARG_WAY_POINT_ID = "way_point_id";
    private static final String ARG_TASK_ID = "task_id";

    public static final int MIN_DRIVING_CONFIDENCE_LEVEL = 40;

    /**
     * Filled from the arguments in onCreate; both stay 0 when the fragment was created without
     * arguments, and every lookup then searches for id 0.
     */
    public long taskId, way_point_id;
    /**
     * View references looked up in onCreateView; they are null before the view exists, which is
     * why updateCheckButton and updateAddressFields test checkButton and secondLineAddressView for
     * null.
     */
    public TextView addressView, checkButton, checkedOutTimeView, secondLineAddressView;
    public TextView addressTypeView;
    public TextView locationNameView;
    public View addressDividerView;
    public ViewGroup inventoriesContainer;
    /**
     * inventoryLayout, inventoryHeaderView and editInventoryButton are set in onViewCreated, which
     * runs after onCreateView, and refresh uses them without null checks.
     */
    public InventoryPricingLayout inventoryLayout;
    public View inventoryHeaderView;
    public View editInventoryButton;
    /**
     * waypointLocation is the last known non-zero stop position, kept by updateWaypointLocation;
     * checkInLocation is set only through setCustomWaypointLocation. refresh compares a new
     * position with both to decide whether to offer navigation to a moved address.
     */
    public Location waypointLocation, checkInLocation;
    public View bottomPanel;
    /**
     * Registered in onCreateView for local "way-point updated" broadcasts; held here so it can be
     * unregistered before a new one is made and again in onDestroy.
     */
    public BroadcastReceiver refreshReceiver;
    /**
     * Host activity, stored in onAttach and cleared in onDetach; methods that can run after detach
     * copy it to a local and return when it is null.
     */
    public WayPointFragmentInteractionListener mListener;
    /**
     * Created in onViewCreated; onActionDone, refresh, onCheckout, setCheckInLayout and
     * setPendingActionCallback call it without a null check, so they rely on the view having been
     * created.
     */
    public WaypointViewActionsPresenter actionsPresenter;
    @Nullable public Break activeBreak;
    /**
     * Written by bindCustomer and read by updateAddressFields, so bindCustomer has to run first;
     * onCreateView and refresh both keep that order.
     */
    public Customer customer;
    /**
     * Looked up only when the configuration allows choosing an activity type for the next
     * waypoint; otherwise it stays null and backPress returns false.
     */
    public ChooseActivityTypeView activityTypeView;

    /**
     * Contract the host activity must fulfil; onAttach throws ClassCastException when the context
     * does not implement it. It supplies the local task store, configuration and navigation calls
     * that the fragment relies on.
     */
    public interface WayPointFragmentInteractionListener extends TaskActionsFragment.Listener {
        void onWayPointSelected(long taskId, long wayPointId);

        /**
         * Asked by setCheckInLayout to choose the checkout label for the final stop.
         */
        boolean shouldCompleteLastWayPointOnLastTask(long taskId, Waypoint waypoint);

        /**
         * Asked by setCheckInLayout, for stops that are neither pickup nor drop-off, to choose the
         * route-mode checkout label.
         */
        boolean shouldProceedToNextOrder(long taskId, Waypoint waypoint);

        /**
         * Called by updateCheckButton when the task reports no current waypoint.
         */
        void onWayPointProgress(long way_point_id);

        void removeTaskActionFragment();

        /**
         * Called whenever the task or waypoint for this fragment's ids cannot be found locally.
         */
        void close(Fragment fragment);

        @NonNull
        NoteActions getNoteActions();

        @NonNull
        FragmentManager getSupportFragmentManager();

        @NonNull
        User getLocalUser();

        @NonNull
        TaskProvider getTaskProvider();

        boolean isStreetViewEnabled();

        void onNavigateToWayPoint(@NonNull Waypoint waypoint);

        void resyncTasks();

        Configuration getConfig();

        @NonNull
        ConfigProvider getConfigProvider();

        @NonNull
        BringgApp getApp();

        void onCallCustomer(@NonNull View view, @NonNull Waypoint waypoint);

        void onMessageCustomer(@NonNull Waypoint waypoint);

        void tryStartTask(@NonNull Task task, @NonNull ResultCallback<AppTaskStartResult> callback);

        UIController getUiController();

        boolean isWatchedByCustomer(long taskId);

        /**
         * Source of all task data here; it may return null, and every caller in this class handles
         * that by logging, closing or skipping.
         */
        Task getLocalTask(long id);

        /**
         * Receives the ShiftExecutable built in runWhenOnShift; the host decides when to run it.
         */
        void doWhenOnShift(@NonNull OnShiftExecutable executable);

        int getCurrentUserActivity();

        int getCurrentUserActivityConfidenceLevel();

        @Nullable
        Location getLastLocation();

        void onActivityTypeSelected(long taskId, long wayPointId, ChooseActivityTypeView.TypeActivity activityType);

        List<Task> getTasksByStatus(int... statuses);

        String getAuthenticationToken();

        PermissionsManager getPermissionManager();
    }

    /**
     * The framework re-creates fragments through this no-argument constructor, so the ids travel
     * in the arguments bundle set by newInstance rather than through constructor parameters.
     */
    public WayPointFragment() {
        // Required empty public constructor
    }

    /**
     * Puts both ids into the arguments so they survive re-creation; onCreate reads them back into
     * taskId and way_point_id.
     */
    @NonNull
    public static WayPointFragment newInstance(long taskId, long wayPointId) {
        WayPointFragment fragment = new WayPointFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_TASK_ID, taskId);
        args.putLong(ARG_WAY_POINT_ID, wayPointId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the tip settings from the action item's data when it has any, otherwise uses the
     * default TipConfig; both tip launchers pass the result as the "tip_config" extra.
     */
    @NonNull
    public final TipConfig getTipConfig(@NonNull ActionData actionData) {
        final TaskActionItem actionItem = actionData.getActionItem();
        if (actionItem.getData() != null) {
            return new TipConfig(actionItem.getData());
        }
        return new TipConfig();
    }

    /**
     * Wraps this fragment in a ShiftExecutable and hands it to the host, which runs it under its
     * own shift rules.
     */
    public final void runWhenOnShift() {
        mListener.doWhenOnShift(new ShiftExecutable(this));
    }

    public long getTaskId() {
        return taskId;
    }

    public long getWayPointId() {
        return way_point_id;
    }

    /**
     * Looks the waypoint up afresh on each call instead of caching it, so the result follows the
     * latest local task. It returns null when the fragment is detached, the task is gone, or the
     * task has no waypoint with this id.
     */
    @Nullable
    public Waypoint getWaypoint() {
        Waypoint waypoint = null;
        if (mListener != null) {
            Task task = mListener.getLocalTask(taskId);
            if (task != null) {
                waypoint = task.getWayPointById(way_point_id);
            }
        }
        return waypoint;
    }

    /**
     * Returns true when the back press was consumed by closing a visible activity-type chooser,
     * hidden with NONE as the selection; false leaves the back press to the host.
     */
    public boolean backPress() {
        if (activityTypeView != null && activityTypeView.isVisible()) {
            activityTypeView.hide(ChooseActivityTypeView.TypeActivity.NONE);
            return true;
        }
        return false;
    }

    /**
     * Chooses the start label from the pickup/drop-off option: pickup gives start_button_pick_up,
     * drop-off gives start_button_drop_off, and a null or any other value gives the plain
     * start_button.
     */
    public final int getStartButtonTextRes(@NonNull Waypoint waypoint) {
        if (waypoint.getPickupDropOffOption() != null) {
            final Integer pickupDropOffOption = waypoint.getPickupDropOffOption();
            if (pickupDropOffOption == Waypoint.PICKUP_TYPE) {
                return R.string.start_button_pick_up;
            } else if (pickupDropOffOption == Waypoint.DROP_OFF_TYPE) {
                return R.string.start_button_drop_off;
            }
        }
        return R.string.start_button;
    }

    /**
     * Fails fast with ClassCastException when the host does not implement the listener, so later
     * code can cast-free call mListener.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (!(context instanceof WayPointFragmentInteractionListener)) {
            throw new ClassCastException(context + " must implement WayPointFragmentInteractionListener");
        }
        mListener = (WayPointFragmentInteractionListener) context;
    }

    /**
     * Runs after onAttach, so mListener is already set when the break provider is reached. The
     * active-break LiveData is observed with this fragment as lifecycle owner, so updates stop
     * when the fragment is destroyed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            taskId = getArguments().getLong(ARG_TASK_ID);
            way_point_id = getArguments().getLong(ARG_WAY_POINT_ID);
        }
        mListener.getApp().getSdkInstance().getBreakProvider().getActiveBreak().observe(this, new LiveDataObserver(this));
    }

    /**
     * Builds the first pass of the screen. With no listener it logs and returns the bare inflated
     * view; with no task or waypoint it logs, asks the host to close this fragment, and returns
     * the unbound view. Otherwise it binds customer, labels, address, description, button panel
     * and time window, then registers the refresh receiver.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_way_point, container, false);

        final Context context = view.getContext();

        WayPointFragmentInteractionListener listener = mListener;
        if (listener == null) {
            ActionMonitor.getInstance().onError(TAG, "listener is null taskId = " + taskId);
            return view;
        }
        Task task = listener.getLocalTask(taskId);
        if (task == null) {
            ActionMonitor.getInstance().onError(TAG, "no task for id " + taskId);
            listener.close(this);
            return view;
        }

        Waypoint waypoint = task.getWayPointById(way_point_id);
        if (waypoint == null) {
            ActionMonitor.getInstance().onError(TAG, "no way point for id  = " + way_point_id);
            listener.close(this);
            return view;
        }

        // Records the starting stop position, the baseline refresh later compares new coordinates
        // against.
        updateWaypointLocation(waypoint);

        View descriptionView = view.findViewById(R.id.waypoint_fragment_details_view);

        // customer info
        bindCustomer(view, waypoint);

        // show pending action icon
        TextView pendingLabel = descriptionView.findViewById(R.id.way_point_pending_lable_text);
        // The pending label shows only for stops with inventory: the collect style when any item
        // is a pickup, otherwise the deliver style.
        if (waypoint.hasInventories()) {
            pendingLabel.setVisibility(View.VISIBLE);
            if (waypoint.containsPickupInventory()) {
                pendingLabel.setBackgroundResource(R.drawable.inventory_collect_background);
                pendingLabel.setText(BringgResources.INSTANCE.getString(R.string.inventory_collect_label));
            } else {
                pendingLabel.setBackgroundResource(R.drawable.inventory_deliver_background);
                pendingLabel.setText(BringgResources.INSTANCE.getString(R.string.inventory_deliver_label));
            }
        } else {
            pendingLabel.setVisibility(View.GONE);
        }

        // The service plan label is shown only when the plan resolves and its name is non-empty; a
        // missing plan or blank name leaves the label as the layout defines it.
        if (task.hasServicePlan()) {
            final ServicePlan plan = listener.getConfig().getServicePlanProvider().getServicePlan(task.getServicePlanId());
            final String planName = plan != null ? plan.getName() : null;

            if (!TextUtils.isEmpty(planName)) {
                TextView servicePlanLabel = descriptionView.findViewById(R.id.way_point_service_plan_label);
                servicePlanLabel.setText(planName);
                servicePlanLabel.setVisibility(View.VISIBLE);
            }
        }

        addressView = descriptionView.findViewById(R.id.way_point_address);
        final AddressFormat addressFormat = mListener.getConfig().getAddressFormat();
        // The first line is formatted with the configured address format; refresh formats it the
        // same way and compares the two strings to detect a changed address.
        addressView.setText(new AddressFormatter().getFormattedAddress(addressFormat, waypoint));
        secondLineAddressView = descriptionView.findViewById(R.id.way_point_second_address);
        addressTypeView = descriptionView.findViewById(R.id.customer_address_type);
        locationNameView = descriptionView.findViewById(R.id.customer_address_name);
        addressDividerView = descriptionView.findViewById(R.id.customer_address_divider);
        // Runs after bindCustomer above, which set the customer field this method reads.
        updateAddressFields();

        TextView navigateVehicle = descriptionView.findViewById(R.id.navigate_customer);

        // One listener instance serves the navigate button and, outside the floating layout, the
        // address text.
        final MultiActionClickListener actionClickListener = new MultiActionClickListener(listener, waypoint);

        navigateVehicle.setOnClickListener(actionClickListener);

        ShiftAndDialogClickListener clickListener = new ShiftAndDialogClickListener(this);
        // Inside FloatingLayoutActivity a tap on the address goes to ShiftAndDialogClickListener
        // instead of the shared action listener.
        if (context instanceof FloatingLayoutActivity) {
            addressView.setOnClickListener(clickListener);
        } else {
            addressView.setOnClickListener(actionClickListener);
        }

        // The whole fragment view is passed because updateDescription finds its own child views by
        // id.
        updateDescription(task, view);

        bottomPanel = view.findViewById(R.id.waypoint_fragment_bottom_panel);

        checkButton = view.findViewById(R.id.way_point_check_button);
        ViewExtensions.applyThemeColorTint(checkButton);

        checkButton.setTypeface(FontUtil.INSTANCE.getRegularFontFamily(checkButton.getContext()));

        checkedOutTimeView = view.findViewById(R.id.checked_out_time);
        // The floating layout hides the bottom panel, and with it the main action button.
        boolean isInFloatingActivity = getActivity() instanceof FloatingLayoutActivity;
        bottomPanel.setVisibility(isInFloatingActivity ? View.GONE : View.VISIBLE);

        // inventoryHeaderView is assigned in onViewCreated, which runs after this method, so on
        // the first creation it is null here; it is non-null only when the view of a kept fragment
        // instance is built again.
        if (inventoryHeaderView != null) {
            inventoryHeaderView.findViewById(R.id.inventory_edit_button).setVisibility(isInFloatingActivity ? View.GONE : View.VISIBLE);
        }

        updateTimeWindow(view);

        // Drops any receiver from an earlier view before creating a new one, so a rebuilt view
        // does not leave two receivers reacting to the same broadcast.
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshReceiver);
        }
        refreshReceiver = new WayPointRefreshReceiver(this);
        // Local broadcasts stay within this app's process; the receiver is built with this
        // fragment.
        LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver, new IntentFilter("way-point updated"));

        // The chooser is wired only when the configuration allows choosing an activity type for
        // the next waypoint, with the configured user activity types as its options.
        if (mListener.getConfig().getAllowChooseActivityTypeForNextWaypoint()) {
            activityTypeView = view.findViewById(R.id.choose_activity_type_v);
            activityTypeView.setActivityTypesAvailable(mListener.getConfig().getUserActivityTypes());
            activityTypeView.setOnActivityTypeSelectedListener(new ActivityTypeSelectedListener(this));
        }
        return view;
    }

    public abstract static class NextWayPointActionCallback {
        public abstract void onNext();
    }

    /**
     * Returns false when there is no reference location or the target is exactly (0, 0), which
     * this class treats as a stop without coordinates. Otherwise it is true when
     * LocationUtil.distanceBetween reports more than 2. Example: a null location gives false
     * whatever the coordinates are.
     */
    public final boolean isFarFromLocation(@Nullable Location location, double latitude, double longitude) {
        if (location == null || (latitude == 0 && longitude == 0)) {
            return false;
        }
        float distanceBetween = LocationUtil.distanceBetween(location, latitude, longitude);
        return distanceBetween > 2.f;
    }

    /**
     * Coordinates of exactly (0, 0) leave the previous waypointLocation in place, so an unset
     * position never replaces a known one. The provider string is built from the waypoint id.
     */
    public final void updateWaypointLocation(@NonNull Waypoint waypoint) {

        if (waypoint.getLat() != 0 || waypoint.getLng() != 0) {
            waypointLocation = new Location("waypoint_" + waypoint.getId());
            waypointLocation.setLatitude(waypoint.getLat());
            waypointLocation.setLongitude(waypoint.getLng());
        }
    }

    /**
     * Hides the child with the given id if the container has one; a missing id is ignored.
     */
    public final void hideView(@NonNull View container, @IdRes int viewId) {
        final View view = container.findViewById(viewId);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the color only when the found view is a TextView; a missing id or another view type
     * is ignored.
     */
    public final void setTextColorById(@NonNull View container, @IdRes int viewId, @ColorRes int colorResId) {
        final View view = container.findViewById(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(ContextCompat.getColor(container.getContext(), colorResId));
        }
    }

    /**
     * Shows the late hint text with the given background and places it below the given arrow, then
     * shows and colors that arrow. The cast requires the hint's parent to be a RelativeLayout,
     * otherwise it throws ClassCastException. The ETA text is always set to the late color,
     * whatever colorRes is.
     */
    public final void showLateHint(@NonNull final View view, final String hint, @IdRes final int arrowId,
                              @ColorRes final int colorRes, @DrawableRes final int drawableRes) {

        // set hint text view
        final TextView lateText = view.findViewById(R.id.late_text);
        if (lateText != null) {
            lateText.setBackgroundResource(drawableRes);
            lateText.setText(hint);
            lateText.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams) lateText.getLayoutParams()).addRule(RelativeLayout.BELOW, arrowId);
        }

        // show arrow
        final View arrow = view.findViewById(arrowId);
        if (arrow != null) {
            setTextColorById(view, arrowId, colorRes);
            arrow.setVisibility(View.VISIBLE);
        }

        setTextColorById(view, R.id.eta_text, R.color.time_window_late_color);

    }

    /**
     * Binds the main customer row, hidden when the waypoint has no customer, and rebuilds the rows
     * of extra contacts. refresh calls it again on each pass, so it must give the same result when
     * run repeatedly.
     */
    public final void bindCustomer(@NonNull final View view, @NonNull final Waypoint waypoint) {
        // customer info
        customer = waypoint.getCustomer();
        View customerLayout = view.findViewById(R.id.waypoint_customer_layout);
        if (customer == null) {
            customerLayout.setVisibility(View.GONE);
        } else {
            TextView customerName = customerLayout.findViewById(R.id.customer_name);
            TextView callCustomer = customerLayout.findViewById(R.id.call_customer);
            TextView messageCustomer = customerLayout.findViewById(R.id.message_customer);
            customerName.setText(waypoint.getContactDisplayName());
            setupCallButton(waypoint, callCustomer);
            setupMessageButton(waypoint, messageCustomer);
            customerLayout.setVisibility(View.VISIBLE);

        }

        // handle extra phones
        final List<Customer> extraCustomers = waypoint.getExtraCustomers();
        View extraCustomersLayout = view.findViewById(R.id.extra_customer_phones_layout);
        final TextView extraCustomersText = view.findViewById(R.id.extra_customers_text);

        // if there are extra customers, show the expendable layout
        if (!extraCustomers.isEmpty()) {

            final LinearLayout extraCustomersView = view.findViewById(R.id.extra_customer_phones_list);
            // Clears the rows of a previous call first; without this each refresh would append
            // another copy of every extra contact.
            extraCustomersView.removeAllViews();
            // iterates on extra customers and shows them
            for (final Customer extraCustomer : extraCustomers) {
                final View extraCustomerLayout = LayoutInflater.from(view.getContext()).inflate
                        (R.layout.layout_waypoint_fragment_customer, extraCustomersView, false);
                final TextView extraCustomersName = extraCustomerLayout.findViewById(R.id.customer_name);
                final TextView extraCallCustomer = extraCustomerLayout.findViewById(R.id.call_customer);
                final TextView extraMessageCustomer = extraCustomerLayout.findViewById(R.id.message_customer);
                extraCustomersName.setText(extraCustomer.getName());
                setupCallButton(waypoint, extraCallCustomer);
                // The message button of an extra row is set up only for contacts that can receive
                // SMS; otherwise the row keeps the button as the layout defines it.
                // setupMessageButton then still checks the waypoint's own SMS flag.
                if (extraCustomer.canSendSms()) {
                    setupMessageButton(waypoint, extraMessageCustomer);
                }
                extraCustomersView.addView(extraCustomerLayout);
            }

            // show the expendable component
            extraCustomersText.setVisibility(View.VISIBLE);
            // The count is filled into the collapsed label; with 3 extra contacts,
            // show_more_contacts gets contact_count_to_show = 3.
            extraCustomersText.setText(BringgResources.INSTANCE.getStringFormat(R.string.show_more_contacts)
                                               .with("contact_count_to_show", extraCustomers.size()).format());

            // on press - expend/compress the view
            new ExpendableAnimation(extraCustomersView, extraCustomersText).setEventListener(new ExpendableAnimation.OnEventListeber() {
                @Override
                public void onCollapse() {
                    extraCustomersText.setText(
                            BringgResources.INSTANCE.getStringFormat(R.string.show_more_contacts)
                                    .with("contact_count_to_show", extraCustomers.size())
                                    .format()
                    );
                }

                @Override
                public void onExpend() {
                    extraCustomersText.setText(
                            BringgResources.INSTANCE.getStringFormat(R.string.hide_more_contacts)
                                    .with("contact_count", extraCustomers.size())
                                    .format()
                    );
                }
            });
        } else {
            // With no extra contacts both the list section and its toggle label are hidden.
            extraCustomersLayout.setVisibility(View.GONE);
            extraCustomersText.setVisibility(View.GONE);
        }
    }

    /**
     * Creates a new notes presenter on each call and lets it build the note adapters; the final
     * argument is true only when the host is not a FloatingLayoutActivity.
     */
    public final void initNotes(@NonNull Task task, @NonNull Waypoint waypoint, @NonNull View descriptionView, @NonNull WayPointFragmentInteractionListener listener) {
        WaypointNotesPresenter notesPresenter = new WaypointNotesPresenter();

        notesPresenter.initNoteAdapters(mListener.getSupportFragmentManager(),
                                        descriptionView,
                                        listener.getLocalUser(),
                                        task,
                                        waypoint,
                                        !(getActivity() instanceof FloatingLayoutActivity)
        );
    }

    /**
     * The button is shown and wired only when a listener is attached and the configuration allows
     * calling the customer; otherwise it is hidden. The click listener is built in both cases.
     */
    public void setupCallButton(@NonNull Waypoint waypoint, @NonNull TextView callButton) {
        final boolean allowCall = mListener != null && mListener.getConfig().allowCallCustomer();
        final WayPointTaskClickListener clickListener = new WayPointTaskClickListener(this, callButton, waypoint);
        if (allowCall) {
            callButton.setVisibility(View.VISIBLE);
            callButton.setOnClickListener(clickListener);
        } else {
            callButton.setVisibility(View.GONE);
        }
    }

    /**
     * Visibility follows the waypoint's customer SMS flag; a hidden button gets no click listener.
     */
    public void setupMessageButton(@NonNull Waypoint waypoint, @NonNull TextView messageButton) {
        final boolean sendSms = waypoint.isCustomerSmsAllowed();
        final MultiActionClickListener clickListener = new MultiActionClickListener(this, waypoint);
        if (sendSms) {
            messageButton.setVisibility(View.VISIBLE);
            messageButton.setOnClickListener(clickListener);
        } else {
            messageButton.setVisibility(View.GONE);
        }
    }

    /**
     * True when ad hoc scanning is allowed while editing inventory or floating inventory is
     * enabled. startUpdateInventoryActivity uses it to pick the editing activity, and refresh
     * counts it toward an editable inventory.
     */
    public final boolean canEditInventory() {
        Configuration configuration = mListener.getConfig();

        return configuration.getAdHocScanningConfig().getAllowAdHocScanWhenEditingInventory() ||
                configuration.getFloatingInventoryConfig().getEnabled();
    }

    /**
     * The second line is shown only when non-empty. With a customer, the type label appears for
     * any type except ADDRESS_TYPE_UNDEFINED, the location name when non-empty, and the divider
     * only when a second line and a defined type are both present. Example: a non-empty second
     * line with an undefined type hides the divider. Without a customer, type, name and divider
     * are all hidden and the case is logged.
     */
    public void updateAddressFields() {
        Waypoint waypoint = getWaypoint();
        if (waypoint == null) {
            ActionMonitor.getInstance().onError(TAG, "updateSecondLineAddress, waypoint is NULL");
            return;
        }
        if (secondLineAddressView == null) {
            ActionMonitor.getInstance().onError(TAG, "updateSecondLineAddress, secondLineAddress view is null");
            return;
        }
        if (TextUtils.isEmpty(waypoint.getSecondLineAddress())) {
            secondLineAddressView.setVisibility(View.GONE);
        } else {
            secondLineAddressView.setVisibility(View.VISIBLE);
            secondLineAddressView.setText(waypoint.getSecondLineAddress());
        }
        if (customer == null) {
            ActionMonitor.getInstance().onError(TAG, "updateSecondLineAddress customer = null, way_point_id = " + way_point_id);
            addressDividerView.setVisibility(View.GONE);
            addressTypeView.setVisibility(View.GONE);
            locationNameView.setVisibility(View.GONE);
        } else {
            AddressType type = waypoint.getAddressType();
            boolean isAddressTypeDefined = AddressType.ADDRESS_TYPE_UNDEFINED != type;

            if (isAddressTypeDefined) {
                addressTypeView.setVisibility(View.VISIBLE);
                addressTypeView.setText(AddressTypeUtil.getTextByType(type));
            } else {
                addressTypeView.setVisibility(View.GONE);
            }

            String locationName = waypoint.getLocationName();
            if (StringExtensions.nonEmpty(locationName)) {
                locationNameView.setVisibility(View.VISIBLE);
                locationNameView.setText(locationName);
            } else {
                locationNameView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(waypoint.getSecondLineAddress()) && isAddressTypeDefined) {
                addressDividerView.setVisibility(View.VISIBLE);
            } else {
                addressDividerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called when an action finishes; it rebuilds the notes and task actions. It does nothing when
     * the view or listener is gone, and closes the fragment when the task has disappeared.
     */
    public void onActionDone() {
        final View view = getView();
        if (view == null) {
            return;
        }
        final WayPointFragmentInteractionListener listener = mListener;
        if (listener == null) {
            return;
        }
        final Task task = listener.getLocalTask(taskId);
        if (task == null) {
            ActionMonitor.getInstance().onError(TAG, "no task for id " + taskId);
            listener.close(this);
            return;
        }
        final Waypoint waypoint = getWaypoint();
        if (waypoint != null) {
            initNotes(task, waypoint, view, mListener);
            actionsPresenter.refreshTaskActions();
        }
    }

    /**
     * The task title fills the description area; an empty title hides the label, the text and the
     * separator together so no empty header remains.
     */
    public final void updateDescription(@NonNull Task task, @NonNull View descriptionView) {
        View descriptionSeparator = descriptionView.findViewById(R.id.waypoint_fragment_description_separator);
        TextView descriptionText = descriptionView.findViewById(R.id.way_point_description_text);
        TextView descriptionLabel = descriptionView.findViewById(R.id.way_point_description_label);
        if (!TextUtils.isEmpty(task.getTitle())) {
            descriptionText.setText(task.getTitle());
            descriptionLabel.setVisibility(View.VISIBLE);
            descriptionText.setVisibility(View.VISIBLE);
            descriptionSeparator.setVisibility(View.VISIBLE);
        } else {
            descriptionLabel.setVisibility(View.GONE);
            descriptionText.setVisibility(View.GONE);
            descriptionSeparator.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the scheduled time, the time window and the ETA, then resets colors and hints and
     * applies at most one lateness hint. It logs and returns early when the waypoint cannot be
     * found.
     */
    public void updateTimeWindow(@NonNull final View view) {
        final Waypoint w = getWaypoint();
        if (w == null) {
            ActionMonitor.getInstance().onError(TAG, "failed to update time window, waypoint is null, taskId: " + taskId);
            return;
        }

        // scheduled for
        final TextView scheduledForText = view.findViewById(R.id.scheduled_for_text);
        if (scheduledForText != null) {
            scheduledForText.setText(w.getTimeFormattedScheduledAt());
        }

        // time window
        final TextView timeWindowFrom = view.findViewById(R.id.time_window_start);
        final TextView timeWindowTo = view.findViewById(R.id.time_window_end);
        final TextView timeWindowHyphen = view.findViewById(R.id.time_window_hyphen);
        final TextView timeWindowTitle = view.findViewById(R.id.time_window_title);
        int visibility = View.VISIBLE;
        // INVISIBLE rather than GONE keeps the row's space when there is no time window, so the
        // surrounding layout does not shift.
        if (!w.hasTimeWindow()) {
            visibility = View.INVISIBLE;
        } else {
            timeWindowFrom.setText(w.getTimeFormattedNoEarlierThan());
            timeWindowTo.setText(w.getTimeFormattedNoLaterThan());
        }
        timeWindowFrom.setVisibility(visibility);
        timeWindowTo.setVisibility(visibility);
        timeWindowHyphen.setVisibility(visibility);
        timeWindowTitle.setVisibility(visibility);

        // ETA
        final TextView eta = view.findViewById(R.id.eta_text);
        if (eta != null) {
            final String etaText = w.getTimeFormattedETA();
            eta.setText(etaText);
            // An empty ETA string hides the ETA text but keeps its space.
            eta.setVisibility(TextUtils.isEmpty(etaText) ? View.INVISIBLE : View.VISIBLE);
        }

        // set the plain color for all dates and hide all hints: a checked-in or done stop keeps them so, and the
        // late checks below set them anew after an earlier refresh
        setTextColorById(view, R.id.scheduled_for_text, R.color.black);
        setTextColorById(view, R.id.time_window_end, R.color.black);
        setTextColorById(view, R.id.time_window_start, R.color.black);
        setTextColorById(view, R.id.eta_text, R.color.black);
        hideView(view, R.id.late_text);
        hideView(view, R.id.pointer_to_scheduled);
        hideView(view, R.id.pointer_to_start_time_window);
        hideView(view, R.id.pointer_to_end_time_window);
        // check if customer ETA is late to the time window
        if (!w.isCheckedIn() && !w.isDone()) {
            if (w.isETALateToTimeWindow()) {
                // update text colors
                setTextColorById(view, R.id.scheduled_for_text, R.color.time_window_late_color);
                setTextColorById(view, R.id.time_window_end, R.color.time_window_late_color);
                showLateHint(view, BringgResources.INSTANCE.getString(R.string.late_promised_time),
                             R.id.pointer_to_end_time_window, R.color.time_window_late_color,
                             R.drawable.late_hint_background);
            } else if (w.isETALateWithoutTimeWindow()) {
                // update text colors
                setTextColorById(view, R.id.scheduled_for_text, R.color.time_window_late_color);
                showLateHint(view, BringgResources.INSTANCE.getString(R.string.late_scheduled_time),
                             R.id.pointer_to_scheduled, R.color.time_window_late_color,
                             R.drawable.late_hint_background);
            } else {
                // time window problem hint
                if (w.isETADelayed()) {
                    setTextColorById(view, R.id.scheduled_for_text, R.color.time_window_late_color);
                    // Unlike the other cases the arrow uses the delayed color and the hint the
                    // delayed background, but showLateHint still turns the ETA text to the late
                    // color.
                    showLateHint(view, BringgResources.INSTANCE.getString(R.string.late_planned_arrival_time),
                                 R.id.pointer_to_scheduled, R.color.time_window_late_delayed_color,
                                 R.drawable.late_delayed_hint_background);
                } else if (w.isETAEarlyToTimeWindow()) {
                    setTextColorById(view, R.id.time_window_start, R.color.time_window_late_color);
                    showLateHint(view, BringgResources.INSTANCE.getString(R.string.arrive_before_promised_time),
                                 R.id.pointer_to_start_time_window, R.color.time_window_late_color,
                                 R.drawable.late_hint_background);
                }
            }
        }
    }

    /**
     * Rebinds the whole screen from the latest local task: description, time window, inventory,
     * notes adapter, address with move detection, address fields, action button, scans, customers,
     * notes and actions. It returns early only before layout is suppressed; from then on no path
     * returns before the matching release at the end.
     */
    public void refresh() {
        final ViewGroup view = (ViewGroup) getView();

        if (view == null) {
            return;
        }

        final WayPointFragmentInteractionListener listener = mListener;
        if (listener == null) {
            BringgLog.error(TAG, "waypoint fragment listener not set, ignoring refresh" + " taskId=" + taskId + ", waypointId=" + way_point_id);
            return;
        }

        final Task task = listener.getLocalTask(taskId);
        if (task == null) {
            ActionMonitor.getInstance().onError(TAG, "no task for id " + taskId);
            listener.close(this);
            return;
        }

        // Holds layout passes while many child views change, so they are laid out once when
        // suppression is lifted at the end.
        view.suppressLayout(true);

        updateDescription(task, view);

        updateTimeWindow(view);

        // inventory
        final WayPointFragmentInteractionListener mListener = this.mListener;
        if (mListener != null) {
            final Task localTask = mListener.getLocalTask(taskId);
            if (localTask == null) {
                ActionMonitor.getInstance().onError(TAG, "task doesn't exist, can't show inventory list, taskId=" + taskId + ", waypointId=" + way_point_id);
            } else {
                final Waypoint waypoint = localTask.getWayPointById(way_point_id);
                if (waypoint == null) {
                    ActionMonitor.getInstance().onError(TAG, "waypoint doesn't exist, can't show inventory list, taskId=" + taskId + ", waypointId=" + way_point_id);
                } else {
                    // The inventory list receives the task and waypoint plus two configuration
                    // flags: whether prices may be viewed and whether payment may be edited.
                    inventoryLayout.setData(localTask,
                                            waypoint,
                                            this.mListener.getConfig().shouldAllowViewingPrice(),
                                            this.mListener.getConfig().allowEditingPayment()
                    );

                    final boolean hasInventories = waypoint.hasInventories();

                    // without inventory the section is still shown when there is price or payment info
                    final boolean showInventorySectionByPriceAndPayInfo =
                            hasInventories || localTask.getTotalPrice() != null || localTask.getLeftToBePaid() != null;

                    // inventory is editable when editing is allowed, it can be scanned or the config enables editing
                    final boolean hasEditableInventory = waypoint.isAllowEditingInventory()
                            || ScanManager.isScannable(waypoint.getFlattenedInventoryList())
                            || canEditInventory();

                    // Edit handlers are wired only when there is inventory, it is editable, and
                    // the host is not a FloatingLayoutActivity. Otherwise the listeners are
                    // removed and the section stays visible only if there is inventory, a total
                    // price or an amount left to be paid.
                    if (hasInventories && hasEditableInventory && !(getActivity() instanceof FloatingLayoutActivity)) {
                        inventoryLayout.setOnClickListener(new GalleryAndPreferenceClickListener(this));
                        editInventoryButton.setOnClickListener(new ClickHandler(this));
                        inventoryHeaderView.setOnClickListener(new ViewActionClickListener(this));
                        editInventoryButton.setVisibility(View.VISIBLE);
                        inventoriesContainer.setVisibility(View.VISIBLE);
                    } else {
                        inventoryLayout.setOnClickListener(null);
                        editInventoryButton.setVisibility(View.GONE);
                        inventoryHeaderView.setOnClickListener(null);

                        inventoriesContainer.setVisibility(
                                showInventorySectionByPriceAndPayInfo
                                ? View.VISIBLE
                                : View.GONE
                        );
                    }
                }
            }
        }

        // Tells the notes list that its data changed so it redraws with the latest task.
        final View fragmentView = getView();
        if (fragmentView != null) {
            final RecyclerView userNotesView = fragmentView.findViewById(R.id.waypoint_fragment_user_notes);
            if (userNotesView != null) {
                RecyclerView.Adapter adapter = userNotesView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        final Waypoint waypoint = getWaypoint();
        if (waypoint == null) {
            ActionMonitor.getInstance().onError(TAG, "updateAddress, waypoint is NULL");
        } else {
            final boolean addressChanged;
            // A find-me stop shows a fixed message in place of an address and never counts as a
            // changed address.
            if (waypoint.isFindMe()) {
                addressView.setText(BringgResources.INSTANCE.getString(R.string.find_me_message));
                addressChanged = false;
            } else if (addressView != null) {
                final AddressFormat addressFormat = mListener.getConfig().getAddressFormat();
                final String newText = new AddressFormatter().getFormattedAddress(addressFormat, waypoint);
                final CharSequence currentText = addressView.getText();
                // Counts as changed only when the old text differs from the new one. Example: "1
                // Main St" replaced by "2 Main St" sets addressChanged, and the same text again
                // leaves it false.
                addressChanged = currentText != null && !newText.contentEquals(currentText);
                addressView.setText(newText);
            } else {
                addressChanged = false;
            }

            // new waypoint location
            final double latitude = waypoint.getLat();
            final double longitude = waypoint.getLng();

            // A moved stop is checked only while the driver is on the way: started, not checked in
            // and not done.
            if (waypoint.isStarted() && (!waypoint.isCheckedIn()) && (!waypoint.isDone())) {
                boolean locationChanged;

                if (addressChanged) {
                    locationChanged = true;
                } else {
                    // Without a check-in location the new point is compared with the previous stop
                    // position alone; with one it must be far from both. Example: a new point
                    // within 2 of the check-in location but far from the old stop position does
                    // not count as moved.
                    if (checkInLocation == null) {
                        locationChanged = isFarFromLocation(waypointLocation, latitude, longitude);
                    } else {
                        locationChanged = isFarFromLocation(checkInLocation, latitude, longitude) && isFarFromLocation(waypointLocation, latitude, longitude);
                    }
                }

                if (locationChanged) {
                    BringgLog.info(TAG, "waypoint location changed, addressChanged=" + addressChanged + ", " + "newLocation=" + latitude + "," + longitude + ", current=" + waypointLocation + ", checkInLocation=" + checkInLocation);
                    BringgLog.nonFatal(TAG, "waypoint location changed", new Throwable());
                    // The host activity must implement ForegroundAwareContext, otherwise this cast
                    // throws ClassCastException.
                    ForegroundAwareContext activity = (ForegroundAwareContext) getActivity();
                    if (activity != null) {
                        // Yes is handled by CallbackAdapter with the activity and the waypoint; no
                        // goes to a shared listener that ignores it.
                        DialogUtil.createYesNoDialog(activity, R.string.customer_updated_location, R.string.navigate_to_new_address, new CallbackAdapter(activity, waypoint), NoOpDialogListener.instance);
                    }
                }
            }
            // Runs after the comparison, so the new position becomes the baseline and the same
            // move does not prompt again on the next refresh.
            updateWaypointLocation(waypoint);
        }

        updateAddressFields();

        updateCheckButton();

        // scans

        final Map<String, Integer> scansByWayPointId = task.getScansByWayPointId(way_point_id);

        final View scanLayout = view.findViewById(R.id.waypoint_scans_layout);

        if (scansByWayPointId.isEmpty()) {
            scanLayout.setVisibility(View.GONE);
        } else {
            scanLayout.setVisibility(View.VISIBLE);
            final ViewGroup scansContainer = scanLayout.findViewById(R.id.waypoint_scans_container);
            scansContainer.removeAllViews();
            final LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (Map.Entry<String, Integer> entry : scansByWayPointId.entrySet()) {
                final String code = entry.getKey();
                final Integer count = entry.getValue();
                final View scanItem = inflater.inflate(R.layout.scan_item, scansContainer, false);
                final TextView codeText = scanItem.findViewById(R.id.tvScanCode);
                final TextView quantityText = scanItem.findViewById(R.id.tvScanQuantity);
                codeText.setText(code);
                // The count fills item_count; a code scanned 2 times shows scanned_item_quantity
                // with 2.
                quantityText.setText(
                        BringgResources.INSTANCE.getStringFormat(R.string.scanned_item_quantity)
                                .with("item_count", count)
                                .format()
                );
                scansContainer.addView(scanItem);
            }
        }

        final Waypoint currentWaypoint = getWaypoint();
        if (currentWaypoint != null) {
            // Customer views are bound again from the latest waypoint. Each call builds
            // the extra-customer rows afresh.
            bindCustomer(view, currentWaypoint);
            initNotes(task, currentWaypoint, view, listener);
            actionsPresenter.refreshTaskActions();
        }

        BringgLog.info(TAG, "waypoint updated\ntask=" + task + "\nwaypoint=" + currentWaypoint);

        view.suppressLayout(false);
    }

    /**
     * Sets the main button from task and stop state: a done stop hides it and shows the checkout
     * time, a checked-in stop gets the checkout label, a started stop (or any stop of a started
     * task when progress is not forced) gets a check-in label, and the rest get accept or start.
     * With no button or no listener it changes nothing, and a missing task or waypoint closes the
     * fragment.
     */
    public void updateCheckButton() {
        Waypoint w = getWaypoint();
        WayPointFragmentInteractionListener listener = mListener;
        if (checkButton != null && listener != null) {
            Task task = listener.getLocalTask(taskId);
            if (task != null && w != null) {
                Waypoint currentWayPoint = task.getCurrentWayPoint();
                if (currentWayPoint == null) {
                    listener.onWayPointProgress(way_point_id);
                }

                // The button starts visible and enabled on each pass, and the steps below disable
                // or hide it as needed, so a state from an earlier pass is not carried over.
                checkButton.setVisibility(View.VISIBLE);
                checkButton.setEnabled(true);

                // The task status is stored on the button under a resource id tag so click
                // handling can read it.
                checkButton.setTag(R.integer.waypoint_action_button_tag_id, task.getStatus());

                // The waypoint one position before the task's current index must be done before an
                // unaccepted task's button is enabled. Example: index 0 gives position -1 and
                // skips the check; index 2 checks the waypoint at position 1.
                int currentWaypointIndex = task.getCurrentWayPointIndex();
                int index = currentWaypointIndex - 1;
                if (index >= 0 && !task.isAccepted() && !task.getWayPoints().get(index).isDone()) {
                    checkButton.setEnabled(false);
                } else if (task.isStarted() && w.isStarted()) {
                    checkButton.setEnabled(true);
                }

                checkButton.setOnClickListener(new WayPointTaskClickListener(this, task, w));

                if (w.isDone()) {
                    // way-point is done
                    checkButton.setVisibility(View.GONE);
                    // The checkout time is shown only when it is non-zero and the view for it
                    // exists.
                    Waypoint waypoint = getWaypoint();
                    if (waypoint != null && waypoint.getCheckoutTime() != 0 && checkedOutTimeView != null) {
                        checkedOutTimeView.setVisibility(View.VISIBLE);
                        checkedOutTimeView.setText(TimeUtil.getLocalizedDateAndTimeFormat(waypoint.getCheckoutTime()));
                    }
                    // update time window to show the done state
                    final View view = getView();
                    if (view != null) {
                        // Recomputed for a done stop, which clears the colors and hints left from
                        // a late state.
                        updateTimeWindow(view);
                    }
                } else if (w.isCheckedIn()) {
                    // way-point is arrived - show checkout button

                    setCheckInLayout();

                } else if (w.isStarted() || (task.isStarted() && !listener.getConfig().forceCurrentWayPointProgress())) {
                    // Same choice as getStartButtonTextRes but with the check-in strings: pickup,
                    // drop-off, or the plain check-in label.
                    int descriptionRes;
                    Waypoint pendingWaypoint = getWaypoint();
                    if (pendingWaypoint != null && pendingWaypoint.getPickupDropOffOption() != null) {
                        final Integer pickupDropOffOption = pendingWaypoint.getPickupDropOffOption();
                        if (pickupDropOffOption == Waypoint.PICKUP_TYPE) {
                            descriptionRes = R.string.checkin_button_pick_up;
                        } else if (pickupDropOffOption == Waypoint.DROP_OFF_TYPE) {
                            descriptionRes = R.string.checkin_button_drop_off;
                        } else {
                            descriptionRes = R.string.checkin_button;
                        }
                    } else {
                        descriptionRes = R.string.checkin_button;
                    }
                    // way-point is started
                    checkButton.setText(BringgResources.INSTANCE.getString(descriptionRes));
                } else {
                    // need to progress
                    final String progressText;
                    // Progress labels run in order: accept for an unaccepted task, start for an
                    // accepted task not yet started, and start with the button disabled for a
                    // started task when progress on the current waypoint is forced.
                    if (!task.isAccepted()) {
                        progressText = BringgResources.INSTANCE.getString(R.string.accept_button);
                    } else if (!task.isStarted()) {
                        progressText = BringgResources.INSTANCE.getString(getStartButtonTextRes(w));

                        // can start task only when not in future and only on the current waypoint
                        if (task.isFuture() || w != currentWayPoint) {
                            checkButton.setEnabled(false);
                        }
                    } else if (task.isStarted() && !w.isStarted() && listener.getConfig().forceCurrentWayPointProgress()) {
                        checkButton.setEnabled(false);
                        progressText = BringgResources.INSTANCE.getString(getStartButtonTextRes(w));

                        if (task.isFuture()) {
                            checkButton.setEnabled(false);
                        }
                    } else {
                        // No label fits this combination, so the state is logged as non-fatal and
                        // the button keeps the text it had.
                        progressText = null;
                        ActionMonitor.getInstance().logNonFatal(TAG, "WayPointFragment no progress text\n, taskId=" + taskId + ", task.started=" + task.isStarted() + "\n, waypointId=" + way_point_id + ", waypoint.started=" + w.isStarted() + "\n, forceCurrentWayPointProgress=" + listener.getConfig().forceCurrentWayPointProgress() + "\n, progressText=" + checkButton.getText() + "\n, currentTime=" + DateExtensions.toLogDate(System.currentTimeMillis()));
                    }
                    if (progressText != null) {
                        checkButton.setText(progressText);
                    }
                }
            } else {
                // The task or waypoint is gone, so this screen has nothing to show.
                listener.close(this);
            }
        } else if (listener != null) {
            // Reached when the check button does not exist while a listener is still attached.
            listener.close(this);
        }
    }

    /**
     * A fragment hosted directly by the activity marks the UI state as an active waypoint; every
     * resume then rebinds through refresh, so changes made while paused show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        // A page of the way point pager leaves the pager's way_points_list state in place.
        if (mListener != null && getParentFragment() == null) {
            mListener.getUiController().uiState = UIState.active_way_point;
        }

        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Clearing the listener makes later callbacks such as refresh and onActionDone return early
     * instead of reaching a detached host.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * getContext returns null once the fragment is detached, in which case the receiver is not
     * unregistered here.
     */
    @Override
    public void onDestroy() {
        if (refreshReceiver != null) {
            final Context context = getContext();
            if (context != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshReceiver);
            }
        }
        super.onDestroy();
    }

    /**
     * Builds the inventory section and the task actions presenter after the view exists. The
     * feature flag chooses between one fast layout that is header, list and edit button at once,
     * and an inflated header whose list and button are found by id. The host activity must
     * implement ActivityListener, since it is cast to that type twice.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inventoriesContainer = view.findViewById(R.id.flInventories);

        final Context context = inventoriesContainer.getContext();

        View inventoryHeader;
        if (mListener.getConfig().getFeatureFlags().getUseFastInventoryList()) {
            InventoryListFastLayout layout = new InventoryListFastLayout(inventoriesContainer.getContext());
            inventoryHeader = layout;
            inventoryLayout = layout;
            editInventoryButton = layout.getEditInventoryButton();

            inventoriesContainer.addView(inventoryLayout);
        } else {
            // With attachToRoot true, inflate returns inventoriesContainer itself, so here the
            // header field holds the container; the lookups still find the inflated children
            // inside it.
            inventoryHeader = LayoutInflater.from(context).inflate(R.layout.way_point_notes_inventory_header, inventoriesContainer, true);
            inventoryLayout = inventoryHeader.findViewById(R.id.inventory_list);
            editInventoryButton = inventoryHeader.findViewById(R.id.inventory_edit_button);
        }
        inventoryHeaderView = inventoryHeader;

        // The presenter gets the child fragment manager, both ids, the host's providers and the
        // activity as ActivityListener, and builds the action cards for this stop.
        actionsPresenter = new WaypointViewActionsPresenter(getChildFragmentManager(),
                                                            mListener.getPermissionManager(),
                                                            view,
                                                            taskId,
                                                            way_point_id,
                                                            mListener.getApp().getSDKClientInstance().getTaskActionsProvider(),
                                                            (ActivityListener) getActivity(),
                                                            mListener.getTaskProvider(),
                                                            mListener.getNoteActions(),
                                                            new MultiActionClickListener(this, (ActivityListener)getActivity())
        );

        actionsPresenter.refreshTaskActions();
    }

    /**
     * Opens the cash screen with the ids, the amount, the action data and its question results;
     * the result comes back to this fragment under WayPointActionHandler.REQUEST_CODE_CASH.
     */
    public void startCollectCashActivityWithResult(@NonNull ActionData actionData, @NonNull BigDecimal amount) {
        Intent intent = new Intent(getActivity(), CollectCashActivity.class)
                .putExtra(ARG_TASK_ID, taskId)
                .putExtra(ARG_WAY_POINT_ID, way_point_id)
                .putExtra("cash", amount)
                .putExtra("action data", actionData)
                .putExtra("question_results", actionData.getQuestionsResults());
        startActivityForResult(intent, WayPointActionHandler.REQUEST_CODE_CASH);
    }

    /**
     * Inventory can be edited only after arriving: a stop that is not checked in gets a short
     * toast and nothing opens. A missing task or waypoint is logged and ignored.
     */
    public void startUpdateInventoryActivity(@Nullable ActionData actionData) {
        final Task task = mListener.getLocalTask(taskId);
        if (task == null) {
            ActionMonitor.getInstance().onError(TAG, "can't edit inventory - task not found locally, taskId=" + taskId + ", waypointId=" + way_point_id);
            return;
        }
        final Waypoint waypoint = task.getWayPointById(way_point_id);
        if (waypoint == null) {
            ActionMonitor.getInstance().onError(TAG, "can't edit inventory - waypoint not found locally, taskId=" + taskId + ", waypointId=" + way_point_id);
        } else if (!waypoint.isCheckedIn()) {
            ToastUtil.showToast(getActivity(), R.string.error_must_arrive, Toast.LENGTH_SHORT);
        } else {
            FragmentActivity activity = getActivity();

            Class<?> updateActivity;

            // The assign-capable screen opens when canEditInventory is true, otherwise the plain
            // update screen.
            if (canEditInventory()) {
                updateActivity = UpdateAndAssignInventoryActivity.class;
            } else {
                updateActivity = UpdateInventoryActivity.class;
            }
            Intent intent = new Intent(activity, updateActivity).putExtra("taskId", taskId).putExtra("way point id", way_point_id);
            if (actionData != null) {
                intent.putExtra("action data", actionData);
            }
            // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity at the
            // top of the stack instead of stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, TaskActivity.REQUEST_CODE_EDIT_INVENTORY);
        }
    }

    /**
     * Opens the tip screen without asking for a result; the version below also sends the question
     * results and asks for one.
     */
    public void startCollectTipActivity(@NonNull ActionData actionData) {
        startActivity(new Intent(getActivity(), CollectTipActivity.class).putExtra(ARG_TASK_ID, taskId).putExtra(ARG_WAY_POINT_ID, way_point_id)
                .putExtra("action data", actionData)
                .putExtra("tip_config", getTipConfig(actionData)));
    }

    public void startCollectTipActivityWithResult(@NonNull ActionData actionData) {
        Intent intent = new Intent(getActivity(), CollectTipActivity.class)
                .putExtra(ARG_TASK_ID, taskId)
                .putExtra(ARG_WAY_POINT_ID, way_point_id)
                .putExtra("question_results", actionData.getQuestionsResults())
                .putExtra("action data", actionData)
                .putExtra("tip_config", getTipConfig(actionData));
        // The result returns to this fragment with request code 108.
        startActivityForResult(intent, 108);
    }

    /**
     * Checkout completes the pending actions through the presenter.
     */
    public void onCheckout() {
        actionsPresenter.completePendingActions();
    }

    /**
     * Sets the checkout label: pickup and drop-off stops get their own label or a last-waypoint
     * variant, and other stops choose between the last-waypoint label, the route-mode label when
     * the host says to go on to the next order, and the plain label. It then recomputes the time
     * window, which clears hints for a checked-in stop, and scrolls the action cards to the top.
     */
    public void setCheckInLayout() {
        if(checkButton != null){
            Waypoint waypoint = getWaypoint();

            String checkoutText;

            if(waypoint != null && waypoint.getPickupDropOffOption() != null){
                final Integer pickupDropOffOption = waypoint.getPickupDropOffOption();

                if(pickupDropOffOption == Waypoint.PICKUP_TYPE){ // pickup
                    checkoutText = mListener.shouldCompleteLastWayPointOnLastTask(taskId, waypoint)
                            ? BringgResources.INSTANCE.getString(R.string.checkout_button_on_last_waypoint_pickup)
                            : BringgResources.INSTANCE.getString(R.string.checkout_button_pick_up);
                } else if(pickupDropOffOption == Waypoint.DROP_OFF_TYPE){ // drop-off
                    checkoutText = mListener.shouldCompleteLastWayPointOnLastTask(taskId, waypoint)
                            ? BringgResources.INSTANCE.getString(R.string.checkout_button_on_last_waypoint_dropoff)
                            : BringgResources.INSTANCE.getString(R.string.checkout_button_drop_off);
                } else {
                    checkoutText = mListener.shouldCompleteLastWayPointOnLastTask(taskId, waypoint)
                            ? BringgResources.INSTANCE.getString(R.string.checkout_button_on_last_waypoint)
                            : mListener.shouldProceedToNextOrder(taskId, waypoint)
                            ? BringgResources.INSTANCE.getString(R.string.checkout_button_on_route_mode)
                            : BringgResources.INSTANCE.getString(R.string.checkout_button);
                }
            } else {
                checkoutText = mListener.shouldCompleteLastWayPointOnLastTask(taskId, waypoint)
                        ? BringgResources.INSTANCE.getString(R.string.checkout_button_on_last_waypoint)
                        : mListener.shouldProceedToNextOrder(taskId, waypoint)
                        ? BringgResources.INSTANCE.getString(R.string.checkout_button_on_route_mode)
                        : BringgResources.INSTANCE.getString(R.string.checkout_button);
            }
            checkButton.setText(checkoutText);
            // Stops any animation still running on the button when it switches to checkout.
            checkButton.clearAnimation();
        }
        View view = getView();
        if (view != null) {
            updateTimeWindow(view);
        }
        actionsPresenter.scrollToTopActionCard();
    }

    /**
     * Ignores ids of other waypoints. Only latitude and longitude are copied into a new Location,
     * which refresh then uses as the check-in reference.
     */
    public void setCustomWaypointLocation(long wayPointId, @NonNull Location location) {
        if (wayPointId == way_point_id) {
            checkInLocation = new Location("waypoint_" + wayPointId);
            checkInLocation.setLatitude(location.getLatitude());
            checkInLocation.setLongitude(location.getLongitude());
        }
    }

    /**
     * Hands the callback to the presenter, so onViewCreated must have run first.
     */
    public void setPendingActionCallback(@Nullable PendingActionCallback pendingActionCallback) {
        actionsPresenter.setPendingActionCallback(pendingActionCallback);
    }

    /**
     * Logs a task_viewed analytics event carrying this fragment's task and waypoint ids.
     */
    public void updateTaskViewed() {
        Analytics.INSTANCE.log(
                new AnalyticsEvent("task_viewed")
                        .withParameter("task_id", taskId)
                        .withParameter("waypoint_id", way_point_id)
        );
    }
}
