/*
 * Keeps the server menu's OK button enabled only while the watched text is non-empty. It checks
 * this on every change.
 */
package app.dialogs;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.galvoria.client.util.ui.dialogs.ServerMenuDialog;

public class ServerMenuTextWatcher implements TextWatcher {
    public final ServerMenuDialog dialog;

    public ServerMenuTextWatcher(ServerMenuDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // TextUtils.isEmpty treats both null and "" as empty, so clearing the field disables OK.
        dialog.okButton.setEnabled(!TextUtils.isEmpty(s));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
