/*
 * Checks a form field's value against its configuration: the mandatory flag, an optional regex for
 * text, and a window of allowed dates relative to today. Form views call it from their validate
 * methods, and the date view also passes the date check to the picker so that it can disable days.
 */
package com.galvoria.client.ui.form.validator

import com.galvoria.client.ui.form.view.FormView
import evlaria.logging.BringgLog
import evlaria.models.configuration.forms.FormField
import evlaria.models.configuration.forms.FormFieldDateConstraints
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit

class FormFieldValidator(private val formField: FormField) {

    fun <V> isMissingMandatoryValue(formView: FormView<V>): Boolean {
        return formField.isMandatory && formView.isEmpty()
    }

    fun isValid(input: CharSequence?): Boolean {
        // With no regex configured, any text passes. Null or blank input also passes, which leaves
        // emptiness to the mandatory check.
        val regexMatcher = formField.regex ?: return true
        if (input == null || input.isBlank()) return true
        return regexMatcher matches input
    }

    fun isValid(date: LocalDate?): Boolean {
        val dateConstraints = formField.dateConstraints ?: return true

        // A constraint with no bound or no unit is logged and treated as passing, so it does not
        // block the form.
        if ((dateConstraints.before == null && dateConstraints.after == null)
            || dateConstraints.unit == null) {
            BringgLog.error("FormFieldValidator", "isValidDate: invalid configuration = [$dateConstraints]")
            return true
        }

        // Once the constraints are usable, a missing date fails.
        if (date == null) return false

        val unitPeriod = when (dateConstraints.unit!!) {
            FormFieldDateConstraints.Unit.DAYS -> ChronoUnit.DAYS
            FormFieldDateConstraints.Unit.MONTHS -> ChronoUnit.MONTHS
            FormFieldDateConstraints.Unit.YEARS -> ChronoUnit.YEARS
        }

        // Both bounds are inclusive offsets from today's UTC date. If today is day D, then before
        // = 3 with DAYS allows dates up to D+3, and after = -1 with YEARS allows dates from one
        // year before D. A missing bound leaves that side open.
        val isBeforeValid = dateConstraints
            .before?.let { LocalDate.now(ZoneOffset.UTC).plus(it.toLong(), unitPeriod) }
            ?.let { date.isBefore(it) || date.isEqual(it) } ?: true
        val isAfterValid = dateConstraints
            .after?.let { LocalDate.now(ZoneOffset.UTC).plus(it.toLong(), unitPeriod) }
            ?.let { date.isAfter(it) || date.isEqual(it) } ?: true

        return isBeforeValid && isAfterValid
    }

}
