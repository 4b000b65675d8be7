/*
 * Puts the server menu into manual mode as soon as the watched view gains focus. Losing focus is
 * ignored.
 */
package app.dialogs;

import android.view.View;

import com.galvoria.client.util.ui.dialogs.ServerMenuDialog;

import java.util.Objects;

public final class ServerMenuFocusListener implements View.OnFocusChangeListener {
    public final ServerMenuDialog dialog;

    public ServerMenuFocusListener(ServerMenuDialog serverMenuDialog) {
        this.dialog = serverMenuDialog;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        Objects.requireNonNull(dialog);
        if (hasFocus) {
            dialog.selectManualMode();
        }
    }
}
