/*
 * Copies the check state of a multi-choice dialog item into the pickup list fragment's autoAdvance
 * flag.
 */
package app.fragments;

import android.content.DialogInterface;

import com.galvoria.client.ui.fragments.PickupListFragment;

public final class PickupMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final PickupListFragment fragment;

    public PickupMultiChoiceListener(PickupListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which, boolean checked) {
        // The item index is not read, so whichever item changes, its new check state becomes the
        // flag.
        this.fragment.autoAdvance = checked;
    }
}
