/*
 * Forwards a click on the cancel control to the layout's listener, which is read at click time;
 * with no listener set, the click does nothing.
 */
package com.galvoria.client.ui.Views;

import android.view.View;

public class AddScanNameCancelListener implements View.OnClickListener {

    public final AddScanNameLayout layout;

    public AddScanNameCancelListener(AddScanNameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        AddScanNameLayout.AddScanNameLayoutListener listener = layout.addScanNameLayoutListener;
        if (listener != null) {
            listener.onCancelAddScanName();
        }
    }
}
