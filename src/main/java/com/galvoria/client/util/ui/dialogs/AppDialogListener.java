/*
 * Host callbacks for the notify and not-now buttons of the app-theme dialogs.
 */
package com.galvoria.client.util.ui.dialogs;

import androidx.fragment.app.DialogFragment;

public interface AppDialogListener {
    void onNotifyButtonClick(DialogFragment dialog);
    void onNotNowButtonClick(DialogFragment dialog);
}
