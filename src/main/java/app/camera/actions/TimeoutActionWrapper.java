/*
 * Wraps one camera action and aborts it if it is still unfinished when a completed capture arrives
 * after the time limit. The start time is recorded when the wrapper starts. The limit is checked
 * only on each completed capture, so with no frames there is no abort.
 */
package app.camera.actions;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.otaliastudios.cameraview.engine.action.ActionHolder;
import com.otaliastudios.cameraview.engine.action.ActionWrapper;
import com.otaliastudios.cameraview.engine.action.BaseAction;

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class TimeoutActionWrapper extends ActionWrapper {
    /**
     * Set in onStart, in milliseconds since the epoch. It stays 0 until the wrapper has started.
     */
    public long startTime;
    public long timeoutMillis;
    public BaseAction action;

    public TimeoutActionWrapper(long timeoutMillis, @NonNull BaseAction action) {
        this.timeoutMillis = timeoutMillis;
        this.action = action;
    }

    @NonNull
    @Override
    public BaseAction getAction() {
        return action;
    }

    @Override
    public void onCaptureCompleted(@NonNull ActionHolder holder,
                                   @NonNull CaptureRequest request,
                                   @NonNull TotalCaptureResult result) {
        super.onCaptureCompleted(holder, request, result);
        // Once the wrapper is completed, later frames skip the clock check.
        if (!isCompleted()) {
            // For example, a 2500 ms limit started at t=1000 aborts on the first frame after
            // t=3500. A frame at exactly t=3500 does not abort.
            if (System.currentTimeMillis() > this.startTime + timeoutMillis) {
                action.abort(holder);
            }
        }
    }

    @Override
    public void onStart(@NonNull ActionHolder holder) {
        // Recorded before super.onStart, so the wrapped action's start is timed from this moment.
        startTime = System.currentTimeMillis();
        super.onStart(holder);
    }
}
