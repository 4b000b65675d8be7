/*
 * Shows a confirmation dialog with cancel and apply buttons for return-item changes, and its host
 * must implement the nested listener interface. The listener is taken from the attaching context
 * in onAttach and cleared in onDetach. The view binding exists only between onCreateView and
 * onDestroyView, so the button setup in onViewCreated depends on that lifecycle order. Each button
 * gets a click-listener object built with this dialog, and onResume sizes and centers the window
 * relative to the screen.
 */
package com.galvoria.client.ui.inventory.returns

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import app.inventory.dialog.CancelChangesClickListener
import app.inventory.dialog.KeepChangesClickListener

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.databinding.FragmentDialogReturnItemsApplyChangesBinding
import com.galvoria.client.util.ext.applyThemeColorTint

class ReturnItemsApplyChangesDialog : DialogFragment() {

    /**
     * Non-null only while the view exists, so the not-null assertions in onCreateView and
     * onViewCreated rely on onCreateView having run and onDestroyView not yet having run.
     */
    private var binding: FragmentDialogReturnItemsApplyChangesBinding? = null

    var listener: ReturnItemsApplyChangesDialogListener? = null

    interface ReturnItemsApplyChangesDialogListener {
        fun keepChanges()
        fun cancelChanges()
    }

    /**
     * Attaching to a host that does not implement the listener fails right away with
     * ClassCastException instead of failing later on a click.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Opting into the options menu is what makes onPrepareOptionsMenu run for this fragment,
        // and that callback then empties the menu.
        setHasOptionsMenu(true)
        if (context is ReturnItemsApplyChangesDialogListener) {
            listener = context
        } else {
            throw ClassCastException("$context must implement ReturnItemsApplyChangesDialogListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = FragmentDialogReturnItemsApplyChangesBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        menu.clear()
    }

    /**
     * The window is sized from the display, for example 1080x1920 pixels gives 1026x960 (95% of
     * the width, 50% of the height), and the transparent background lets the layout draw its own
     * frame.
     */
    override fun onResume() {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog?.window?.apply {
            val size = Point()
            windowManager.defaultDisplay.getSize(size)

            val widthFactor = 0.95
            val heightFactor = 0.5

            setLayout((size.x * widthFactor).toInt(), (size.y * heightFactor).toInt())
            setGravity(Gravity.CENTER)
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The labels come from string resources at runtime, and only the confirm button gets the
        // theme color tint.
        with(binding!!) {
            buttonCancel.apply {
                text = BringgResources.getString(R.string.return_items_cancel_changes)
                setOnClickListener(CancelChangesClickListener(this@ReturnItemsApplyChangesDialog))
            }
            buttonConfirm.apply {
                text = BringgResources.getString(R.string.return_items_apply_changes)
                applyThemeColorTint()
                setOnClickListener(KeepChangesClickListener(this@ReturnItemsApplyChangesDialog))
            }
        }
    }

    companion object {

        const val TAG = "ReturnItemsSummaryFragment"

        fun newInstance(): ReturnItemsApplyChangesDialog {
            return ReturnItemsApplyChangesDialog()
        }
    }
}
