/*
 * Handles clicks for seven targets with the same pattern used across this package: a
 * constructor-fixed action number and a switch that casts the target back. The richest branch
 * toggles one image in the gallery adapter's selectedIds and animates its tile. It caps the
 * selection at 25 ids and reports the new count to the adapter's listener. Another branch logs a
 * cancelled picture, clears the card and reopens the camera, while the rest forward to one method
 * on the target.
 */
package app.ui.listeners;

import android.content.Context;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Toast;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.Views.FiveStarsSelectView;
import com.galvoria.client.ui.Views.mandatoryActionCards.TakePictureCard;
import com.galvoria.client.ui.actions.TakeNoteActivity;
import com.galvoria.client.ui.activities.CollectCashActivity;
import com.galvoria.client.ui.activities.ShiftAwareActivity;
import com.galvoria.client.ui.activities.TaskListActivity;
import com.galvoria.client.ui.adapters.ImageGalleryAdapter;
import com.galvoria.client.ui.fragments.WayPointFragment;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import java.util.Objects;

public final class ViewActionClickListener implements View.OnClickListener {
    // Selects which of the target's click actions onClick performs.
    public final int actionId;
    /**
     * The constructor's argument, kept as Object; its runtime type always matches the actionId set
     * beside it.
     */
    public final Object target;

    public ViewActionClickListener(ImageGalleryAdapter.GalleryImageViewHolder target) {
        this.actionId = 5;
        this.target = target;
    }

    public ViewActionClickListener(CollectCashActivity target) {
        this.actionId = 3;
        this.target = target;
    }

    public ViewActionClickListener(TakePictureCard target) {
        this.actionId = 1;
        this.target = target;
    }

    /**
     * WayPointFragment takes 6, which has no case label and runs through the default branch.
     */
    public ViewActionClickListener(WayPointFragment target) {
        this.actionId = 6;
        this.target = target;
    }

    public ViewActionClickListener(FiveStarsSelectView target) {
        this.actionId = 0;
        this.target = target;
    }

    public ViewActionClickListener(TakeNoteActivity target) {
        this.actionId = 2;
        this.target = target;
    }

    public ViewActionClickListener(TaskListActivity target) {
        this.actionId = 4;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Used only by the picture-card branch, to record whether photoUri was null.
        boolean noPhoto = false;
        switch (this.actionId) {
            case 0:
                FiveStarsSelectView.handleStarClick((FiveStarsSelectView) this.target, view);
                return;
            case 1:
                TakePictureCard takePictureCard = (TakePictureCard) this.target;
                Objects.requireNonNull(takePictureCard);
                // Logs take_picture_canceled with a note such as "TakePictureCard, photoUri is
                // null = true" when no URI was set. The note is built before clear(), so it
                // reflects the card as it was at click time.
                ActionMonitor instance = ActionMonitor.getInstance();
                ActionMonitor.UserAction userAction = ActionMonitor.UserAction.take_picture_canceled;
                StringBuilder sb = new StringBuilder();
                sb.append("TakePictureCard, photoUri is null = ");
                if (takePictureCard.photoUri == null) {
                    noPhoto = true;
                }
                sb.append(noPhoto);
                instance.onAction(userAction, sb.toString());
                // Resets the card first, then reopens the camera for a new shot.
                takePictureCard.clear();
                takePictureCard.openCamera();
                return;
            case 2:
                TakeNoteActivity takeNoteActivity = (TakeNoteActivity) this.target;
                takeNoteActivity.onPositiveButtonClicked();
                return;
            case 3:
                ((CollectCashActivity) this.target).collectCash();
                return;
            case 4:
                ShiftAwareActivity taskListActivity = (TaskListActivity) this.target;
                // Sends the user to the system settings screen through the app's permissions
                // manager.
                taskListActivity.getApp().getPermissionsManager().redirectToSettingsScreen(taskListActivity);
                return;
            case 5:
                final ImageGalleryAdapter.GalleryImageViewHolder galleryImageViewHolder = (ImageGalleryAdapter.GalleryImageViewHolder) this.target;
                Objects.requireNonNull(galleryImageViewHolder);
                // The image id comes from the clicked view's tag, which must be an Integer or the
                // cast throws.
                int imageId = ((Integer) view.getTag()).intValue();
                // Clicking an already selected id unselects it: the tile returns to full size and
                // opacity, and the indicator fades out over 200 ms.
                if (((ImageGalleryAdapter) galleryImageViewHolder.getBindingAdapter()).selectedIds.contains(Integer.valueOf(imageId))) {
                    ((ImageGalleryAdapter) galleryImageViewHolder.getBindingAdapter()).selectedIds.remove(Integer.valueOf(imageId));
                    galleryImageViewHolder.itemContainer.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setInterpolator(new AnticipateOvershootInterpolator()).setDuration(200);
                    galleryImageViewHolder.selectedIndicator.animate().alpha(0.0f).setDuration(200);
                } else {
                    // Adding is refused once 25 ids are selected. The 26th click shows a toast,
                    // leaves the selection as it is and skips the count callback below.
                    if (((ImageGalleryAdapter) galleryImageViewHolder.getBindingAdapter()).selectedIds.size() >= 25) {
                        Context context = view.getContext();
                        ToastUtil.showToast(context, BringgResources.INSTANCE.getString(R.string.message_max_images_add_to_form), Toast.LENGTH_SHORT);
                        return;
                    }
                    ((ImageGalleryAdapter) galleryImageViewHolder.getBindingAdapter()).selectedIds.add(Integer.valueOf(imageId));
                    // A newly selected tile shrinks to 90% at 80% opacity while the indicator
                    // fades in.
                    galleryImageViewHolder.itemContainer.animate().scaleX(0.9f).scaleY(0.9f).alpha(0.8f).setInterpolator(new AnticipateOvershootInterpolator()).setDuration(200);
                    galleryImageViewHolder.selectedIndicator.animate().alpha(1.0f).setDuration(200);
                }
                // Reports the size after the change, for example 3 becoming 4 on a select. It runs
                // after both adds and removes, but not after a refused add.
                ImageGalleryAdapter imageGalleryAdapter = ((ImageGalleryAdapter) galleryImageViewHolder.getBindingAdapter());
                imageGalleryAdapter.listener.onImageAmountSelectedChanged(imageGalleryAdapter.selectedIds.size());
                return;
            default:
                WayPointFragment wayPointFragment = (WayPointFragment) this.target;
                wayPointFragment.runWhenOnShift();
                return;
        }
    }
}
