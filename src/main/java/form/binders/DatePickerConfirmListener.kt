/*
 * Forwards the material date picker's confirmed selection, unchanged and possibly null, to the
 * wrapped function.
 */
package form.binders

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener

class DatePickerConfirmListener(
    private val callback: (Any?) -> Unit,
) : MaterialPickerOnPositiveButtonClickListener<Any?> {
    override fun onPositiveButtonClick(selection: Any?) { callback(selection) }
}
