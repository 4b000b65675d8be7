/*
 * Routes a click to one of nine screen, dialog or view objects, chosen by which constructor built
 * the listener. Each constructor stores its argument with a fixed action number. onClick switches
 * on that number, casts the target back to the constructor's type and runs that type's action. The
 * actions include toggling the picture card, moving the drawer scan screen between its modes,
 * closing a countdown dialog and refreshing the waypoint map. Both fields are final, so one
 * instance performs the same action on every click, and instances share no state.
 */
package app.ui.listeners;

import android.view.View;

import androidx.transition.TransitionManager;

import com.galvoria.client.R;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.Views.FiveStarsSelectView;
import com.galvoria.client.ui.Views.mandatoryActionCards.TakePictureCard;
import com.galvoria.client.ui.actions.AllowedActionHelper;
import com.galvoria.client.ui.actions.TakeNoteActivity;
import com.galvoria.client.ui.activities.DrawerScanWithModesActivity;
import com.galvoria.client.ui.activities.EditPricingActivity;
import com.galvoria.client.ui.activities.ActivityActionHandler;
import com.galvoria.client.ui.activities.ShiftAwareActivity;
import com.galvoria.client.ui.adapters.tasklist.RunsAdapter;
import com.galvoria.client.ui.dialogs.GroupModeConfirmDialog;
import com.galvoria.client.ui.fragments.FullScreenDialog;
import com.galvoria.client.ui.fragments.WaypointPagerFragment;
import com.galvoria.client.util.PhoneUtil;
import com.galvoria.client.util.ui.ForegroundAwareContext;
import com.galvoria.client.util.ui.dialogs.AppDialogListener;
import com.galvoria.client.util.ui.dialogs.CountdownDialog;

import evlaria.models.configuration.TaskAction;
import evlaria.util.event.EventObserver;

public final class DrawerAndMapClickListener implements View.OnClickListener {
    // Selects which of the target's click actions onClick performs.
    public final int actionId;
    /**
     * Held as Object so one class can serve every constructor. The casts in onClick are valid only
     * because each constructor pairs its parameter type with one fixed actionId.
     */
    public final Object target;

    public DrawerAndMapClickListener(FiveStarsSelectView target) {
        this.actionId = 0;
        this.target = target;
    }

    public DrawerAndMapClickListener(DrawerScanWithModesActivity target) {
        this.actionId = 3;
        this.target = target;
    }

    /**
     * CountdownDialog gets 8, which no case names, so its action runs through the default branch.
     */
    public DrawerAndMapClickListener(CountdownDialog target) {
        this.actionId = 8;
        this.target = target;
    }

    public DrawerAndMapClickListener(WaypointPagerFragment target) {
        this.actionId = 7;
        this.target = target;
    }

    public DrawerAndMapClickListener(RunsAdapter target) {
        this.actionId = 5;
        this.target = target;
    }

    public DrawerAndMapClickListener(EditPricingActivity target) {
        this.actionId = 4;
        this.target = target;
    }

    public DrawerAndMapClickListener(TakePictureCard target) {
        this.actionId = 1;
        this.target = target;
    }

    public DrawerAndMapClickListener(TakeNoteActivity target) {
        this.actionId = 2;
        this.target = target;
    }

