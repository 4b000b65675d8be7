/*
 * A dialog click listener whose onClick does nothing for any button, for buttons needing no extra
 * action.
 */
package com.galvoria.client.ui.activities;

import android.content.DialogInterface;

public class EmptyDialogClickListener implements DialogInterface.OnClickListener {

    public EmptyDialogClickListener(DrawerActivity drawerActivity) {

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
