/*
 * Forwards a click on the submit control to the layout's listener, passing the scan name field's
 * current text as a string; with no listener set, the click is ignored.
 */
package com.galvoria.client.ui.Views;

import android.view.View;

public class AddScanNameSubmitListener implements View.OnClickListener {

    public final AddScanNameLayout layout;

    public AddScanNameSubmitListener(AddScanNameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        AddScanNameLayout.AddScanNameLayoutListener listener = layout.addScanNameLayoutListener;
        if (listener != null) {
            listener.onInsertNameToScan(layout.scanNameEditText.getText().toString());
        }
    }
}
