/*
 * One click listener class serves ten unrelated taps across chat, payment signature, inventory
 * scanning, admin messages, the waypoint screen and waypoint history. Each constructor fixes a
 * kind number and stores a target and an argument as plain Objects. onClick switches on the kind
 * and casts both back to that constructor's types, so the constructor that is called decides the
 * behaviour. Kind 9 is the default branch, so any kind outside 0 to 8 is handled as a history
 * adapter tap.
 */
package app.scan;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.location.DetectedActivity;
import com.galvoria.client.R;
import com.galvoria.client.chat.fragment.OutgoingTextMessageViewHolder;
import com.galvoria.client.chat.models.ChatMessageWrapper;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.actions.payment.FragmentPaymentSignature;
import com.galvoria.client.ui.actions.views.SignatureView;
import com.galvoria.client.ui.activities.DismissTaskAction;
import com.galvoria.client.ui.activities.ActivityListener;
import com.galvoria.client.ui.activities.DrawerScanActivity;
import com.galvoria.client.ui.activities.UpdateInventoryActivity;
import com.galvoria.client.ui.adapters.AdminMessageAdapter;
import com.galvoria.client.ui.adapters.inventory.CompactInventoryViewHolder;
import com.galvoria.client.ui.fragments.WayPointFragment;
import com.galvoria.client.ui.history.OrderCustomerCallbackHolder;
import com.galvoria.client.ui.history.WayPointHistoryListAdapter;
import com.galvoria.client.util.ui.ForegroundAwareContext;
import com.galvoria.client.util.ui.dialogs.DialogUtil;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import app.callbacks.CallbackAdapter;

import evlaria.content.announcements.Message;
import evlaria.controllers.monitored_objects.SpeedMonitor;
import evlaria.models.Inventory;
import evlaria.models.InventoryItem;
import evlaria.models.configuration.Configuration;
import evlaria.models.tasks.Waypoint;

public final class MultiActionClickListener implements View.OnClickListener {
    /**
     * Set only by the constructors, to a value from 0 through 9. onClick uses it to choose the
     * branch and the casts.
     */
    public final int kind;
    /**
     * The object acted on. Its runtime type must match the constructor that set the kind, or the
     * cast in onClick throws.
     */
    public final Object target;
    /**
     * The value used by the target's call. Kind 3 accepts it as null, and the other branches use
     * it as given.
     */
    public final Object arg;

