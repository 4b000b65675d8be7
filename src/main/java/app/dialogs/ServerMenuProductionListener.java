/*
 * When its button is checked, selects the production environment in the server menu, hides manual
 * entry, and shows the server list. Unchecking does nothing.
 */
package app.dialogs;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.galvoria.client.util.ui.dialogs.ServerMenuDialog;

import evlaria.connection.enums.BringgEnvironment;

import java.util.Objects;

public final class ServerMenuProductionListener implements CompoundButton.OnCheckedChangeListener {
    public final ServerMenuDialog dialog;

    public ServerMenuProductionListener(ServerMenuDialog serverMenuDialog) {
        this.dialog = serverMenuDialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Objects.requireNonNull(dialog);
        if (isChecked) {
            dialog.loadEnvironment(BringgEnvironment.PRODUCTION);
            // serverGroup may be null, so it is checked first.
            dialog.manualLayout.setVisibility(View.GONE);
            RadioGroup radioGroup = dialog.serverGroup;
            if (radioGroup != null) {
                radioGroup.setVisibility(View.VISIBLE);
            }
            // Enabled unconditionally, because no manual address is needed. This undoes the
            // disabled state that local mode sets for an empty manual field.
            dialog.okButton.setEnabled(true);
        }
    }
}
