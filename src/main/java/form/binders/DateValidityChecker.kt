/*
 * Checks a date by asking the form field validator, returning its verdict unchanged.
 */
package form.binders

import com.galvoria.client.ui.form.validator.FormFieldValidator
import java.time.LocalDate

class DateValidityChecker(private val validator: FormFieldValidator) : (LocalDate) -> Boolean {
    override fun invoke(date: LocalDate): Boolean = validator.isValid(date)
}
