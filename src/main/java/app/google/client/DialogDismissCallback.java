package app.google.client;

import android.app.Dialog;

import com.google.android.gms.common.api.internal.zabm;

/**
 * Notifies the resolver's helper and dismisses the dialog if it is still
 * showing.
 */
public final class DialogDismissCallback extends zabm {

    public final ErrorResolutionTask resolver;
    public final Dialog dialog;

    public DialogDismissCallback(ErrorResolutionTask resolver, Dialog dialog) {
        this.resolver = resolver;
        this.dialog = dialog;
    }

    /**
     * Tells the helper first, then dismisses, so the helper is notified even if the dialog has
     * already been closed.
     */
    @Override
    public final void zaa() {
        resolver.helper.zab();

        // Dismissing only while showing avoids acting on a dialog the user has already closed.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
