package app.ui.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import app.database.UiActionRunnable;

import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.Views.CameraControlView;
import com.galvoria.client.ui.Views.FormPhotoView;
import com.galvoria.client.ui.activities.BaseTasksListActivity;
import com.galvoria.client.ui.activities.DrawerActivity;
import com.galvoria.client.ui.activities.DrawerScanWithModesActivity;
import com.galvoria.client.ui.activities.debug.HomeMapActivity;
import com.galvoria.client.ui.adapters.FormImageAdapter;
import com.galvoria.client.ui.fragments.UserInteractionDialog;
import com.galvoria.client.util.ui.dialogs.ServerChangeCallback;
import com.galvoria.client.util.ui.dialogs.ServerMenuDialog;

import evlaria.logging.BringgLog;

import java.util.Objects;

public final class AddImageClickListener implements View.OnClickListener {
    public final Object target;
    public final int action;

    @Override
    public final void onClick(View v) {
        switch(action) {
            case 0: {
                CameraControlView this_ = (CameraControlView)this.target;
                this_.executors.disk().execute(new UiActionRunnable(this_));
                break;
            }
            case 1: {
                FormPhotoView photoView = (FormPhotoView)this.target;
                FormPhotoView.FormPhotoViewListener it = photoView.listener;
                if (it != null) {
                    it.onAddImageClicked(photoView.getContext());
                }
                break;
            }
            case 2: {
                BaseTasksListActivity this_ = (BaseTasksListActivity)this.target;
                Objects.requireNonNull(this_);
                this_.actionLog(ActionMonitor.UserAction.sort_by_distance);
                this_.sortByDistance();
                this_.sortingDialog.dismiss();
                break;
            }
            case 3: {
                DrawerActivity this_ = (DrawerActivity)this.target;
                this_.actionMonitor.onAction(ActionMonitor.UserAction.start_shift, "drawer snackBar");
                this_.startShift();
                break;
            }
            case 4: {
                DrawerScanWithModesActivity this_ = (DrawerScanWithModesActivity)this.target;
                this_.onGroupItemsClicked();
                break;
            }
            case 5: {
                HomeMapActivity this_ = (HomeMapActivity)this.target;
                View it = this_.stateContainer;
                it.setVisibility(it.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            }
            case 6: {
                FormImageAdapter.ImageViewHolder holder = (FormImageAdapter.ImageViewHolder)this.target;
                final int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    BringgLog.error("FormImageAdapter", "onImageClick: ignoring click (no position)");
                } else {
                    FormImageAdapter adapter = (FormImageAdapter) holder.getBindingAdapter();
                    int id = adapter.imageIds.get(position).intValue();
                    adapter.listener.onImageClicked(id);
                }
                break;
            }
            case 7: {
                UserInteractionDialog this_ = (UserInteractionDialog)this.target;
                this_.onSecondActionButtonClick();
                if (this_.autoDismissOnButtonClick()) {
                    this_.dismissAllowingStateLoss();
                }
                break;
            }
            default: {
                ServerMenuDialog this_ = (ServerMenuDialog)this.target;
                if (this_.changeServerTask == null) {
                    ServerMenuDialog.GenerateChangeServerTask task = new ServerMenuDialog.GenerateChangeServerTask(new ServerChangeCallback(this_));
                    Void[] voids = new Void[0];
                    this_.changeServerTask = task;
                    task.execute(voids);
                }
            }
        }

    }

    public AddImageClickListener(CameraControlView this_) {
        this.action = 0;
        this.target = this_;
    }

    public AddImageClickListener(FormPhotoView this_) {
        this.action = 1;
        this.target = this_;
    }

    public AddImageClickListener(BaseTasksListActivity this_) {
        this.action = 2;
        this.target = this_;
    }

    public AddImageClickListener(DrawerActivity this_) {
        this.action = 3;
        this.target = this_;
    }

    public AddImageClickListener(DrawerScanWithModesActivity this_) {
        this.action = 4;
        this.target = this_;
    }

    public AddImageClickListener(HomeMapActivity this_) {
        this.action = 5;
        this.target = this_;
    }

    public AddImageClickListener(FormImageAdapter.ImageViewHolder this_) {
        this.action = 6;
        this.target = this_;
    }

    public AddImageClickListener(UserInteractionDialog this_) {
        this.action = 7;
        this.target = this_;
    }

    public AddImageClickListener(ServerMenuDialog this_) {
        this.action = 8;
        this.target = this_;
    }
}
