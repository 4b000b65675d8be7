/*
 * Maps a click to one action on whichever of fourteen screen, dialog or view objects the listener
 * was built with. As in the sibling listeners, the constructor fixes the target and an action
 * number, and onClick switches on the number and casts the target back. Several branches change
 * state held on the target rather than in the listener. These include the drawer scan screen's
 * selection flag and button visibility, the waypoint pager's current map type, the pricing
 * screen's pending-save flag and the countdown dialog's cancelled flag. Dialog branches notify
 * first, then dismiss or close themselves.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.transition.TransitionManager;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.Views.FiveStarsSelectView;
import com.galvoria.client.ui.Views.mandatoryActionCards.TakePictureCard;
import com.galvoria.client.ui.actions.TakeSignatureActivity;
import com.galvoria.client.ui.activities.BaseTasksListActivity;
import com.galvoria.client.ui.activities.CollectTipActivity;
import com.galvoria.client.ui.activities.DrawerScanWithModesActivity;
import com.galvoria.client.ui.activities.EditPricingActivity;
import com.galvoria.client.ui.activities.ShiftAwareActivity;
import com.galvoria.client.ui.activities.TaskListActivity;
import com.galvoria.client.ui.adapters.BluetoothDeviceProfileDataAdapter;
import com.galvoria.client.ui.fragments.FullScreenDialog;
import com.galvoria.client.ui.fragments.WayPointFragment;
import com.galvoria.client.ui.fragments.WaypointPagerFragment;
import com.galvoria.client.util.ui.dialogs.AppDialogListener;
import com.galvoria.client.util.ui.dialogs.CountdownDialog;
import com.galvoria.client.util.ui.dialogs.ServerMenuDialog;

import evlaria.bluetooth.BluetoothDeviceProfileData;

import java.util.Objects;

public final class ShiftAndDialogClickListener implements View.OnClickListener {
    // Selects which of the target's click actions onClick performs.
    public final int actionId;
    /**
     * Stores the constructor's argument as Object; its runtime type is fixed by the same
     * constructor that sets actionId.
     */
    public final Object target;

    public ShiftAndDialogClickListener(CountdownDialog target) {
        this.actionId = 12;
        this.target = target;
    }

    public ShiftAndDialogClickListener(BluetoothDeviceProfileDataAdapter.DeviceViewHolder target) {
        this.actionId = 8;
        this.target = target;
    }

    public ShiftAndDialogClickListener(WayPointFragment target) {
        this.actionId = 10;
        this.target = target;
    }

    public ShiftAndDialogClickListener(CollectTipActivity target) {
        this.actionId = 4;
        this.target = target;
    }

    public ShiftAndDialogClickListener(ServerMenuDialog target) {
        // ServerMenuDialog's 13 has no case label, so the default branch serves it.
        this.actionId = 13;
        this.target = target;
    }

    public ShiftAndDialogClickListener(TakePictureCard target) {
        this.actionId = 1;
        this.target = target;
    }

    public ShiftAndDialogClickListener(EditPricingActivity target) {
        this.actionId = 6;
        this.target = target;
    }

    public ShiftAndDialogClickListener(ShiftAwareActivity target) {
        this.actionId = 7;
        this.target = target;
    }

    public ShiftAndDialogClickListener(WaypointPagerFragment target) {
        this.actionId = 11;
        this.target = target;
    }

    public ShiftAndDialogClickListener(BaseTasksListActivity target) {
        this.actionId = 3;
        this.target = target;
    }

    public ShiftAndDialogClickListener(DrawerScanWithModesActivity target) {
        this.actionId = 5;
        this.target = target;
    }

    public ShiftAndDialogClickListener(FullScreenDialog target) {
        this.actionId = 9;
        this.target = target;
    }

    public ShiftAndDialogClickListener(FiveStarsSelectView target) {
        this.actionId = 0;
        this.target = target;
    }

    public ShiftAndDialogClickListener(TakeSignatureActivity target) {
        this.actionId = 2;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                FiveStarsSelectView.handleStarClick((FiveStarsSelectView) this.target, view);
                return;
            case 1:
                ((TakePictureCard) this.target).onAddFromGalleryViewClick(view);
                return;
            case 2:
                TakeSignatureActivity takeSignatureActivity = (TakeSignatureActivity) this.target;
                takeSignatureActivity.onPositiveButtonClicked();
                return;
            case 3:
                BaseTasksListActivity baseTasksListActivity = (BaseTasksListActivity) this.target;
                // Logs sort_by_time, sorts, and only then dismisses the sorting dialog. A failure
                // while sorting would therefore leave the dialog open.
                Objects.requireNonNull(baseTasksListActivity);
                baseTasksListActivity.actionLog(ActionMonitor.UserAction.sort_by_time);
                baseTasksListActivity.sortByTime();
                baseTasksListActivity.sortingDialog.dismiss();
                return;
            case 4:
                ((CollectTipActivity) this.target).collectTip();
                return;
            case 5:
                DrawerScanWithModesActivity drawerScanWithModesActivity = (DrawerScanWithModesActivity) this.target;
                // Started before the flag and visibility changes so they animate inside
                // groupItemsView.
                TransitionManager.beginDelayedTransition(drawerScanWithModesActivity.groupItemsView);
                // The first click enters selection mode and shows both mode buttons.
                if (!drawerScanWithModesActivity.isSelectionMode) {
                    drawerScanWithModesActivity.isSelectionMode = true;
                    drawerScanWithModesActivity.groupModeButton.setVisibility(View.VISIBLE);
                    drawerScanWithModesActivity.normalModeButton.setVisibility(View.VISIBLE);
                } else if (!drawerScanWithModesActivity.isGroupMode || drawerScanWithModesActivity.getGroupItemsCount() <= 0) {
                    drawerScanWithModesActivity.initializeGroupMode();
                } else {
                    // Otherwise group items already exist: selection mode ends and the group
                    // button stays shown.
                    drawerScanWithModesActivity.isSelectionMode = false;
                    drawerScanWithModesActivity.groupModeButton.setVisibility(View.VISIBLE);
                    // Hides the normal-mode button while group items exist.
                    drawerScanWithModesActivity.normalModeButton.setVisibility(View.GONE);
                }
                return;
            case 6:
                EditPricingActivity editPricingActivity = (EditPricingActivity) this.target;
                // pendingSave is set before focus is cleared from the cash, delivery fee and
                // credit fields. Any focus-change handling on those fields therefore already sees
                // the flag set.
                editPricingActivity.pendingSave = true;
                editPricingActivity.cashEditText.clearFocus();
                editPricingActivity.deliveryFeeEditText.clearFocus();
                editPricingActivity.creditEditText.clearFocus();
                return;
            case 7:
                ShiftAwareActivity shiftAwareActivity = (ShiftAwareActivity) this.target;
                shiftAwareActivity.startShift();
                return;
            case 8:
                ((BluetoothDeviceProfileDataAdapter) ((BluetoothDeviceProfileDataAdapter.DeviceViewHolder) this.target).getBindingAdapter()).deviceSelectedListener.onDeviceSelected((BluetoothDeviceProfileData) view.getTag());
                return;
            case 9:
                FullScreenDialog fullScreenDialog = (FullScreenDialog) this.target;
                // The negative callback runs before the dialog closes, so it still sees the dialog
                // open.
                fullScreenDialog.onNegativeClick();
                fullScreenDialog.closeDialog();
                return;
            case 10:
                Fragment wayPointFragment = (WayPointFragment) this.target;
                Objects.requireNonNull(wayPointFragment);
                // Opens the task list using the clicked view's context; requireNonNull guards only
                // the fragment reference.
                wayPointFragment.startActivity(new Intent(view.getContext(), TaskListActivity.class));
                return;
            case 11:
                WaypointPagerFragment waypointPagerFragment = (WaypointPagerFragment) this.target;
                // Toggles between two map types. Example: currentMapType "street_view" sets the
                // street-view icon and switches the type to "marker". Any other value, null
                // included, sets the marker icon and switches to "street_view". The icon therefore
                // shows the type the next click switches to.
                String mapType = waypointPagerFragment.currentMapType;
                String newMapType = "street_view";
                // equals is called on the literal, so a null currentMapType safely takes the else
                // branch without throwing.
                if (newMapType.equals(mapType)) {
                    TextView textView = waypointPagerFragment.mapTypeView;
                    textView.setText(BringgResources.INSTANCE.getString(R.string.fa_icon_street_view));
                    newMapType = "marker";
                } else {
                    TextView textView = waypointPagerFragment.mapTypeView;
                    textView.setText(BringgResources.INSTANCE.getString(R.string.fa_icon_map_marker));
                }
                // The field is updated before showMapFragment, so the stored type matches the
                // fragment being shown.
                waypointPagerFragment.currentMapType = newMapType;
                waypointPagerFragment.showMapFragment(newMapType);
                return;
            case 12:
                CountdownDialog countdownDialog = (CountdownDialog) this.target;
                // cancelled is set before anyone is notified. With no listener, the dialog runs
                // its own onCancel with its underlying Dialog, and dismiss follows in both cases.
                countdownDialog.cancelled = true;
                AppDialogListener appDialogListener = countdownDialog.listener;
                if (appDialogListener != null) {
                    appDialogListener.onNotNowButtonClick(countdownDialog);
                } else {
                    countdownDialog.onCancel(countdownDialog.getDialog());
                }
                countdownDialog.dismiss();
                return;
            default:
                ServerMenuDialog serverMenuDialog = (ServerMenuDialog) this.target;
                serverMenuDialog.selectManualMode();
                return;
        }
    }
}
