/*
 * Adapts a LocalDate predicate into the Material date picker's day validator, so the picker can
 * disable the days that the predicate rejects.
 */
package com.galvoria.client.ui.form.validator

import com.google.android.material.datepicker.CalendarConstraints
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import kotlinx.parcelize.Parcelize

@Parcelize
class FormCalendarValidator(
    private val dateValidator: (LocalDate) -> Boolean
) : CalendarConstraints.DateValidator {

    override fun isValid(date: Long): Boolean {
        // The picker gives each day as UTC-midnight millis, so converting in UTC keeps the same
        // calendar day whatever the device time zone is.
        val localDate = Instant.ofEpochMilli(date)
            .atZone(ZoneOffset.UTC)
            .toLocalDate()

        return dateValidator.invoke(localDate)
    }
}
