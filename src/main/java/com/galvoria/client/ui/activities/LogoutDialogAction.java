/*
 * A dialog action that runs the drawer activity's logout when its button is clicked.
 */
package com.galvoria.client.ui.activities;

import com.galvoria.client.util.ui.dialogs.IDialogAction;

public class LogoutDialogAction implements IDialogAction {

    public final DrawerActivity activity;

    public LogoutDialogAction(DrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.logout();
    }
}
