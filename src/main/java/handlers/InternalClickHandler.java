package handlers;

import android.view.View;

import com.galvoria.client.ui.preferences.CarBTDevicePreferenceDialogFragment;

/**
 * "Clear" button of the car Bluetooth device dialog: selects no device, which clears the choice.
 */
public final class InternalClickHandler implements View.OnClickListener {
    public final CarBTDevicePreferenceDialogFragment fragment;

    public InternalClickHandler(CarBTDevicePreferenceDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.onDeviceSelected(null);
    }
}
