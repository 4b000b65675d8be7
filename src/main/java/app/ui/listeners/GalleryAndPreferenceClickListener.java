/*
 * Routes a click to one of nine UI objects using the same pattern: each constructor fixes the
 * target and an action number, and onClick switches on the number and casts the target back.
 * Several branches read further state through the target, such as the gallery adapter's selected
 * ids, the form adapter's image ids, the pickup items' done flags and the app's shift state. Other
 * branches hand the work on to an end-of-animation callback, a confirmation dialog, a phone call
 * or a preference before returning. The listener itself keeps nothing beyond its two final fields.
 */
package app.ui.listeners;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import app.fragments.PickupMultiChoiceListener;

import app.dispatch.TaggedTask;
import app.mappers.ClickActionHandler;
import com.galvoria.client.ui.actions.AllowedActionHelper;
import images.ImageUnselectAction;

import com.galvoria.client.R;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.ui.Views.GalleryHorizontalView;
import com.galvoria.client.ui.Views.mandatoryActionCards.BaseCardView;
import com.galvoria.client.ui.Views.mandatoryActionCards.SignatureCard;
import com.galvoria.client.ui.activities.CustomBarActivity;
import com.galvoria.client.ui.activities.ScanActivity;
import com.galvoria.client.ui.adapters.FormImageAdapter;
import com.galvoria.client.ui.adapters.ImageGalleryAdapter;
import com.galvoria.client.ui.dialogs.CarBTSelectionDialog;
import com.galvoria.client.ui.fragments.AnotherDeviceDialog;
import com.galvoria.client.ui.fragments.PickupListFragment;
import com.galvoria.client.ui.fragments.WayPointFragment;
import com.galvoria.client.ui.preferences.AutoNavigationPreferenceDialogFragment;
import com.galvoria.client.util.PhoneUtil;
import com.galvoria.client.util.ui.dialogs.DialogUtil;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import evlaria.logging.BringgLog;
import evlaria.models.configuration.AutoNavigationMode;
import evlaria.models.configuration.TaskAction;

import java.util.Iterator;
import java.util.Objects;

public final class GalleryAndPreferenceClickListener implements View.OnClickListener {
    // Selects which of the target's click actions onClick performs.
    public final int actionId;
    /**
     * Paired with actionId by each constructor; that pairing alone is what makes the cast in each
     * case of onClick valid.
     */
    public final Object target;

    public GalleryAndPreferenceClickListener(CarBTSelectionDialog target) {
        this.actionId = 4;
        this.target = target;
    }

    public GalleryAndPreferenceClickListener(PickupListFragment target) {
        this.actionId = 6;
        this.target = target;
    }

    public GalleryAndPreferenceClickListener(FormImageAdapter.ImageViewHolder target) {
        this.actionId = 3;
        this.target = target;
    }

    /**
     * The auto-navigation row holder takes 8, which has no named case and falls to the default
     * branch.
     */
    public GalleryAndPreferenceClickListener(AutoNavigationPreferenceDialogFragment.NavigationModeAdapter.AutoNavModeViewHolder target) {
        this.actionId = 8;
        this.target = target;
    }

    public GalleryAndPreferenceClickListener(SignatureCard target) {
        this.actionId = 1;
        this.target = target;
    }

    public GalleryAndPreferenceClickListener(ScanActivity target) {
        this.actionId = 2;
        this.target = target;
    }

    public GalleryAndPreferenceClickListener(WayPointFragment target) {
        this.actionId = 7;
        this.target = target;
    }

    public GalleryAndPreferenceClickListener(AnotherDeviceDialog target) {
        this.actionId = 5;
        this.target = target;
    }

