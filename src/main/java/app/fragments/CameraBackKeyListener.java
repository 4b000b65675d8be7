/*
 * Intercepts the Back key for the form camera screen and decides from the camera control view
 * whether Back is consumed here or passed on.
 */
package app.fragments;

import android.view.KeyEvent;
import android.view.View;

import com.galvoria.client.ui.fragments.FormCameraFragment;

import org.jetbrains.annotations.Nullable;

public final class CameraBackKeyListener implements View.OnKeyListener {
    public final FormCameraFragment fragment;

    public CameraBackKeyListener(FormCameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(@Nullable View view, int keyCode, @Nullable KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key, so Back is swallowed while canGoBack() is false and
            // passed on when it is true.
            return !this.fragment.getBinding().cameraControlView.canGoBack();
        } else {
            // Other keys are never consumed here.
            return false;
        }
    }
}
