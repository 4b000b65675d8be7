/*
 * Cancels the dialog a button click came from, if there is one.
 */
package com.galvoria.client.ui.fragments

import android.content.DialogInterface

object CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        di?.cancel()
    }
}
