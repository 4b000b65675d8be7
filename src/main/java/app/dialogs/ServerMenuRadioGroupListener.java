/*
 * Any selection in the server list unchecks the manual radio and hides the keyboard, so list
 * choice and manual entry are not left active together.
 */
package app.dialogs;

import android.widget.RadioGroup;

import com.galvoria.client.util.Utils;
import com.galvoria.client.util.ui.dialogs.ServerMenuDialog;

public final class ServerMenuRadioGroupListener implements RadioGroup.OnCheckedChangeListener {
    public final ServerMenuDialog dialog;

    public ServerMenuRadioGroupListener(ServerMenuDialog serverMenuDialog) {
        this.dialog = serverMenuDialog;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        dialog.manualRadioButton.setChecked(false);
        Utils.hideKeyboard(radioGroup);
    }
}
