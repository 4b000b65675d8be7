/*
 * Shows a time picker dialog preset to the current clock time and passes the user's choice or
 * cancellation to a TimePickerCallback. newInstance stores the callback and title in plain fields
 * before the dialog exists, and onCreateDialog reads the title when it builds the dialog. A picked
 * time reaches the callback through onTimeSet. The Cancel button and a touch outside the dialog
 * both cancel it, which reaches onCancel.
 */
package com.galvoria.client.ui.fragments

import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import java.util.Calendar

class TimePickerFragment : DialogFragment(), TimePickerDialog.OnTimeSetListener {

    interface TimePickerCallback {
        fun onTimeSet(hourOfDay: Int, minute: Int)
        fun onCancel()
    }

    /**
     * Null until setCallback runs; both uses go through safe calls, so events are dropped until
     * then.
     */
    private var callback: TimePickerCallback? = null
    private var title: String? = null

    companion object {
        val TAG = TimePickerFragment::class.simpleName

        @JvmStatic
        fun newInstance(title: String, callback: TimePickerCallback) =
                TimePickerFragment().apply {
                    setCallback(callback)
                    setTitle(title)
                }
    }

    fun setCallback(callback: TimePickerCallback) {
        this.callback = callback
    }

    fun setTitle(title: String) {
        this.title = title
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        callback?.onCancel()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Use the current time as the default values for the picker
        val c = Calendar.getInstance()
        val hour = c.get(Calendar.HOUR_OF_DAY)
        val minute = c.get(Calendar.MINUTE)

        // Follows the device's 12/24-hour setting; for example, 14:05 shows as 2:05 PM when
        // 24-hour format is off.
        val timePickerDialog = TimePickerDialog(activity, this, hour, minute,
                DateFormat.is24HourFormat(activity))
        // Cancelling here, rather than just dismissing, routes the click through onCancel and so
        // to callback.onCancel.
        timePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                BringgResources.getString(R.string.cancel), CancelClickListener)
        timePickerDialog.setTitle(title)
        return timePickerDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The dialog already exists here because DialogFragment creates it before the view.
        dialog?.setCanceledOnTouchOutside(true)
        return super.onCreateView(inflater, container, savedInstanceState)
    }


    /**
     * hourOfDay is 0-23 whatever the display format.
     */
    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        callback?.onTimeSet(hourOfDay, minute)
    }
}
