/*
 * Shared stateless dialog button listener that cancels whichever dialog was clicked, so its cancel
 * listeners fire.
 */
package com.galvoria.client.ui.fragments

import android.content.DialogInterface

object CancelButtonListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        // Cancel the DialogInterface.
        dialogInterface.cancel()
    }
}
