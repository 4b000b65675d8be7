/*
 * Date field that opens a Material date picker on tap, keeps the chosen day as a LocalDate and
 * shows it in the locale's long format. Picker selections arrive as UTC millis and are turned into
 * a day in UTC, the same way the calendar validator converts them. Setting a date, whether from
 * the user or from a default, runs validation straight away, so errors appear at once. Its value
 * is the date's ISO text, or null while no date is set.
 */
package com.galvoria.client.ui.form.view

import android.content.Context
import android.view.LayoutInflater
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.textfield.TextInputLayout
import com.galvoria.client.R
import com.galvoria.client.databinding.FormDateBinding
import com.galvoria.client.ui.form.FormArguments
import com.galvoria.client.ui.form.validator.FormCalendarValidator
import com.galvoria.client.util.ext.applyThemeColor
import com.galvoria.client.util.ext.hideKeyboard
import evlaria.models.configuration.forms.FormField
import evlaria.util.ext.isNullOrEmpty
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

class FormDateView(
    context: Context,
    formField: FormField,
    args: FormArguments,
    private val formViewPresenter: FormViewPresenter
) : BaseFormView<String>(formField, args) {

    override val view: TextInputLayout = FormDateBinding.inflate(LayoutInflater.from(context)).root
    private var date: LocalDate? = null

    override fun init(lifecycleOwner: LifecycleOwner) {
        view.applyThemeColor()
        view.editText?.setOnClickListener {
            showDatePicker()
        }
    }

    private fun showDatePicker() {
        view.hideKeyboard()

        val datePicker = MaterialDatePicker.Builder.datePicker()
            .setTitleText(formField.label)
            .setTheme(R.style.FormDatePicker)

        // Days are disabled in the picker only when no error message is configured. When a message
        // exists, any day can be picked, and validate shows the message for a day outside the
        // window.
        formField.dateConstraints?.takeIf { it.errorMessage.isNullOrEmpty() }?.let {
            datePicker.setCalendarConstraints(
                CalendarConstraints.Builder()
                    .setValidator(FormCalendarValidator(validator::isValid))
                    .build()
            )
        }

        datePicker.build().apply {
            addOnPositiveButtonClickListener(this@FormDateView::onDateSelected)
            // The dialog is shown through the presenter rather than by this view.
            formViewPresenter.show(this)
        }
    }

    fun onDateSelected(selection: Long) {
        val date = Instant.ofEpochMilli(selection).atZone(ZoneOffset.UTC).toLocalDate()
        setDate(date = date)
    }

    /**
     * Defaults must be ISO year-month-day text. Anything that fails to parse is ignored and leaves
     * the field empty.
     */
    override fun setDefaultValue(default: Any) {
        val parsed = try {
            LocalDate.parse(default.toString())
        } catch (e: Exception) {
            null
        }
        parsed?.let { setDate(date = it) }
    }

    override fun setTitle(title: CharSequence) {
        view.hint = title
    }

    override fun isEmpty(): Boolean {
        return date == null
    }

    override fun value(): String? {
        return date?.toString()
    }

    /**
     * The mandatory check runs first, so an empty mandatory field shows the required error and not
     * the constraint message. An empty optional field with valid constraints still fails here,
     * because isValid rejects a null date.
     */
    override fun validate(): Boolean {
        var isValid = super.validate()

        if (isValid) {
            isValid = validator.isValid(date)
            if (!isValid) {
                showError(formField.dateConstraints?.errorMessage)
            }
        }

        return isValid
    }

    override fun showError(error: CharSequence?) {
        view.error = error
    }

    fun setDate(date: LocalDate) {
        this.date = date
        // The shown text is localized, but value() reads the stored LocalDate, so this text is
        // never parsed back.
        view.editText?.setText(date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG)))
        validate()
    }

}
