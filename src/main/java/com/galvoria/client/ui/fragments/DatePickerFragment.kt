/*
 * Date-picking dialog fragment that reports to a DatePickerCallback. newInstance sets the callback
 * and title, and onCreateDialog builds a DatePickerDialog opened on today's date with this
 * fragment as the date listener. The chosen date or a cancellation is passed to the callback.
 */
package com.galvoria.client.ui.fragments

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import java.util.Calendar

class DatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {

    private var callback: DatePickerCallback? = null
    private var title: String? = null

    /**
     * The title must be set before the dialog is created, since setTitle only stores it for use
     * here.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Use the current date as the default date
        val c = Calendar.getInstance()
        // Calendar.MONTH is zero-based, and DatePickerDialog takes the same scale, so no
        // conversion is needed. For example, March is passed as 2.
        val year = c[Calendar.YEAR]
        val month = c[Calendar.MONTH]
        val day = c[Calendar.DAY_OF_MONTH]

        val dialog = DatePickerDialog(activity as Context, this, year, month, day)

        // The negative button cancels the dialog, which reaches onCancel below and so the
        // callback's onCancel.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, BringgResources.getString(R.string.cancel), CancelButtonListener)
        dialog.setTitle(title)

        return dialog
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        callback?.onCancel()
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // The month arrives zero-based and is forwarded unchanged, so callers get 0 for January.
        callback?.onDateSet(year, month, dayOfMonth)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        dialog?.setCanceledOnTouchOutside(true)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    fun setCallback(callback: DatePickerCallback) {
        this.callback = callback
    }

    fun setTitle(title: String) {
        this.title = title
    }

    interface DatePickerCallback {
        fun onDateSet(year: Int, month: Int, dayOfMonth: Int)
        fun onCancel()
    }

    companion object {
        val TAG = TimePickerFragment::class.simpleName

        @JvmStatic
        fun newInstance(title: String, callback: DatePickerCallback) = DatePickerFragment().apply {
            setCallback(callback)
            setTitle(title)
        }
    }
}
