/*
 * Forwards a tap to the take-picture card camera fragment's snapshot capture. Only the fragment is
 * kept.
 */
package app.fragments;

import android.view.View;

import com.galvoria.client.ui.fragments.TakePictureCardCameraFragment;

public final class TakePictureCardClickListener implements View.OnClickListener {
    public final TakePictureCardCameraFragment fragment;

    public TakePictureCardClickListener(TakePictureCardCameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.takePictureSnapshot();
    }
}
