/*
 * Passes a positive-button tap on the mass-accept fragment to its view model. The view model is
 * fetched from the fragment on each tap, not held here.
 */
package app.fragments;

import android.view.View;

import com.galvoria.client.ui.fragments.MassAcceptFragment;

public final class MassAcceptPositiveClickListener implements View.OnClickListener {
    public final MassAcceptFragment fragment;

    public MassAcceptPositiveClickListener(MassAcceptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.getViewModel().onPositiveButtonClick();
    }
}
