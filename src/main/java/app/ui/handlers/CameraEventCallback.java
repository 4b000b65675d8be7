/*
 * Acts as a one-argument callback for two targets. Kind 0 receives camera events for a picture
 * card and kind 1 receives start-shift dialog actions for an activity. A taken picture is saved to
 * pic.jpg in the app's external files directory, and ResultCallback2 receives the resulting Uri. A
 * camera error stops the camera and falls back to the gallery picker. Every branch returns
 * Unit.INSTANCE.
 */
package app.ui.handlers;

import com.galvoria.client.ui.Views.mandatoryActionCards.TakePictureCard;
import com.galvoria.client.ui.activities.ShiftAwareActivity;
import com.galvoria.client.ui.camera.CameraEvent;
import com.galvoria.client.ui.shift.StartShiftDialog;

import evlaria.logging.BringgLog;

import java.io.File;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CameraEventCallback implements Function1 {

  public final int kind; public final Object target;

  public CameraEventCallback(TakePictureCard target) {
    this.kind = 0;
    this.target = target;
  }

  @Override public final Object invoke(Object value) {
    switch (this.kind) {
    case 0:
      TakePictureCard card = (TakePictureCard) this.target;
      CameraEvent cameraEvent = (CameraEvent) value;
      Objects.requireNonNull(card);
      // A null event, or any event other than PictureTaken or Error, is ignored.
      if (cameraEvent != null) {
        if (cameraEvent instanceof CameraEvent.PictureTaken) {
          ((CameraEvent.PictureTaken) cameraEvent).getPicture()
              .toUri(new File(card.getContext().getExternalFilesDir(null), "pic.jpg"),
                  new ResultCallback2(card));
        }
        else if (cameraEvent instanceof CameraEvent.Error) {
          BringgLog.error("TakePictureCard",
              "camera error=" + cameraEvent);
          card.stopCamera();
          // Passing a null view opens the gallery path as if its button had been clicked.
          card.onAddFromGalleryViewClick(null);
        }
      }
      return Unit.INSTANCE;
    default:
      ShiftAwareActivity activity = (ShiftAwareActivity) this.target;
      StartShiftDialog.DialogAction dialogAction = (StartShiftDialog.DialogAction) value;
      Objects.requireNonNull(activity);
      // Only BUTTON_POSITIVE starts the shift; every other action just returns.
      switch (dialogAction) {
      case BUTTON_POSITIVE:
        activity.startShift();
        return Unit.INSTANCE;
      default:
        return Unit.INSTANCE;
      }
    }
  }

  public CameraEventCallback(ShiftAwareActivity target) {
    this.kind = 1;
    this.target = target;
  }
}
