/*
 * A single click-listener class serves thirteen target types. Each constructor records its target
 * and an action code from 0 to 12. onClick switches on that code, casts the target back and calls
 * that target's handler, sometimes passing the clicked view along. A code must only ever be paired
 * with its own target type, or the cast fails at click time. Code 12, like any code without its
 * own case, goes to the default branch, which treats the target as a ServerMenuDialog.
 */
package app.ui.listeners;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.galvoria.client.R;
import com.galvoria.client.content.Consts;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.Views.CameraControlView;
import com.galvoria.client.ui.Views.FiveStarsSelectView;
import com.galvoria.client.ui.Views.mandatoryActionCards.SignatureCard;
import com.galvoria.client.ui.Views.mandatoryActionCards.TakePictureCard;
import com.galvoria.client.ui.actions.TakeSignatureActivity;
import com.galvoria.client.ui.activities.BaseActivity;
import com.galvoria.client.ui.activities.BaseTasksListActivity;
import com.galvoria.client.ui.activities.DrawerScanWithModesActivity;
import com.galvoria.client.ui.activities.TaskListActivity;
import com.galvoria.client.ui.activities.ShiftRunnable;
import com.galvoria.client.ui.adapters.DropDownListAdapter;
import com.galvoria.client.ui.fragments.ActionsFragmentBase;
import com.galvoria.client.ui.fragments.FullScreenDialog;
import com.galvoria.client.ui.fragments.UserInteractionDialog;
import com.galvoria.client.util.ImageUtil;
import com.galvoria.client.util.ui.dialogs.ServerMenuDialog;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import java.util.Objects;

public final class NavigationBackClickListener implements View.OnClickListener {
    /**
     * Stored as Object and cast in onClick according to action.
     */
    public final Object target;
    /**
     * Assigned only by the constructors, 0 through 12, with one code per target type.
     */
    public final int action;

    @Override
    public final void onClick(View view) {
        switch(action) {
            case 0: {
                CameraControlView cameraView = (CameraControlView)this.target;
                // The taken-image flag is cleared before the action controls are hidden.
                cameraView.imageTaken = false;
                cameraView.hideActionControls();
                break;
            }
            case 1: {
                // The static handler receives both the star view and the view that was clicked.
                FiveStarsSelectView.handleStarClick((FiveStarsSelectView)this.target, view);
                break;
            }
            case 2: {
                SignatureCard card = (SignatureCard)this.target;
                // The card is wrapped in a ShiftRunnable and handed to its interaction listener's
                // doWhenOnShift.
                card.cardsInteractionListener.doWhenOnShift(new ShiftRunnable(card));
                break;
            }
            case 3: {
                TakePictureCard card = (TakePictureCard)this.target;
                Context context = view.getContext();
                // Only a BaseActivity context can start the capture for a result. With any other
                // context, the click does nothing.
                if (context instanceof BaseActivity) {
                    try {
                        Intent intent = ImageUtil.getIntentForFullPicture(card.photoUri);
                        ((BaseActivity)context).startActivityForResult(intent, Consts.RequestCodes.REQUEST_CODE_PIC_FROM_CAMERA);
                        // Reached only when startActivityForResult did not throw, so the gallery
                        // receiver is registered just after a launch that went through.
                        card.registerGalleryReceiver();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        ToastUtil.showToast(context, BringgResources.INSTANCE.getString(R.string.no_application_available_found), Toast.LENGTH_SHORT);
                    }
                }
                break;
            }
            case 4: {
                TakeSignatureActivity activity = (TakeSignatureActivity)this.target;
                activity.onNegativeButtonClicked();
                break;
            }
            case 5: {
                BaseTasksListActivity activity = (BaseTasksListActivity)this.target;
                // Throws NullPointerException early if the target is null.
                Objects.requireNonNull(activity);
                // The choice is logged, then applied, and then the sorting dialog closes, in that
                // order.
                activity.actionLog(ActionMonitor.UserAction.sort_by_priority);
                activity.sortByPriority();
                activity.sortingDialog.dismiss();
                break;
            }
            case 6: {
                DrawerScanWithModesActivity activity = (DrawerScanWithModesActivity)this.target;
                activity.displayResetGroupConfirmDialog();
                break;
            }
            case 7: {
                TaskListActivity activity = (TaskListActivity)this.target;
                activity.disableMultiSelection();
                break;
            }
            case 8: {
                // The listener is read from the adapter the holder is currently bound to, not from
                // the holder itself.
                DropDownListAdapter.OnItemSelectedListener listener = ((DropDownListAdapter) ((DropDownListAdapter.ViewHolder) this.target).getBindingAdapter()).selectionListener;
                // A missing listener is reported through ActionMonitor instead of throwing, and
                // the selection is dropped.
                if (listener == null) {
                    ActionMonitor.getInstance().onError("DropDownListAdapter", "error sending dropdown list result, listener is null");
                } else {
                    // The clicked view's tag is the value passed on as the selected item.
                    listener.onItemSelected(view.getTag());
                }
                break;
            }
            case 9: {
                ActionsFragmentBase fragment = (ActionsFragmentBase)this.target;
                fragment.onClose();
                break;
            }
            case 10: {
                FullScreenDialog dialog = (FullScreenDialog)this.target;
                // The positive handler runs before the dialog is closed.
                dialog.onPositiveClick();
                dialog.closeDialog();
                break;
            }
            case 11: {
                UserInteractionDialog dialog = (UserInteractionDialog)this.target;
                dialog.onFirstActionButtonClick();
                // Dismisses only when the dialog opts in. dismissAllowingStateLoss does not throw
                // if state was already saved.
                if (dialog.autoDismissOnButtonClick()) {
                    dialog.dismissAllowingStateLoss();
                }
                break;
            }
            default: {
                ServerMenuDialog dialog = (ServerMenuDialog)this.target;
                dialog.selectManualMode();
                break;
            }
        }

    }

    /**
     * Each constructor fixes which switch branch its target reaches.
     */
    public NavigationBackClickListener(CameraControlView target) {
        this.action = 0;
        this.target = target;
    }

    public NavigationBackClickListener(FiveStarsSelectView target) {
        this.action = 1;
        this.target = target;
    }

    public NavigationBackClickListener(SignatureCard target) {
        this.action = 2;
        this.target = target;
    }

    public NavigationBackClickListener(TakePictureCard target) {
        this.action = 3;
        this.target = target;
    }

    public NavigationBackClickListener(TakeSignatureActivity target) {
        this.action = 4;
        this.target = target;
    }

    public NavigationBackClickListener(BaseTasksListActivity target) {
        this.action = 5;
        this.target = target;
    }

    public NavigationBackClickListener(DrawerScanWithModesActivity target) {
        this.action = 6;
        this.target = target;
    }

    public NavigationBackClickListener(TaskListActivity target) {
        this.action = 7;
        this.target = target;
    }

    public NavigationBackClickListener(DropDownListAdapter.ViewHolder target) {
        this.action = 8;
        this.target = target;
    }

    public NavigationBackClickListener(ActionsFragmentBase target) {
        this.action = 9;
        this.target = target;
    }

    public NavigationBackClickListener(FullScreenDialog target) {
        this.action = 10;
        this.target = target;
    }

    public NavigationBackClickListener(UserInteractionDialog target) {
        this.action = 11;
        this.target = target;
    }

    public NavigationBackClickListener(ServerMenuDialog target) {
        this.action = 12;
        this.target = target;
    }
}
