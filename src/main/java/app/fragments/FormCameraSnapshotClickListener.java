/*
 * Forwards a tap to the form camera fragment's snapshot capture. The listener keeps only the
 * fragment it acts on.
 */
package app.fragments;

import android.view.View;

import com.galvoria.client.ui.fragments.FormCameraFragment;

public final class FormCameraSnapshotClickListener implements View.OnClickListener {
    public final FormCameraFragment fragment;

    public FormCameraSnapshotClickListener(FormCameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.takePictureSnapshot();
    }
}
