/*
 * Shows a brief, non-cancelable scan result popup built from resource ids passed in its arguments,
 * with an optional label that is hidden when it is absent or blank. The companion show method
 * builds the arguments, removes any dialog already under the same tag and shows the new one.
 * isShown turns true on resume and false on pause or dismiss. Each resume starts a
 * DismissCountdownTimer, which dismisses the dialog after two seconds if isShown is still true.
 * onStart sizes the window to 80 percent of the display width while isShown is false.
 */
package com.galvoria.client.ui.floating_inventory

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.galvoria.client.R
import com.galvoria.client.ui.Views.FontAwesomeTextView
import com.galvoria.client.util.ext.remove
import com.galvoria.client.util.ext.setText
import com.galvoria.client.util.ext.show
import com.galvoria.client.util.ui.DisplayUtils
import evlaria.models.inventory.FloatingInventoryItem

class FloatingInventoryScanResultDialog : DialogFragment() {

    /**
     * Kept in a plain field rather than in the arguments, and passed to the setText extension with
     * each of the message, title and label ids.
     */
    private var item: FloatingInventoryItem? = null
    var isShown = false
        private set

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val rootView: View = LayoutInflater.from(context)
            .inflate(R.layout.scanned_dialog_layout, null)
        val icon = rootView.findViewById<FontAwesomeTextView>(R.id.scanned_dialog_image)
        val resultMessage = rootView.findViewById<TextView>(R.id.scanned_dialog_result_message)
        val message = rootView.findViewById<TextView>(R.id.scanned_dialog_message)
        val label = rootView.findViewById<TextView>(R.id.scanned_dialog_label)
        val scanMessage = rootView.findViewById<TextView>(R.id.scanned_scan_string)
        val btnViewOrder = rootView.findViewById<TextView>(R.id.btnViewOrder)
        // The scan string and the view-order button in the inflated layout are always hidden here.
        scanMessage.visibility = View.GONE
        btnViewOrder.visibility = View.GONE
        arguments?.let { arguments ->
            icon.setText(arguments.getInt("icon"))
            icon.setTextColor(ContextCompat.getColor(context, arguments.getInt("icon_color")))
            message.setText(arguments.getInt("message"), item)
            resultMessage.setText(arguments.getInt("title"), item)
            // A label id of 0 means no label, which matches the default in show; a label whose
            // text resolves to blank is removed as well.
            if (arguments.getInt("label") != 0) {
                label.setText(arguments.getInt("label"), item)
                if (label.text.isNullOrBlank()) {
                    label.remove()
                } else {
                    label.setBackgroundResource(arguments.getInt("label_background"))
                    label.show()
                }
            } else label.remove()
        }
        return Dialog(rootView.context).apply { setContentView(rootView) }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        isShown = false
    }

    override fun onPause() {
        super.onPause()
        // Clearing the flag here stops a timer that finishes while the dialog is paused from
        // dismissing it.
        isShown = false
    }

    override fun onResume() {
        super.onResume()
        isShown = true
        // Each resume starts a new timer of COUNTDOWN_DEFAULT_MILLIS (2000 ms) with one-second
        // ticks.
        DismissCountdownTimer(this, COUNTDOWN_DEFAULT_MILLIS.toLong(), 1000).start()
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog ?: return
        // onStart runs before onResume, so isShown is false on the first start, and again after a
        // pause, and the window is resized then.
        if (!isShown) {
            val dialogWindow = dialog.window
            if (dialogWindow != null) {
                val display: Point = DisplayUtils.getDisplaySize(dialogWindow.context)
                val layoutParams = WindowManager.LayoutParams()
                layoutParams.copyFrom(dialogWindow.attributes)
                // For example, a display 1080 pixels wide gives a dialog 864 pixels wide.
                layoutParams.width = (display.x * 0.8f).toInt()
                layoutParams.gravity = Gravity.CENTER
                dialogWindow.setBackgroundDrawableResource(R.color.transparent)
                dialogWindow.attributes = layoutParams
            }
        }
    }

    companion object {
        const val TAG = "FloatingInventoryScanResultDialog"
        const val COUNTDOWN_DEFAULT_MILLIS = 2_000

        fun show(
            fragmentManager: FragmentManager,
            @StringRes iconResId: Int,
            @ColorRes iconColorResId: Int,
            @StringRes titleResId: Int,
            @StringRes messageResId: Int,
            item: FloatingInventoryItem? = null,
            @StringRes labelResId: Int = 0,
            @DrawableRes labelBackgroundResId: Int = 0
        ) {
            val dialog = FloatingInventoryScanResultDialog()
            dialog.arguments = bundleOf(
                "icon" to iconResId,
                "icon_color" to iconColorResId,
                "title" to titleResId,
                "message" to messageResId,
                "label" to labelResId,
                "label_background" to labelBackgroundResId,
            )
            // Because the dialog is not cancelable, back presses and outside taps do not close it;
            // only the timer or code that calls dismiss does.
            dialog.isCancelable = false
            dialog.item = item
            // Any dialog already under TAG is removed in its own transaction first, so a new
            // result replaces one that is still showing.
            fragmentManager.beginTransaction()
                .apply { fragmentManager.findFragmentByTag(TAG)?.let { remove(it) } }
                .commit()
            dialog.show(fragmentManager, TAG)
        }
    }
}
