/*
 * Turns form field labels into display text by filling placeholder tokens with values from the
 * form arguments or the current date. The placeholder enum pairs each token with a localized
 * title, and its lookup maps a label string back to a placeholder. getLabel resolves a label that
 * is exactly one token as a whole; otherwise it substitutes the two inventory tokens wherever they
 * appear inside it. getLabelTitle picks a field's heading, falling back to the title of the
 * label's placeholder.
 */
package com.galvoria.client.ui.form

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import evlaria.models.configuration.forms.FormField
import evlaria.util.TimeUtil

object FormFragmentLabelsMapper {

    const val TAG = "FormFragmentLabelsMapper"

    /**
     * Picks the argument value for the placeholder, or today's date formatted when called. A null
     * or empty result becomes the localized "not found" string, so EMPTY and missing arguments
     * such as a null customer name show that text instead of a blank.
     */
    fun resolvePlaceholder(placeholder: FormPlaceholder, arguments: FormArguments): String {
        val placeholderValue = when(placeholder) {
            FormPlaceholder.TASK_TITLE -> arguments.taskTitle
            FormPlaceholder.DATE -> TimeUtil.formatShortMonthNumericDayAndYearLocalizedTime(System.currentTimeMillis())
            FormPlaceholder.CUSTOMER_NAME -> arguments.customerName
            FormPlaceholder.EXTERNAL_ID -> arguments.taskExternalId
            FormPlaceholder.TIME_WINDOW -> arguments.formattedWaypointTimeWindow
            // Inventory counts are numbers and are turned into text here, for example 5 becomes
            // "5".
            FormPlaceholder.TOTAL_REMAINING_INVENTORY_COUNT -> arguments.totalRemainingInventoryCount?.toString()
            FormPlaceholder.TOTAL_TARGET_INVENTORY_COUNT -> arguments.totalTargetQuantity?.toString()
            FormPlaceholder.EMPTY -> ""
        }
        return placeholderValue.takeUnless { it.isNullOrEmpty() } ?: BringgResources.getString(R.string.task_property_not_found_placeholder)
    }

    /**
     * value is the exact token searched for in labels; title is the localized heading, left blank
     * for both inventory tokens and EMPTY.
     */
    enum class FormPlaceholder(val value: String, val title: String) {
        TASK_TITLE("#{order_title}", BringgResources.getString(R.string.form_order_title)),
        DATE("#{date}", BringgResources.getString(R.string.form_date)),
        CUSTOMER_NAME("#{customer_name}", BringgResources.getString(R.string.form_customer_name)),
        EXTERNAL_ID("#{external_id}", BringgResources.getString(R.string.form_order_external_id)),
        TIME_WINDOW("#{time_window}", BringgResources.getString(R.string.form_time_window)),
        TOTAL_REMAINING_INVENTORY_COUNT("#{inventory_count}", ""),
        TOTAL_TARGET_INVENTORY_COUNT("#{delivered_quantity}", ""),
        EMPTY("", "");

        companion object {
            /**
             * Matches the whole string exactly, so "Order #{order_title}" or any unknown text maps
             * to EMPTY.
             */
            fun of(value: String): FormPlaceholder = values().find { it.value == value } ?: EMPTY
        }
    }

    fun getLabel(args: FormArguments, formField: FormField): String? {
        // A label that is a whole placeholder is resolved; otherwise inventory placeholders inside it are replaced in turn
        return formField.label.takeIf { FormPlaceholder.of(it) != FormPlaceholder.EMPTY }?.let {
            val placeholder = FormPlaceholder.of(it)
            resolvePlaceholder(placeholder, args)
        } ?: formField.label.let { label ->
            label.takeIf {
                // Example: label "Left: #{inventory_count}" with a remaining count of 5 gives
                // "Left: 5". If the count is null, the "not found" string is inserted instead.
                it.contains(FormPlaceholder.TOTAL_REMAINING_INVENTORY_COUNT.value)
            }?.replace(
                FormPlaceholder.TOTAL_REMAINING_INVENTORY_COUNT.value,
                resolvePlaceholder(FormPlaceholder.TOTAL_REMAINING_INVENTORY_COUNT, args)
            ) ?: label
        }.let { label ->
            label.takeIf {
                // Runs on the result of the first replacement, so a label holding both inventory
                // tokens has both filled.
                it.contains(FormPlaceholder.TOTAL_TARGET_INVENTORY_COUNT.value)
            }?.replace(
                FormPlaceholder.TOTAL_TARGET_INVENTORY_COUNT.value,
                resolvePlaceholder(FormPlaceholder.TOTAL_TARGET_INVENTORY_COUNT, args)
            ) ?: label
        }
    }

    /**
     * A non-empty labelTitle wins; otherwise the title of a whole-label placeholder is used, which
     * is "" for inventory tokens and unmatched labels.
     */
    fun getLabelTitle(formField: FormField) = formField.labelTitle.takeIf { it.isNotEmpty() } ?: FormPlaceholder.of(formField.label).title
}
