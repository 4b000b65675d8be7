/*
 * Dialog action whose constructor discards the given activity and whose click does nothing.
 */
package com.galvoria.client.ui.activities;

import com.galvoria.client.util.ui.dialogs.IDialogAction;

public class DrawerDialogAction implements IDialogAction {

    public DrawerDialogAction(DrawerActivity activity) {
    }

    @Override
    public void onClick() {
    }
}
