package app.ui.handlers;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galvoria.client.ui.Views.mandatoryActionCards.TakePictureCard;
import com.galvoria.client.ui.activities.TaskListActivity;
import com.galvoria.client.ui.adapters.ImageFormNotesAdapter;
import com.galvoria.client.ui.dialogs.CarBTSelectionDialog;
import com.galvoria.client.ui.fragments.DriverActionsFragment;
import com.galvoria.client.ui.fragments.PickupListFragment;
import com.galvoria.client.ui.fragments.WayPointFragment;
import com.galvoria.client.ui.preferences.CarBTDevicePreferenceDialogFragment;
import com.galvoria.client.util.NavigationUtil;

import evlaria.models.enums.DriverActionRule;

import java.util.Objects;

public final class ClickHandler implements View.OnClickListener {

  public final int kind; public final Object status;

  public ClickHandler(TakePictureCard status) {
    this.kind = 0;
    this.status = status;
  }

  /**
   * Which target and behaviour apply depends on kind, and the constructor fixes kind to match the
   * cast used here.
   */
  @Override public final void onClick(View view) {
    switch (this.kind) {
    case 0:
      TakePictureCard card = (TakePictureCard) this.status;
      String offlineSignature =
          TakePictureCard.PARAM_URI;
      // The picture is submitted only once the driver is on shift.
      card.cardsInteractionListener.doWhenOnShift(new TakePictureExecutable(card));
      return;
    case 1:
      TaskListActivity cardView = (TaskListActivity) this.status;
      String offlineSignature2 =
          TaskListActivity.SHIFT_OFF_FLAG;
      Objects.requireNonNull(cardView);
      // Request code 0 is what the activity receives when it returns from location settings.
      cardView.startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 0);
      return;
    case 2:
      ImageFormNotesAdapter.ImageFormNotesViewHolder holder =
          (ImageFormNotesAdapter.ImageFormNotesViewHolder) this.status;
      // If the holder is not bound, the position can be NO_POSITION (-1).
      ((ImageFormNotesAdapter) holder.getBindingAdapter()).listener.onImageClicked(holder.getAdapterPosition());
      return;
    case 3:
      CarBTSelectionDialog dialog = (CarBTSelectionDialog) this.status;
      dialog.dismissAllowingStateLoss();
      return;
    case 4:
      DriverActionsFragment driverActionsFragment = (DriverActionsFragment) this.status;
      DriverActionRule rule = driverActionsFragment.getRule();
      // Rules other than the two shift rules do nothing when clicked.
      switch (rule) {
      case BEFORE_START_SHIFT:
        driverActionsFragment.listener.onSubmitClicked(driverActionsFragment);
        return;
      case BEFORE_END_SHIFT:
        driverActionsFragment.listener.onSubmitClicked(driverActionsFragment,
            driverActionsFragment.endShiftCallback);
        return;
      default:
        return;
      }
    case 5:
      PickupListFragment pickupListFragment = (PickupListFragment) this.status;
      Objects.requireNonNull(pickupListFragment);
      Context requireContext = view.getContext();
      // coords must hold at least two values, index 0 and then index 1, or this throws.
      double[] coords = pickupListFragment.coords;
      NavigationUtil.launchNavigationChooserIntent(requireContext, coords[0],
          coords[1], pickupListFragment.address,
          pickupListFragment.listener.getConfig().favorAddressOnNavigation());
      return;
    case 6:
      ((WayPointFragment) this.status).runWhenOnShift();
      return;
    default:
      CarBTDevicePreferenceDialogFragment dialogFragment =
          (CarBTDevicePreferenceDialogFragment) this.status;
      // Clicking clears the chosen device before the dialog closes.
      dialogFragment.selectedPreference.selectDevice(null);
      dialogFragment.dismiss();
    }
  }

  public ClickHandler(TaskListActivity status) {
    this.kind = 1;
    this.status = status;
  }

  public ClickHandler(ImageFormNotesAdapter.ImageFormNotesViewHolder status) {
    this.kind = 2;
    this.status = status;
  }

  public ClickHandler(CarBTSelectionDialog status) {
    this.kind = 3;
    this.status = status;
  }

  public ClickHandler(DriverActionsFragment status) {
    this.kind = 4;
    this.status = status;
  }

  public ClickHandler(PickupListFragment status) {
    this.kind = 5;
    this.status = status;
  }

  public ClickHandler(WayPointFragment status) {
    this.kind = 6;
    this.status = status;
  }

  public ClickHandler(CarBTDevicePreferenceDialogFragment status) {
    this.kind = 7;
    this.status = status;
  }
}
