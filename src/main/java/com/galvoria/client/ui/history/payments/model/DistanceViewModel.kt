/*
 * Builds the distance payment row. The miles or kilometers string resources and placeholder key
 * are chosen once, at construction, from the unit system. The count, rate and total all pass
 * through the shared money format, so a count of 12.5 displays as "12.50".
 */
package com.galvoria.client.ui.history.payments.model

import androidx.annotation.StringRes
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.util.UnitSystem

/**
 * Distance payment row whose title and rate units follow the given unit system.
 */
class DistanceViewModel(
    val count: Float,
    val rate: Float,
    val totalAmount: Float,
    defaultUnitSystem: UnitSystem
) : PaymentsViewModel {

    @StringRes
    private val titleRes: Int
    private val countKey: String
    @StringRes
    private val rateRes: Int
    /**
     * Any unit system other than IMPERIAL falls through to kilometers.
     */
    init {
        if (defaultUnitSystem == UnitSystem.IMPERIAL) {
            titleRes = R.string.payments_history_miles
            countKey = "miles_count"
            rateRes = R.string.payments_history_miles_rate
        } else {
            titleRes = R.string.payments_history_kilometers
            countKey = "kilometers_count"
            rateRes = R.string.payments_history_kilometers_rate
        }
    }
    override val title: String
        get() = BringgResources.getStringFormat(titleRes)
            .with(countKey, format(count))
            .format()

    override val subtitle: String
        get() = BringgResources.getStringFormat(rateRes)
            .with("rate", format(rate))
            .format()

    override val total: String
        get() = format(totalAmount)

    override val position: Int
        get() = 2
}
