/*
 * Turns payment history entries into display models for a paged payments screen. The list form of
 * mapToViewModel sorts the caller's list in place, newest start date first, then maps each entry
 * into a PaymentsScreenViewModel. Each screen model holds a date label from mapDate, a payments
 * list and an orders list. Dates are parsed as UTC yyyy-MM-dd strings with the shared dateFormat
 * and rendered by DateUtils in UTC, so a label names the same day whatever the device time zone.
 * Distance is converted to miles only when the unit system is imperial.
 */
package com.galvoria.client.ui.history.payments

import android.content.Context
import android.text.format.DateUtils
import androidx.annotation.VisibleForTesting
import com.galvoria.client.ui.history.payments.model.DeliveriesViewModel
import com.galvoria.client.ui.history.payments.model.DeliveryBlocksViewModel
import com.galvoria.client.ui.history.payments.model.DistanceViewModel
import com.galvoria.client.ui.history.payments.model.HoursViewModel
import com.galvoria.client.ui.history.payments.model.MinutesViewModel
import com.galvoria.client.ui.history.payments.model.OrdersAcceptedViewModel
import com.galvoria.client.ui.history.payments.model.OrdersOfferedViewModel
import com.galvoria.client.ui.history.payments.model.PaymentsScreenViewModel
import com.galvoria.client.ui.history.payments.model.PaymentsViewModel
import com.galvoria.client.ui.history.payments.model.ReturnedOrdersViewModel
import com.galvoria.client.ui.history.payments.model.TipsViewModel
import com.galvoria.client.ui.history.payments.model.TotalPaidViewModel
import com.galvoria.client.util.UnitSystem
import evlaria.history.payments.models.BlocksAndOrders
import evlaria.history.payments.models.Kilometers
import evlaria.history.payments.models.Payments
import evlaria.history.payments.models.PaymentsHistoryEntry
import evlaria.util.annotations.Mockable
import evlaria.util.ext.StringExtensions
import java.util.Formatter
import java.util.Locale
import java.util.TimeZone
import java.text.SimpleDateFormat

@Mockable
class PaymentsMapper(private val context: Context, private val unitSystem: UnitSystem) {

    /**
     * Parses the server's date-only strings as UTC midnight, which matches the UTC zone passed to
     * formatDateRange in formatDate.
     */
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    // Conversion factor from kilometers to miles
    val milesPerKm = 0.621371f

    @VisibleForTesting
    fun formatDate(flags: Int, startMillis: Long, endMillis: Long = startMillis): String {
        // DateUtils.formatDateRange appends to the formatter's StringBuilder, so a fresh formatter
        // per call keeps earlier labels out of the result.
        val formatter = Formatter(StringBuilder(50), Locale.getDefault())
        return DateUtils.formatDateRange(context, formatter, startMillis, endMillis, flags, "UTC").toString()
    }

    fun mapDate(startDate: String?, endDate: String?, period: PaymentsPeriod): String {
        // A null or empty start date gives an empty label instead of a parse failure; a malformed
        // date still throws from parse.
        if (StringExtensions.isNullOrEmpty(startDate)) return ""

        val startTime = dateFormat.parse(startDate).time
        // A missing end date falls back to the start date, so a WEEKLY range shows that one day.
        val endTime = if (StringExtensions.isNullOrEmpty(endDate)) startTime else dateFormat.parse(endDate).time

        return when (period) {
            // Daily labels show month and day only.
            PaymentsPeriod.DAILY ->
                formatDate(DateUtils.FORMAT_NO_YEAR, startTime)
            // The one-millisecond bump matters because DateUtils treats an end exactly at midnight
            // as exclusive, so without it the label would stop on the day before the last day.
            PaymentsPeriod.WEEKLY ->
                formatDate(DateUtils.FORMAT_SHOW_DATE, startTime, endTime + 1)
            // Monthly labels show month and year with no day.
            PaymentsPeriod.MONTHLY ->
                formatDate(DateUtils.FORMAT_NO_MONTH_DAY or DateUtils.FORMAT_SHOW_YEAR, startTime)
        }
    }

    /**
     * Amount is multiplied by the factor and rate divided by it, so amount times rate is
     * unchanged: 10 km at 0.5 per km becomes about 6.214 miles at about 0.805 per mile, still 5 in
     * total, and total passes through as is.
     */
    fun mapDistance(kilometers: Kilometers): DistanceViewModel {
        // Convert to miles
        val amount: Float
        val rate: Float
        if (unitSystem == UnitSystem.IMPERIAL) {
            amount = kilometers.amount * milesPerKm
            rate = kilometers.rate / milesPerKm
        } else {
            amount = kilometers.amount
            rate = kilometers.rate
        }
        return DistanceViewModel(amount, rate, kilometers.total, unitSystem)
    }

    /**
     * Mutates the passed list; callers see it reordered afterwards.
     */
    fun mapToViewModel(entries: MutableList<PaymentsHistoryEntry>, period: PaymentsPeriod): List<PaymentsScreenViewModel> {
        // Newest entries first
        entries.sortWith { o1: PaymentsHistoryEntry, o2: PaymentsHistoryEntry ->
            try {
                // The operands are swapped (o2 against o1) to get descending order.
                val d1 = dateFormat.parse(o2.startDate)
                d1?.compareTo(dateFormat.parse(o1.startDate)) ?: 0
            } catch (e: Exception) {
                // Any unparsable start date makes the pair compare as equal rather than failing
                // the whole sort.
                0
            }
        }

        val viewModels = mutableListOf<PaymentsScreenViewModel>()
        for (stat in entries) {
            viewModels.add(mapToViewModel(stat, period))
        }
        return viewModels
    }

    fun mapToViewModel(entry: PaymentsHistoryEntry, period: PaymentsPeriod): PaymentsScreenViewModel {
        return PaymentsScreenViewModel(mapDate(entry.startDate, entry.endDate, period),
                mapToViewModel(entry.payments),
                mapToViewModel(entry.blocksAndOrders))
    }

    /**
     * Total paid is always the first model; each optional component is added only when present,
     * and a null payments object yields an empty list.
     */
    fun mapToViewModel(payments: Payments?): List<PaymentsViewModel> {
        if (payments == null) return emptyList()

        val models = mutableListOf<PaymentsViewModel>()
        models.add(TotalPaidViewModel(payments.total))
        payments.deliveries?.apply {
            models.add(DeliveriesViewModel(amount, rate, total))
        }
        payments.kilometers?.also {
            models.add(mapDistance(it))
        }
        payments.returnedOrders?.apply {
            models.add(ReturnedOrdersViewModel(amount, rate, total))
        }
        payments.hours?.apply {
            models.add(HoursViewModel(amount, rate, total))
        }
        payments.minutes?.apply {
            models.add(MinutesViewModel(amount, rate, total))
        }
        payments.tips?.apply {
            models.add(TipsViewModel(total))
        }
        return models
    }

    /**
     * Counts are narrowed with toInt, and any missing count is simply left out of the list.
     */
    fun mapToViewModel(blocksAndOrders: BlocksAndOrders?): List<PaymentsViewModel> {
        if (blocksAndOrders == null) return emptyList()

        val models = mutableListOf<PaymentsViewModel>()
        blocksAndOrders.ordersOffered?.apply {
            models.add(OrdersOfferedViewModel(this.toInt()))
        }
        blocksAndOrders.ordersAccepted?.apply {
            models.add(OrdersAcceptedViewModel(this.toInt()))
        }
        blocksAndOrders.deliveryBlocks?.apply {
            models.add(DeliveryBlocksViewModel(this.toInt()))
        }
        return models
    }
}
