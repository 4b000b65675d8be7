/*
 * Validates and submits the card's photo when doWhenOnShift runs it. It logs the approval, then
 * checks three things in order: photoUri is set, it decodes into a bitmap, and its path is
 * non-empty. The first failed check logs an error and shows the card's save error. Only when all
 * pass does it close the card and, if a task action item exists, give the bitmap, path and share
 * choice to the interaction listener.
 */
package app.ui.handlers;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.Views.mandatoryActionCards.TakePictureCard;
import com.galvoria.client.ui.actions.AllowedActionHelper;
import com.galvoria.client.ui.interfaces.OnShiftExecutable;
import com.galvoria.client.util.ImageUtil;

import evlaria.models.configuration.TaskAction;
import evlaria.models.configuration.TaskActionItem;

import java.util.Objects;

/**
 * Submits the taken picture once the driver is on shift.
 */
public final class TakePictureExecutable implements OnShiftExecutable {

  public final TakePictureCard card;

  public TakePictureExecutable(TakePictureCard card) {
    this.card = card;
  }

  @Override public final void execute() {
    Objects.requireNonNull(card);
    // The logged message records whether photoUri was null when approval happened.
    ActionMonitor.getInstance()
        .onAction(ActionMonitor.UserAction.take_picture_approved, "TakePictureCard, photoUri is null = "
            + (card.photoUri == null));
    if (card.photoUri == null) {
      ActionMonitor.getInstance()
          .onError("TakePictureCard", "photoUri is null");
      card.showSaveError();
    }
    else {
      // The bitmap decoded here is the one handed to the listener on success.
      Bitmap imageFromUri = ImageUtil.getImageFromUri(card.photoUri);
      if (imageFromUri == null) {
        ActionMonitor.getInstance()
            .onError("TakePictureCard", "bitmap is null");
        card.showSaveError();
      }
      else {
        String path = card.photoUri.getPath();
        if (TextUtils.isEmpty(path)) {
          ActionMonitor.getInstance()
              .onError("TakePictureCard", "photoUri path is empty");
          card.showSaveError();
        }
        else {
          // The card closes before the action item is checked, so a missing item still leaves the
          // card closed while the error is shown.
          card.close();
          TaskActionItem taskActionItem = card.taskActionItem;
          if (taskActionItem == null) {
            ActionMonitor.getInstance()
                .onError("TakePictureCard",
                    "onDoneClicked take picture card has no actionItem, can't submit the image without it");
            // ACTION_PERMISSION_DENIED_DUE_TO_GENERAL_ERROR goes with a missing action item.
            card.displayErrorMessage(TaskAction.TAKE_PICTURE, AllowedActionHelper.ACTION_PERMISSION_DENIED_DUE_TO_GENERAL_ERROR);
          }
          else {
            card.interactionListener.onTakingPictureSuccess(taskActionItem,
                imageFromUri, path, card.shouldBeSharedWithCustomer());
          }
        }
      }
    }
  }
}
