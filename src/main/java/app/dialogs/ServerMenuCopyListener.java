/*
 * When this toggle changes, the server menu switches to manual mode. When it is turned on, the
 * manual address is also copied into the realtime field.
 */
package app.dialogs;

import android.widget.CompoundButton;

import com.galvoria.client.util.ui.dialogs.ServerMenuDialog;

public final class ServerMenuCopyListener implements CompoundButton.OnCheckedChangeListener {
    public final ServerMenuDialog dialog;

    public ServerMenuCopyListener(ServerMenuDialog serverMenuDialog) {
        this.dialog = serverMenuDialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        dialog.selectManualMode();
        if (isChecked) {
            // Copies the text as it is at this moment. Turning the toggle off leaves the realtime
            // field as it is.
            dialog.manualRealtimeText.setText(dialog.manualText.getText().toString());
        }
    }
}