    public MultiActionClickListener(
            OutgoingTextMessageViewHolder holder,
            ChatMessageWrapper message) {
        this.kind = 0;
        this.target = holder;
        this.arg = message;
    }
    public MultiActionClickListener(
            FragmentPaymentSignature fragment,
            SignatureView signatureView) {
        this.kind = 1;
        this.target = fragment;
        this.arg = signatureView;
    }
    public MultiActionClickListener(
            DrawerScanActivity activity,
            InventoryItem inventoryItem
    ) {
        this.kind = 2;
        this.target = activity;
        this.arg = inventoryItem;
    }
    public MultiActionClickListener(
            UpdateInventoryActivity activity,
            Inventory inventory) {
        this.kind = 3;
        this.target = activity;
        this.arg = inventory;
    }
    public MultiActionClickListener(
            AdminMessageAdapter adapter,
            Message message) {
        this.kind = 4;
        this.target = adapter;
        this.arg = message;
    }
    public MultiActionClickListener(
            CompactInventoryViewHolder holder,
            InventoryItem inventoryItem) {
        this.kind = 5;
        this.target = holder;
        this.arg = inventoryItem;
    }
    /**
     * Kinds 8 and 6 both carry a Waypoint. The type of the first argument picks the constructor,
     * and so picks navigation or messaging.
     */
    public MultiActionClickListener(
            WayPointFragment.WayPointFragmentInteractionListener listener,
            Waypoint waypoint) {
        this.kind = 8;
        this.target = listener;
        this.arg = waypoint;
    }
    /**
     * Overload resolution on the second argument's type separates this constructor from the
     * Waypoint one below.
     */
    public MultiActionClickListener(
            WayPointFragment fragment,
            ActivityListener activity) {
        this.kind = 7;
        this.target = fragment;
        this.arg = activity;
    }
    public MultiActionClickListener(
            WayPointFragment fragment,
            Waypoint waypoint) {
        this.kind = 6;
        this.target = fragment;
        this.arg = waypoint;
    }
    public MultiActionClickListener(
            WayPointHistoryListAdapter adapter,
            Waypoint waypoint) {
        this.kind = 9;
        this.target = adapter;
        this.arg = waypoint;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                {
                    final OutgoingTextMessageViewHolder holder = (OutgoingTextMessageViewHolder) target;
                    final ChatMessageWrapper message = (ChatMessageWrapper) arg;

                    // Sends the chat message again through the holder's retry executor.
                    holder.retryExecutor.retrySend(message);
                }
                break;
            case 1:
                {
                    final FragmentPaymentSignature fragment = (FragmentPaymentSignature) target;
                    final SignatureView signatureView = (SignatureView) arg;

                    // The signature reaches the listener only when the listener and the bitmap
                    // both exist. If either is missing, a short failure toast shows on the app
                    // context instead.
                    Bitmap bitmap = signatureView.getBitmap();
                    if (fragment.listener != null && bitmap != null) {
                        fragment.listener.onSignatureSet(bitmap);
                    } else {
                        ToastUtil.showToast(BringgApp.getInstance(), "Image could not be saved.", Toast.LENGTH_SHORT);
                    }
                }
                break;
            case 2:
                {
                    final DrawerScanActivity activity = (DrawerScanActivity) target;
                    final InventoryItem item = (InventoryItem) arg;

                    // The task, waypoint and inventory ids all come from the scanned item.
                    activity.onScanSuccessDialogViewButtonClicked(
                            item.getTaskId(),
                            item.getWayPointId(),
                            item.getInventoryId());
                }
                break;
            case 3:
                {
                    final UpdateInventoryActivity activity = (UpdateInventoryActivity) target;
                    final Inventory inventory = (Inventory) arg;

                    // With no inventory, the activity's own task and waypoint ids are used, with 0
                    // as the inventory id.
                    if (inventory == null) {
                        activity.onScanSuccessDialogViewButtonClicked(
                                activity.task_id,
                                activity.way_point_id,
                                0 // inventory_id is a number, default 0
                        );
                    } else {
                        activity.onScanSuccessDialogViewButtonClicked(
                                inventory.getTaskId(),
                                inventory.getWayPointId(),
                                inventory.getInventoryId()
                        );
                    }
                }
                break;
            case 4:
                {
                    final AdminMessageAdapter adapter = (AdminMessageAdapter) target;
                    final Message message = (Message) arg;

                    // Removes the message from the adapter that created this listener.
                    adapter.removeMessage(message);
                }
                break;
            case 5:
                {
                    final CompactInventoryViewHolder holder = (CompactInventoryViewHolder) target;
                    final InventoryItem inventoryItem = (InventoryItem) arg;

                    // Only the item's id is passed to the holder's listener.
                    holder.listener.onInventoryItemClick(inventoryItem.getId());
                }
                break;
            case 6:
                {
                    final WayPointFragment fragment = (WayPointFragment) target;
                    final Waypoint waypoint = (Waypoint) arg;

                    // Each missing piece, the listener or the configuration, is reported to
                    // ActionMonitor as an error, and the tap then does nothing more.
                    WayPointFragment.WayPointFragmentInteractionListener mListener = fragment.mListener;
                    if (mListener == null) {
                        ActionMonitor.getInstance().onError("WayPointFragment", "messaging to customer: listener is NULL");
                    } else {
                        final Configuration config = mListener.getConfig();

                        if (config == null) {
                            ActionMonitor.getInstance().onError("WayPointFragment", "messaging to customer: configuration is NULL");
                        } else {
                            // Driving is judged only when the configuration forbids messaging
                            // while driving.
                            final boolean forbidMessagingWhileDriving = config.isForbidMessagingWhileDriving();
                            // Driving is assumed when activity recognition reports in-vehicle with
                            // confidence of at least 40, or when the activity is unknown and the
                            // speed is above 5/3.6 ≈ 1.39 m/s. For example, unknown activity at 2
                            // m/s counts as driving, but in-vehicle at confidence 30 does not.
                            final boolean isProbablyDrivingNow = forbidMessagingWhileDriving && fragment.mListener != null && ((
                                    fragment.mListener.getCurrentUserActivity() == DetectedActivity.IN_VEHICLE &&
                                            fragment.mListener.getCurrentUserActivityConfidenceLevel() >= 40) ||
                                    (
                                            fragment.mListener.getCurrentUserActivity() == DetectedActivity.UNKNOWN &&
                                                    SpeedMonitor.getInstance().getCurrentSpeedMps() > 5.0f / 3.6f)); // 5KM/h
                            // True only when the configuration forbids messaging and driving was
                            // detected.
                            final boolean showErrorDialog = forbidMessagingWhileDriving && isProbablyDrivingNow;

                            // The dialog needs a host that is a ForegroundAwareContext. If the
                            // activity is not one, the else branch opens customer messaging even
                            // while driving.
                            if (showErrorDialog && (fragment.getActivity() != null && fragment.getActivity() instanceof ForegroundAwareContext)) {
                                final ForegroundAwareContext activity = (ForegroundAwareContext) fragment.getActivity();
                                if (activity != null) {
                                    // The decision dialog shows the warning about messaging while
                                    // driving, with confirm-not-driving and cancel labels. The
                                    // dialog receives a CallbackAdapter built from the fragment
                                    // and the waypoint.
                                    DialogUtil.createDecisionDialog(
                                            activity,
                                            0,
                                            R.string.error_sending_messages_while_driving,
                                            R.string.confirm_not_driving,
                                            R.string.cancel,
                                            new CallbackAdapter(fragment, waypoint),
                                            null
                                    );
                                }
                            } else {
                                if (fragment.mListener != null) {
                                    // Reached when driving is not detected or the dialog cannot be
                                    // shown.
                                    fragment.mListener.onMessageCustomer(waypoint);
                                }
                            }
                        }
                    }
                }
                break;
            case 7:
                {
                    final WayPointFragment fragment = (WayPointFragment) target;
                    final ActivityListener activity = (ActivityListener) arg;

                    // The dismiss action is queued through doWhenOnShift, as the waypoint task
                    // click listener does for started tasks.
                    fragment.mListener.doWhenOnShift(new DismissTaskAction(fragment, activity));
                }
                break;
            case 8:
                {
                    final WayPointFragment.WayPointFragmentInteractionListener listener = (WayPointFragment.WayPointFragmentInteractionListener) target;
                    final Waypoint waypoint = (Waypoint) arg;

                    // Navigation goes straight to the listener given at construction, without
                    // going through the fragment.
                    listener.onNavigateToWayPoint(waypoint);
                }
                break;
            default:
                {
                    final WayPointHistoryListAdapter adapter = (WayPointHistoryListAdapter) target;
                    final Waypoint waypoint = (Waypoint) arg;

                    // The adapter's listener must be an OrderCustomerCallbackHolder. Its outer
                    // callback receives the clicked view, the holder's order and the waypoint.
                    OrderCustomerCallbackHolder holder = (OrderCustomerCallbackHolder) adapter.listener;
                    holder.outer.callback.onCallCustomer(view, holder.order, waypoint);
                }
        }
    }
}
