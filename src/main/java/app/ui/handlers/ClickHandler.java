/*
 * Dispatches view clicks to one of eight targets. Each constructor fixes kind from 0 to 7, and
 * onClick casts target back by that kind. Depending on kind, a click runs work once the driver is
 * on shift (picture card, way point), opens the device location settings, forwards to a listener
 * (image notes, driver actions), launches a navigation chooser, or dismisses a dialog.
 */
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

  public final int kind; public final Object target;

  public ClickHandler(TakePictureCard target) {
    this.kind = 0;
    this.target = target;
  }

  @Override public final void onClick(View view) {
    switch (this.kind) {
    case 0:
      TakePictureCard card = (TakePictureCard) this.target;
      // The card's TakePictureExecutable is handed to doWhenOnShift, which decides when its
      // execute runs.
      card.cardsInteractionListener.doWhenOnShift(new TakePictureExecutable(card));
      return;
    case 1:
      TaskListActivity activity = (TaskListActivity) this.target;
      Objects.requireNonNull(activity);
      // Request code 0 is what the activity's result handling receives when the user returns from
      // location settings.
      activity.startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 0);
      return;
    case 2:
      ImageFormNotesAdapter.ImageFormNotesViewHolder holder =
          (ImageFormNotesAdapter.ImageFormNotesViewHolder) this.target;
      ((ImageFormNotesAdapter) holder.getBindingAdapter()).listener.onImageClicked(holder.getAdapterPosition());
      return;
    case 3:
      CarBTSelectionDialog dialog = (CarBTSelectionDialog) this.target;
      // dismissAllowingStateLoss dismisses even after the fragment state is saved, where dismiss
      // would throw IllegalStateException.
      dialog.dismissAllowingStateLoss();
      return;
    case 4:
      DriverActionsFragment driverActionsFragment = (DriverActionsFragment) this.target;
      DriverActionRule rule = driverActionsFragment.getRule();
      // BEFORE_START_SHIFT submits with the fragment alone. BEFORE_END_SHIFT also passes
      // endShiftCallback. Any other rule ignores the click.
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
      PickupListFragment pickupListFragment = (PickupListFragment) this.target;
      Objects.requireNonNull(pickupListFragment);
      Context context = view.getContext();
      // Only the first two entries are read, so coords must hold at least two values.
      double[] coords = pickupListFragment.coords;
      NavigationUtil.launchNavigationChooserIntent(context, coords[0],
          coords[1], pickupListFragment.address,
          pickupListFragment.listener.getConfig().favorAddressOnNavigation());
      return;
    case 6:
      ((WayPointFragment) this.target).runWhenOnShift();
      return;
    default:
      CarBTDevicePreferenceDialogFragment dialogFragment =
          (CarBTDevicePreferenceDialogFragment) this.target;
      // Selecting null clears the preference's chosen device before the dialog closes.
      dialogFragment.selectedPreference.selectDevice(null);
      dialogFragment.dismiss();
    }
  }

  public ClickHandler(TaskListActivity target) {
    this.kind = 1;
    this.target = target;
  }

  public ClickHandler(ImageFormNotesAdapter.ImageFormNotesViewHolder target) {
    this.kind = 2;
    this.target = target;
  }

  public ClickHandler(CarBTSelectionDialog target) {
    this.kind = 3;
    this.target = target;
  }

  public ClickHandler(DriverActionsFragment target) {
    this.kind = 4;
    this.target = target;
  }

  public ClickHandler(PickupListFragment target) {
    this.kind = 5;
    this.target = target;
  }

  public ClickHandler(WayPointFragment target) {
    this.kind = 6;
    this.target = target;
  }

  public ClickHandler(CarBTDevicePreferenceDialogFragment target) {
    this.kind = 7;
    this.target = target;
  }
}
