/*
 * Maps each boolean from the view model to the visibility of the screen's negative button: VISIBLE
 * for true and GONE for false, so the hidden button takes no layout space.
 */
package callbacks;

import android.view.View;

import androidx.lifecycle.Observer;

import com.galvoria.client.databinding.FragmentMassAcceptBinding;
import com.galvoria.client.ui.fragments.MassAcceptFragment;

/**
 * Shows the negative button of the mass-accept screen only while the view model allows it.
 */
public final class MassAcceptNegativeButtonObserver implements Observer<Boolean> {
    public final MassAcceptFragment fragment;

    public MassAcceptNegativeButtonObserver(MassAcceptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Boolean show) {
        FragmentMassAcceptBinding binding = fragment.getBinding();
        // Observed with the view's lifecycle, so the binding is there; the check covers a late post.
        if (binding != null) {
            // The Boolean is unboxed here, so emitted values must be non-null.
            binding.fullScreenDialogNegativeButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
