/*
 * A single click-listener class serves nine target types. Each constructor stores its target and
 * an action code from 0 to 8. onClick switches on that code, casts the target back to the matching
 * type and runs that target's handler. Code and target type must stay paired, or the cast fails at
 * click time. Code 8, like any other unmatched code, goes to the default branch, which treats the
 * target as a ServerMenuDialog.
 */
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
    /**
     * Held as Object and cast in onClick according to action.
     */
    public final Object target;
    /**
     * Set only by the constructors, 0 through 8, with one code per target type.
     */
    public final int action;

    @Override
    public final void onClick(View v) {
        switch(action) {
            case 0: {
                CameraControlView cameraView = (CameraControlView)this.target;
                // The work goes to the camera view's disk executor as a UiActionRunnable built
                // around the view, rather than running inside onClick.
                cameraView.executors.disk().execute(new UiActionRunnable(cameraView));
                break;
            }
            case 1: {
                FormPhotoView photoView = (FormPhotoView)this.target;
                FormPhotoView.FormPhotoViewListener listener = photoView.listener;
                // If no listener is registered, the click is ignored.
                if (listener != null) {
                    listener.onAddImageClicked(photoView.getContext());
                }
                break;
            }
            case 2: {
                BaseTasksListActivity activity = (BaseTasksListActivity)this.target;
                // Fails fast with NullPointerException, before any call, if the target is null.
                Objects.requireNonNull(activity);
                // The sort choice is logged first, then applied, and then the sorting dialog is
                // closed.
                activity.actionLog(ActionMonitor.UserAction.sort_by_distance);
                activity.sortByDistance();
                activity.sortingDialog.dismiss();
                break;
            }
            case 3: {
                DrawerActivity activity = (DrawerActivity)this.target;
                // The action is logged with the source label "drawer snackBar" before the shift
                // starts.
                activity.actionMonitor.onAction(ActionMonitor.UserAction.start_shift, "drawer snackBar");
                activity.startShift();
                break;
            }
            case 4: {
                DrawerScanWithModesActivity activity = (DrawerScanWithModesActivity)this.target;
                activity.onGroupItemsClicked();
                break;
            }
            case 5: {
                HomeMapActivity activity = (HomeMapActivity)this.target;
                View stateContainer = activity.stateContainer;
                // Toggles between VISIBLE and GONE. An INVISIBLE container also becomes VISIBLE.
                stateContainer.setVisibility(stateContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            }
            case 6: {
                FormImageAdapter.ImageViewHolder holder = (FormImageAdapter.ImageViewHolder)this.target;
                final int position = holder.getAdapterPosition();
                // NO_POSITION means the holder has no adapter position, so there is no image to
                // look up and the click is only logged.
                if (position == RecyclerView.NO_POSITION) {
                    BringgLog.error("FormImageAdapter", "onImageClick: ignoring click (no position)");
                } else {
                    FormImageAdapter adapter = (FormImageAdapter) holder.getBindingAdapter();
                    // The holder's adapter position indexes imageIds, and the id found there goes
                    // to the adapter's listener.
                    int id = adapter.imageIds.get(position).intValue();
                    adapter.listener.onImageClicked(id);
                }
                break;
            }
            case 7: {
                UserInteractionDialog dialog = (UserInteractionDialog)this.target;
                dialog.onSecondActionButtonClick();
                // Dismissal follows the handler and happens only when the dialog asks for it. The
                // state-loss variant does not throw if state was already saved.
                if (dialog.autoDismissOnButtonClick()) {
                    dialog.dismissAllowingStateLoss();
                }
                break;
            }
            default: {
                ServerMenuDialog dialog = (ServerMenuDialog)this.target;
                // A stored task blocks new ones, so repeated clicks start at most one task while
                // the field is set. The task is stored before execute is called.
                if (dialog.changeServerTask == null) {
                    ServerMenuDialog.GenerateChangeServerTask task = new ServerMenuDialog.GenerateChangeServerTask(new ServerChangeCallback(dialog));
                    Void[] voids = new Void[0];
                    dialog.changeServerTask = task;
                    task.execute(voids);
                }
            }
        }

    }

    /**
     * Each constructor fixes the action code that its target type is dispatched on.
     */
    public AddImageClickListener(CameraControlView target) {
        this.action = 0;
        this.target = target;
    }

    public AddImageClickListener(FormPhotoView target) {
        this.action = 1;
        this.target = target;
    }

    public AddImageClickListener(BaseTasksListActivity target) {
        this.action = 2;
        this.target = target;
    }

    public AddImageClickListener(DrawerActivity target) {
        this.action = 3;
        this.target = target;
    }

    public AddImageClickListener(DrawerScanWithModesActivity target) {
        this.action = 4;
        this.target = target;
    }

    public AddImageClickListener(HomeMapActivity target) {
        this.action = 5;
        this.target = target;
    }

    public AddImageClickListener(FormImageAdapter.ImageViewHolder target) {
        this.action = 6;
        this.target = target;
    }

    public AddImageClickListener(UserInteractionDialog target) {
        this.action = 7;
        this.target = target;
    }

    public AddImageClickListener(ServerMenuDialog target) {
        this.action = 8;
        this.target = target;
    }
}