    public DrawerAndMapClickListener(FullScreenDialog target) {
        this.actionId = 6;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Each case casts target to the type its constructor took. If a number and a type were
        // ever mismatched, the cast would throw ClassCastException here.
        switch (this.actionId) {
            case 0:
                FiveStarsSelectView.handleStarClick((FiveStarsSelectView) this.target, view);
                return;
            case 1:
                TakePictureCard takePictureCard = (TakePictureCard) this.target;
                int taskActionPermissionStatus = takePictureCard.cardsInteractionListener.getTaskActionPermissionStatus(takePictureCard.taskActionItem);
                // Any status other than ACTION_PERMISSION_GRANTED blocks the action; the card
                // shows the error and stays as it is.
                if (taskActionPermissionStatus != AllowedActionHelper.ACTION_PERMISSION_GRANTED) {
                    takePictureCard.displayErrorMessage(TaskAction.TAKE_PICTURE, taskActionPermissionStatus);
                    return;
                } else if (takePictureCard.contentView.getVisibility() == View.VISIBLE) {
                    takePictureCard.close();
                    return;
                } else {
                    takePictureCard.open();
                    return;
                }
            case 2:
                TakeNoteActivity takeNoteActivity = (TakeNoteActivity) this.target;
                takeNoteActivity.onNegativeButtonClicked();
                return;
            case 3:
                DrawerScanWithModesActivity drawerScanWithModesActivity = (DrawerScanWithModesActivity) this.target;
                // Started before any visibility change, so the button changes below are animated
                // inside groupItemsView.
                TransitionManager.beginDelayedTransition(drawerScanWithModesActivity.groupItemsView);
                // The first click only enters selection mode and shows both mode buttons; later
                // clicks decide how to leave it.
                if (!drawerScanWithModesActivity.isSelectionMode) {
                    drawerScanWithModesActivity.isSelectionMode = true;
                    drawerScanWithModesActivity.groupModeButton.setVisibility(View.VISIBLE);
                    drawerScanWithModesActivity.normalModeButton.setVisibility(View.VISIBLE);
                    return;
                } else if (!drawerScanWithModesActivity.isGroupMode || (drawerScanWithModesActivity.taskIdsToGroup.isEmpty() && drawerScanWithModesActivity.scanStringsToGroup.isEmpty())) {
                    ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.drawer_scan_screen_switch_to_normal_mode);
                    drawerScanWithModesActivity.enterNormalMode();
                    return;
                } else {
                    // With group items pending, the user must confirm before leaving. The dialog's
                    // action is observed with the activity as owner and handled by an
                    // ActivityActionHandler bound to that activity.
                    GroupModeConfirmDialog dialog = GroupModeConfirmDialog.newInstance(R.string.exit_group_mode_confirmation);
                    dialog.getAction().observe(drawerScanWithModesActivity, new EventObserver<>(new ActivityActionHandler(drawerScanWithModesActivity)));
                    dialog.show(drawerScanWithModesActivity.getSupportFragmentManager(), "GroupModeConfirmDialog");
                    return;
                }
            case 4:
                // The close control acts exactly like the back button on the pricing screen.
                ShiftAwareActivity editPricingActivity = (EditPricingActivity) this.target;
                editPricingActivity.onBackPressed();
                return;
            case 5:
                ((RunsAdapter) this.target).itemClickListener.onItemViewClicked(view);
                return;
            case 6:
                // The dialog's callback is cast to ForegroundAwareContext before the office call,
                // so a callback of any other type throws ClassCastException.
                PhoneUtil.callToOffice((ForegroundAwareContext) ((FullScreenDialog) this.target).callback);
                return;
            case 7:
                WaypointPagerFragment waypointPagerFragment = (WaypointPagerFragment) this.target;
                // The map fragment is created only when none exists, using the current map type.
                // updateMap then runs on every click, either way.
                if (waypointPagerFragment.mapFragment == null) {
                    waypointPagerFragment.showMapFragment(waypointPagerFragment.currentMapType);
                }
                waypointPagerFragment.mapFragment.updateMap();
                return;
            default:
                // The dialog is marked paused before the listener is notified, so the listener
                // already sees the pause. Dismissal comes last whether or not a listener is set.
                CountdownDialog countdownDialog = (CountdownDialog) this.target;
                countdownDialog.paused = true;
                AppDialogListener appDialogListener = countdownDialog.listener;
                if (appDialogListener != null) {
                    appDialogListener.onNotifyButtonClick(countdownDialog);
                }
                countdownDialog.dismiss();
                return;
        }
    }
}