    public GalleryAndPreferenceClickListener(GalleryHorizontalView target) {
        this.actionId = 0;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(final View view) {
        switch (this.actionId) {
            case 0:
                GalleryHorizontalView galleryHorizontalView = (GalleryHorizontalView) this.target;
                // Selection is reported only when both a gallery listener and an image adapter are
                // set. If either is null, the click does nothing at all.
                GalleryHorizontalView.GalleryHorizontalViewListener galleryHorizontalViewListener = galleryHorizontalView.galleryListener;
                if (galleryHorizontalViewListener != null) {
                    ImageGalleryAdapter imageGalleryAdapter = galleryHorizontalView.imageAdapter;
                    if (imageGalleryAdapter != null) {
                        galleryHorizontalViewListener.onImagesSelected(imageGalleryAdapter.getSelectedImageIds());
                        return;
                    }
                    return;
                }
                return;
            case 1:
                BaseCardView signatureCard = (SignatureCard) this.target;
                int taskActionPermissionStatus = signatureCard.cardsInteractionListener.getTaskActionPermissionStatus(signatureCard.taskActionItem);
                // Any status other than ACTION_PERMISSION_GRANTED blocks the action; the card
                // shows the error and stays as it is.
                if (taskActionPermissionStatus != AllowedActionHelper.ACTION_PERMISSION_GRANTED) {
                    signatureCard.displayErrorMessage(TaskAction.TAKE_SIGNATURE, taskActionPermissionStatus);
                } else if (signatureCard.contentView.getVisibility() == View.VISIBLE) {
                    signatureCard.close();
                } else {
                    signatureCard.open();
                }
                return;
            case 2:
                ScanActivity scanActivity = (ScanActivity) this.target;
                // The scan screen's button behaves exactly like the system back button.
                scanActivity.onBackPressed();
                return;
            case 3:
                FormImageAdapter.ImageViewHolder imageViewHolder = (FormImageAdapter.ImageViewHolder) this.target;
                int adapterPosition = imageViewHolder.getAdapterPosition();
                // A position of NO_POSITION means the holder is no longer bound to an item, for
                // example while it is being removed, so indexing imageIds would fail.
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    BringgLog.error("FormImageAdapter", "onImageUnselectedClick: ignoring click (no position)");
                    return;
                }
                // The id is read by position now, before the animation starts. The unselect action
                // therefore receives the id and position as they were at click time, even if the
                // list changes during the shrink.
                int imageId = ((FormImageAdapter) imageViewHolder.getBindingAdapter()).imageIds.get(adapterPosition).intValue();
                // The container shrinks horizontally to 10% over 150 ms. Only when that animation
                // ends does the unselect action run, wrapped together with the holder in a
                // TaggedTask.
                imageViewHolder.imageContainer.animate().scaleX(0.1f).setDuration(150).withEndAction(new TaggedTask(imageViewHolder, new ImageUnselectAction(imageViewHolder, imageId, adapterPosition)));
                return;
            case 4:
                CarBTSelectionDialog carBTSelectionDialog = (CarBTSelectionDialog) this.target;
                // Selects the dialog's recommendedDevice through the dialog's own
                // onDeviceSelected, without the user picking from a list.
                carBTSelectionDialog.onDeviceSelected(carBTSelectionDialog.recommendedDevice);
                return;
            case 5:
                AnotherDeviceDialog anotherDeviceDialog = (AnotherDeviceDialog) this.target;
                // Fails with NullPointerException right here if the listener was built with a null
                // dialog, rather than inside callToOffice.
                Objects.requireNonNull(anotherDeviceDialog);
                PhoneUtil.callToOffice(anotherDeviceDialog);
                return;
            case 6:
                PickupListFragment pickupListFragment = (PickupListFragment) this.target;
                Objects.requireNonNull(pickupListFragment);
                // The app's state manager decides the shift state. Off shift, the click only shows
                // a short toast and nothing is finished or asked.
                if (!((BringgApp) view.getContext().getApplicationContext()).getStateManager().isOnShift()) {
                    Activity activity = pickupListFragment.getActivity();
                    ToastUtil.showToast(activity, "must start shift", Toast.LENGTH_SHORT);
                    return;
                }
                // Scans items until the first one not marked done, then opens the confirmation
                // dialog and stops. finishPickup runs with the whole list only when no unfinished
                // item is found, which includes an empty list. Example: done, not done, done shows
                // the dialog at the second item, and finishPickup is not called from here.
                Iterator<PickupListFragment.WaypointPickupItem> it = pickupListFragment.pickupItemList.iterator();
                while (true) {
                    if (it.hasNext()) {
                        if (!it.next().done) {
                            // Builds a yes/no dialog with one checkbox labelled from
                            // pickup_checkout_finish_all_checkbox, with both handlers bound to the
                            // fragment. The host activity is cast to CustomBarActivity, so any
                            // other host activity would throw here.
                            DialogUtil.createYesNoWithCheckboxDialog((CustomBarActivity) pickupListFragment.getActivity(), R.string.pickup_checkout_warning_title, new ClickActionHandler(pickupListFragment), null, new String[]{pickupListFragment.getString(R.string.pickup_checkout_finish_all_checkbox)}, new PickupMultiChoiceListener(pickupListFragment));
                            break;
                        }
                    } else {
                        pickupListFragment.finishPickup(pickupListFragment.pickupItemList);
                        break;
                    }
                }
                return;
            case 7:
                WayPointFragment wayPointFragment = (WayPointFragment) this.target;
                // runWhenOnShift decides the outcome; this branch adds no shift check of its own.
                wayPointFragment.runWhenOnShift();
                return;
            default:
                AutoNavigationPreferenceDialogFragment.NavigationModeAdapter.AutoNavModeViewHolder autoNavModeViewHolder = (AutoNavigationPreferenceDialogFragment.NavigationModeAdapter.AutoNavModeViewHolder) this.target;
                // The chosen mode comes from the clicked row's tag, which must hold an
                // AutoNavigationMode. The preference is updated before the dialog is dismissed, so
                // the choice is stored even though the dialog closes.
                autoNavModeViewHolder.adapter.preference.setSelectedMode((AutoNavigationMode) view.getTag());
                autoNavModeViewHolder.adapter.dialog.dismiss();
                return;
        }
    }
}
