/*
 * Runs one deferred callback picked by kind. Kinds 0, 1 and 2 report a failed shift start with the
 * stored code through onShiftStartFailed; any other kind treats target as a camera view and
 * handles a captured image id. The shift constructor takes its kind from the caller, while the
 * camera constructor always sets kind 3. The shift status callbacks post instances to the main
 * thread executor.
 */
package app.shift.status;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.widget.Toast;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.ui.Views.CameraControlView;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import evlaria.shift.StartShiftCallback;

public final class CallbackDispatchRunnable implements Runnable {
    /**
     * Holds a StartShiftCallback or a CameraControlView; run casts it by kind.
     */
    public final Object target;

    /**
     * Start shift error code, or the image id for the camera kind.
     */
    public final int value;

    public final int kind;

    @Override
    public final void run() {
        switch (kind) {
            // Start shift failure dispatch
            case 0:
            case 1:
            case 2:
                ((StartShiftCallback) target).onShiftStartFailed(value);
                return;

            // Camera: image captured callback
            default: {
                CameraControlView cameraView = (CameraControlView) target;
                // NO_VALID_IMAGE_ID marks a failed capture: show an error toast and hide the
                // controls instead of returning an image id.
                if (value == CameraControlView.NO_VALID_IMAGE_ID) {
                    String message = BringgResources.INSTANCE.getString(R.string.error_maessage_taking_image);
                    ToastUtil.showToast(cameraView.getContext(), message, Toast.LENGTH_SHORT);
                    cameraView.hideActionControls();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt(CameraControlView.EXTRA_IMAGE_ID, value);
                    ResultReceiver receiver = cameraView.resultReceiver;
                    // The id is sent with RESULT_CODE_IMAGE_SELECTED only when a receiver is set.
                    // The fragment is closed either way.
                    if (receiver != null) {
                        receiver.send(CameraControlView.RESULT_CODE_IMAGE_SELECTED, bundle);
                    }
                    cameraView.listener.closeFragment();
                }
                return;
            }
        }
    }

    /**
     * Every switch branch stores the same fields, so the kind only steers run.
     */
    public CallbackDispatchRunnable(StartShiftCallback callback, int value, int kind) {
        super();

        this.kind = kind;
        switch (kind) {
            case 1:
            default:
                this.target = callback;

                this.value = value;
                break;
        }
    }

    public CallbackDispatchRunnable(CameraControlView cameraControlView, int value) {
        super();

        // Kind 3 falls into run's default branch.
        this.kind = 3;
        this.target = cameraControlView;

        this.value = value;
    }
}
