/*
 * Handles checkbox and radio changes in the server menu. Mode 0 switches the dialog to local,
 * manually typed server entry. Any other mode records the region named in the checked button's
 * label. Unchecking does nothing in either mode.
 */
package app.dialogs;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.galvoria.client.util.ui.dialogs.ServerMenuDialog;

import evlaria.connection.enums.BringgEnvironment;

import java.util.Objects;

public final class ServerMenuCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final ServerMenuDialog dialog;

    public ServerMenuCheckedListener(ServerMenuDialog serverMenuDialog, int mode) {
        this.mode = mode;
        this.dialog = serverMenuDialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (mode) {
            case 0:
                Objects.requireNonNull(dialog);
                // Switching to local entry checks the manual radio, shows the manual input, and
                // hides the server list if there is one.
                if (isChecked) {
                    dialog.environment = BringgEnvironment.LOCAL;
                    dialog.manualRadioButton.setChecked(true);
                    dialog.manualLayout.setVisibility(View.VISIBLE);
                    RadioGroup radioGroup = dialog.serverGroup;
                    if (radioGroup != null) {
                        radioGroup.setVisibility(View.GONE);
                    }
                    // OK stays disabled until a manual address has been typed. Typing in that
                    // field later sets OK again.
                    if (dialog.manualText.getText().toString().isEmpty()) {
                        dialog.okButton.setEnabled(false);
                        return;
                    }
                    return;
                }
                return;
            default:
                Objects.requireNonNull(dialog);
                if (isChecked) {
                    // The button label contains "region: <name> ... api_url: ..."; extract the region name.
                    String selectedServer = compoundButton.getText().toString();
                    // Example label "region: eu api_url: x": the substring is "region: eu ", the
                    // replace leaves "eu ", and trim gives "eu". If either marker is missing,
                    // substring throws StringIndexOutOfBoundsException.
                    String region = selectedServer.substring(selectedServer.lastIndexOf("region:"), selectedServer.indexOf("api_url:")).replace("region: ", "");
                    dialog.selectedRegion = region.trim();
                    return;
                }
                return;
        }
    }
}
