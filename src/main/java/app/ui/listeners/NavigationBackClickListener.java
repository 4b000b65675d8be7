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
    public final Object target;
    public final int action;

    @Override
    public final void onClick(View view) {
        switch(action) {
            case 0: {
                CameraControlView mView = (CameraControlView)this.target;
                mView.imageTaken = false;
                mView.hideActionControls();
                break;
            }
            case 1: {
                FiveStarsSelectView.handleStarClick((FiveStarsSelectView)this.target, view);
                break;
            }
            case 2: {
                SignatureCard this_ = (SignatureCard)this.target;
                this_.cardsInteractionListener.doWhenOnShift(new ShiftRunnable(this_));
                break;
            }
            case 3: {
                TakePictureCard this_ = (TakePictureCard)this.target;
                Context context = view.getContext();
                if (context instanceof BaseActivity) {
                    try {
                        Intent i = ImageUtil.getIntentForFullPicture(this_.photoUri);
                        ((BaseActivity)context).startActivityForResult(i, Consts.RequestCodes.REQUEST_CODE_PIC_FROM_CAMERA);
                        this_.registerGalleryReceiver();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        ToastUtil.showToast(context, BringgResources.INSTANCE.getString(R.string.no_application_available_found), Toast.LENGTH_SHORT);
                    }
                }
                break;
            }
            case 4: {
                TakeSignatureActivity this_ = (TakeSignatureActivity)this.target;
                this_.onNegativeButtonClicked();
                break;
            }
            case 5: {
                BaseTasksListActivity this_ = (BaseTasksListActivity)this.target;
                Objects.requireNonNull(this_);
                this_.actionLog(ActionMonitor.UserAction.sort_by_priority);
                this_.sortByPriority();
                this_.sortingDialog.dismiss();
                break;
            }
            case 6: {
                DrawerScanWithModesActivity this_ = (DrawerScanWithModesActivity)this.target;
                this_.displayResetGroupConfirmDialog();
                break;
            }
            case 7: {
                TaskListActivity this_ = (TaskListActivity)this.target;
                this_.disableMultiSelection();
                break;
            }
            case 8: {
                DropDownListAdapter.OnItemSelectedListener listener = ((DropDownListAdapter) ((DropDownListAdapter.ViewHolder) this.target).getBindingAdapter()).selectionListener;
                if (listener == null) {
                    ActionMonitor.getInstance().onError("DropDownListAdapter", "error sending dropdown list result, listener is null");
                } else {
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
                dialog.onPositiveClick();
                dialog.closeDialog();
                break;
            }
            case 11: {
                UserInteractionDialog dialog = (UserInteractionDialog)this.target;
                dialog.onFirstActionButtonClick();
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

    public NavigationBackClickListener(CameraControlView this_) {
        this.action = 0;
        this.target = this_;
    }

    public NavigationBackClickListener(FiveStarsSelectView this_) {
        this.action = 1;
        this.target = this_;
    }

    public NavigationBackClickListener(SignatureCard this_) {
        this.action = 2;
        this.target = this_;
    }

    public NavigationBackClickListener(TakePictureCard this_) {
        this.action = 3;
        this.target = this_;
    }

    public NavigationBackClickListener(TakeSignatureActivity this_) {
        this.action = 4;
        this.target = this_;
    }

    public NavigationBackClickListener(BaseTasksListActivity this_) {
        this.action = 5;
        this.target = this_;
    }

    public NavigationBackClickListener(DrawerScanWithModesActivity this_) {
        this.action = 6;
        this.target = this_;
    }

    public NavigationBackClickListener(TaskListActivity this_) {
        this.action = 7;
        this.target = this_;
    }

    public NavigationBackClickListener(DropDownListAdapter.ViewHolder this_) {
        this.action = 8;
        this.target = this_;
    }

    public NavigationBackClickListener(ActionsFragmentBase this_) {
        this.action = 9;
        this.target = this_;
    }

    public NavigationBackClickListener(FullScreenDialog this_) {
        this.action = 10;
        this.target = this_;
    }

    public NavigationBackClickListener(UserInteractionDialog this_) {
        this.action = 11;
        this.target = this_;
    }

    public NavigationBackClickListener(ServerMenuDialog this_) {
        this.action = 12;
        this.target = this_;
    }
}
