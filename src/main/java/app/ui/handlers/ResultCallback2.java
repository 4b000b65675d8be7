/*
 * Receives one-argument results for three targets. Kind 0 takes the picture Uri that
 * CameraEventCallback's toUri call produces for a picture card. Kind 1 takes a group mode confirm
 * dialog action for a scan activity. Kind 2 takes a cancel task result, which it passes to the
 * task activity's handler. Each branch returns Unit.INSTANCE.
 */
package app.ui.handlers;

import android.net.Uri;

import com.galvoria.client.ui.Views.mandatoryActionCards.TakePictureCard;
import com.galvoria.client.ui.actions.viewmodels.CancelTaskViewModel;
import com.galvoria.client.ui.activities.DrawerScanWithModesActivity;
import com.galvoria.client.ui.activities.TaskActivity;
import com.galvoria.client.ui.dialogs.GroupModeConfirmDialog;

import evlaria.logging.BringgLog;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ResultCallback2 implements Function1 {

  public final int kind; public final Object target;

  public ResultCallback2(TakePictureCard target) {
    this.kind = 0;
    this.target = target;
  }

  @Override public final Object invoke(Object value) {
    switch (this.kind) {
    case 0:
      TakePictureCard card = (TakePictureCard) this.target;
      // The Uri is stored before the null check, so a null Uri also clears any earlier photo.
      // TakePictureExecutable later reads this field to decide whether there is anything to
      // submit.
      card.photoUri = (Uri) value;
      if (card.photoUri == null) {
        BringgLog.info("TakePictureCard",
            "photoUri is null when trying to take picture using camera");
        return Unit.INSTANCE;
      }
      // The preview, the buttons and the share-with-customer view are shown only after the camera
      // is stopped and a Uri exists.
      card.stopCamera();
      card.showPhotoPreview();
      card.setButtonsVisible(true);
      card.showShareWithCustomerView();
      return Unit.INSTANCE;
    case 1:
      DrawerScanWithModesActivity activity =
          (DrawerScanWithModesActivity) this.target;
      GroupModeConfirmDialog.DialogAction dialogAction =
          (GroupModeConfirmDialog.DialogAction) value;
      Objects.requireNonNull(activity);
      // Positive initializes group mode, negative dismisses the activity, and any other action is
      // ignored.
      switch (dialogAction) {
      case BUTTON_POSITIVE:
        activity.initializeGroupMode();
        return Unit.INSTANCE;
      case BUTTON_NEGATIVE:
        activity.dismiss();
        return Unit.INSTANCE;
      default:
        return Unit.INSTANCE;
      }
    default:
      TaskActivity taskActivity = (TaskActivity) this.target;
      CancelTaskViewModel.CancelTaskResult result =
          (CancelTaskViewModel.CancelTaskResult) value;
      taskActivity.handleCancelTaskResult(result);
      return Unit.INSTANCE;
    }
  }

  public ResultCallback2(DrawerScanWithModesActivity target) {
    this.kind = 1;
    this.target = target;
  }

  public ResultCallback2(TaskActivity target) {
    this.kind = 2;
    this.target = target;
  }
}
