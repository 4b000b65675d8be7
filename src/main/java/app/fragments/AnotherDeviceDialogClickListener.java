/*
 * Handles the two buttons of the dialog about a shift on another device. Kind 0 asks the view
 * model to start the shift from this device, using the tapped view's context. Any other kind tells
 * the view model the choice was canceled. The dialog is dismissed in both cases, right after the
 * view model call.
 */
package app.fragments;

import android.view.View;

import com.galvoria.client.ui.fragments.AnotherDeviceDialog;
import com.galvoria.client.ui.shift.StartShiftViewModel;

public final class AnotherDeviceDialogClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick: 0 starts the shift, and every other value cancels.
     */
    public final int kind;
    public final AnotherDeviceDialog dialog;
    public final StartShiftViewModel viewModel;

    public AnotherDeviceDialogClickListener(
            AnotherDeviceDialog dialog,
            StartShiftViewModel viewModel,
            int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.viewModel = viewModel;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                {

                    viewModel.startShiftFromAnotherDevice(view.getContext());
                    dialog.dismiss();
                }
                break;
            default:
                {

                    viewModel.onCanceled();
                    dialog.dismiss();
                }
        }
    }
}
