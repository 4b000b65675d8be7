/*
 * Camera action that resets the capture request to the engine's default focus and clears the
 * auto-exposure and auto-white-balance locks. It then applies the builder and finishes at once.
 */
package app.camera;

import android.hardware.camera2.CaptureRequest;

import androidx.annotation.NonNull;

import com.otaliastudios.cameraview.engine.Camera2Engine;
import com.otaliastudios.cameraview.engine.action.ActionHolder;
import com.otaliastudios.cameraview.engine.action.BaseAction;

public class AeAwbLockAction extends BaseAction {
    public final Camera2Engine engine;
    public AeAwbLockAction(@NonNull Camera2Engine engine ){
        this.engine = engine;
    }

    @Override
    public void onStart(@NonNull ActionHolder holder) {
        super.onStart(holder);
        engine.applyDefaultFocus(holder.getBuilder(this));
        holder.getBuilder(this).set(CaptureRequest.CONTROL_AE_LOCK, false);
        holder.getBuilder(this).set(CaptureRequest.CONTROL_AWB_LOCK, false);
        // The values set above reach the camera only when the builder is applied, so this call
        // must follow them.
        holder.applyBuilder(this);
        // Integer.MAX_VALUE is the completed state, so the action ends in one step without waiting
        // for a capture result.
        setState(Integer.MAX_VALUE);
    }
}
