/*
 * Carries one of six posted actions, chosen by the constructor overload: saving a captured camera
 * image, hiding the gallery's selected-count view, cycling the end-shift waiting text, re-enabling
 * a view, notifying a shift-ended listener, or reporting end-shift success. Each constructor fixes
 * kind and stores its argument in target, and run casts target back to that type.
 */
package app.database;

import android.view.View;

import app.shift.status.CallbackDispatchRunnable;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.ui.Views.CameraControlView;
import com.galvoria.client.ui.Views.GalleryHorizontalView;
import com.galvoria.client.ui.activities.ShiftTimerTask;

import evlaria.BringgSDKClient;
import evlaria.OnShiftEndedEventListener;
import evlaria.shift.EndShiftResultCallback;


/**
 * One Runnable for several posted UI and SDK actions; the constructor overload fixes kind, and run
 * casts target back to that type. Kinds 0 and 1 were Room's and zxing-embedded's own lambdas (R8
 * InvalidationTracker.g/i/b_2, CameraPreview.c, in no served jar); the libraries run their own.
 */
public final class UiActionRunnable implements Runnable {
      public final int kind;
      public final Object target;

      public UiActionRunnable(CameraControlView cameraControlView) {
            kind = 2;
            target = cameraControlView;
      }

      public UiActionRunnable(GalleryHorizontalView gallery) {
            kind = 3;
            target = gallery;
      }

      public UiActionRunnable(ShiftTimerTask shiftTimerTask) {
            kind = 4;
            target = shiftTimerTask;
      }

      public UiActionRunnable(View view) {
            kind = 5;
            target = view;
      }

      public UiActionRunnable(BringgSDKClient client) {
            kind = 6;
            target = client;
      }

      public UiActionRunnable(EndShiftResultCallback cb) {
            kind = 7;
            target = cb;
      }

      @Override
      public final void run() {
        switch (kind) {
            case 2:
              {
                  CameraControlView cameraControlView = (CameraControlView) target;
                  // The save runs on the current thread, and its int result is handed to the
                  // main-thread executor so the callback dispatch happens on the main thread.
                  int result = cameraControlView.saveImage(cameraControlView.capturedBitmap);
                  cameraControlView.executors.mainThread().execute(new CallbackDispatchRunnable(cameraControlView, result));
                  break;
              }
            case 3:
              {
                  ((GalleryHorizontalView) target).selectedCountView.setVisibility(View.GONE);
                  break;
              }
            case 4:
              {
                  ShiftTimerTask timerTask = (ShiftTimerTask) target;
                  // While a countdown timer exists the index toggles on each run (0 becomes 1, 1
                  // becomes 0); without one it is pinned to 0.
                  if (timerTask.activity.endShiftCountDownTimer != null) {
                    timerTask.activity.currentTextIndex =
                        1 - timerTask.activity.currentTextIndex; // flip index
                  } else {
                    timerTask.activity.currentTextIndex = 0; // reset to show the first line
                  }
                  // Index 0 shows the waiting message; index 1 shows the retry message with
                  // endShiftTimeLeft filled in, so a value of 30 becomes the
                  // time_in_seconds_until_next_retry placeholder.
                  if (timerTask.activity.currentTextIndex == 0) {
                    timerTask.activity.endShiftNotificationTextSwitcher.setText(
                        BringgResources.INSTANCE.getString(R.string.end_shift_waiting_message));
                  } else {
                    timerTask.activity.endShiftNotificationTextSwitcher.setText(
                        BringgResources.INSTANCE
                            .getStringFormat(R.string.end_shift_retry_message)
                            .with("time_in_seconds_until_next_retry", timerTask.activity.endShiftTimeLeft)
                            .format());
                  }
                  break;
              }
            case 5:
              {
                  View view = (View) target;
                  view.setEnabled(true);
                  break;
              }
            case 6:
              {
                  OnShiftEndedEventListener onShiftEndedEventListener =
                      ((BringgSDKClient) target).shiftEndedEventListener;
                  // With no listener set, this kind does nothing.
                  if (onShiftEndedEventListener != null) {
                    onShiftEndedEventListener.onShiftEnded();
                  }
                  break;
              }
            // Any kind outside 2 through 6 reports end-shift success.
            default:
              {
                  ((EndShiftResultCallback) target).onSuccess();
                  break;
              }
        }
      }
}
