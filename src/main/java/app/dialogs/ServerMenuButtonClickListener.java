/*
 * Click listener for server menu buttons, where mode picks the effect.
 */
package app.dialogs;

import android.view.View;

import com.galvoria.client.util.ui.dialogs.ServerMenuDialog;

public final class ServerMenuButtonClickListener implements View.OnClickListener {
    public final int mode;
    public final ServerMenuDialog dialog;

    public ServerMenuButtonClickListener(ServerMenuDialog serverMenuDialog, int mode) {
        this.mode = mode;
        this.dialog = serverMenuDialog;
    }

    @Override
    public final void onClick(View view) {
        // Mode 0 closes the dialog. Any other mode switches the dialog to manual server entry.
        switch (mode) {
            case 0:
                dialog.dismiss();
                return;
            default:
                dialog.selectManualMode();
                return;
        }
    }
}
