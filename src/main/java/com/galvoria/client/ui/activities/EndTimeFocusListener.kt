/*
 * Opens a time picker titled with the end-time hint each time the field gains focus, passing the
 * focused view, which must be an EditText, as the picker's target.
 */
package com.galvoria.client.ui.activities

import android.view.View
import android.widget.EditText
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources

class EndTimeFocusListener(private val activity : EditWayPointActivity) : View.OnFocusChangeListener{
    override fun onFocusChange(v : View?, hasFocus : Boolean) {
        if(hasFocus) {
            activity.showTimePicker(BringgResources.getString(R.string.edit_task_hint_end_time_window), v as EditText)
        }
    }
}
