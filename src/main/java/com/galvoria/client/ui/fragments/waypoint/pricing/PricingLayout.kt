/*
 * A FrameLayout that shows a task's pricing rows and, when allowed, opens an editing screen when
 * tapped. The caller invokes setupPricingView, which removes the whole view when the task has no
 * amounts, sets the dividers, and then hands each amount to bindAmountRow to show or remove its
 * label and value. It then rewrites the amount-paid label with the payment method, striking it
 * through once the waypoint is paid. Last, it sets or clears the click listener. Visibility,
 * strike-through and the listener are each set in both directions, so the same view can be bound
 * again for another task.
 */
package com.galvoria.client.ui.fragments.waypoint.pricing

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.databinding.PricingLayoutBinding
import com.galvoria.client.ui.activities.EditPricingActivity
import com.galvoria.client.util.ext.currencyFormat
import com.galvoria.client.util.ext.inflater
import com.galvoria.client.util.ext.remove
import com.galvoria.client.util.ext.show
import evlaria.models.enums.PaymentMethod
import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint
import java.math.BigDecimal

class PricingLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = PricingLayoutBinding.inflate(inflater(), this, true)

    /**
     * Uses the tapped view's context and passes the task id under the "task_id" extra.
     */
    private fun startEditPricingActivity(context: Context, taskId: Long) {
        context.startActivity(
                Intent(context, EditPricingActivity::class.java)
                        .putExtra("task_id", taskId)
        )
    }

    // Shows the label and the formatted amount, or removes both when there is no amount
    private fun bindAmountRow(labelTextView: View, amountTextView: TextView, amount: BigDecimal?) {
        if (amount == null) {
            labelTextView.remove()
            amountTextView.remove()
        } else {
            labelTextView.show()
            with(amountTextView) {
                show()
                text = amount.currencyFormat()
            }
        }
    }

    fun setupPricingView(
            task: Task,
            waypoint: Waypoint,
            allowPaymentEditing: Boolean
    ) {
        // Paid, delivery and total amounts form one group, and the amount left to pay forms the
        // other. The dividers depend on which groups have values.
        val pricesExists = task.paidAmount != null || task.deliveryPrice != null || task.totalPrice != null
        val leftPriceExists = task.leftToBePaid != null

        // This return comes before suppressLayout, so an empty task never leaves layout
        // suppressed.
        if (!pricesExists && !leftPriceExists) {
            remove()
            return
        }

        // Both dividers appear only when both groups have values. Otherwise only divider2 is
        // removed, and divider1 keeps whatever state an earlier bind gave it.
        if (pricesExists && leftPriceExists) {
            binding.divider1.show()
            binding.divider2.show()
        } else {
            binding.divider2.remove()
        }

        // Holds back layout passes while the rows change. The matching false call at the end
        // releases them.
        suppressLayout(true)

        binding.apply {

            bindAmountRow(tvAmountPaidLabel, tvAmountPaidValue, task.paidAmount)
            bindAmountRow(tvDeliveryFeeLabel, tvDeliveryFeeValue, task.deliveryPrice)
            bindAmountRow(totalLabel, tvTotalValue, task.totalPrice)
            bindAmountRow(
                tvTotalToBePaidLabel,
                tvTotalToBePaidValue,
                task.leftToBePaid
            )

            // The label is rewritten only when a paid amount exists. The when has no else branch,
            // so it must list every PaymentMethod constant.
            task.paidAmount?.let {
                val waypointHasCollectedCash = waypoint.isPaid

                // Adds or masks out only the strike-through bit and keeps the label's other paint
                // flags. Clearing it matters when a previously paid waypoint is rebound as unpaid.
                tvAmountPaidLabel.paintFlags =
                    if (waypointHasCollectedCash)
                        tvAmountPaidLabel.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    else
                        tvAmountPaidLabel.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()

                val stringRes =
                    if (waypointHasCollectedCash) R.string.cash_label_collected_status
                    else R.string.inventory_pricing_amount_paid

                tvAmountPaidLabel.text = BringgResources.getStringFormat(stringRes)
                        .with(
                                "payment_method",
                                when (task.paymentMethod) {
                                    PaymentMethod.UNKNOWN -> BringgResources.getString(R.string.payment_method_unknown)
                                    PaymentMethod.CASH -> BringgResources.getString(R.string.payment_method_cash)
                                    PaymentMethod.CREDIT -> BringgResources.getString(R.string.payment_method_credit)
                                    PaymentMethod.CHEQUE -> BringgResources.getString(R.string.payment_method_cheque)
                                    PaymentMethod.CREDIT_CARD_TERMINAL -> BringgResources.getString(R.string.payment_method_credit_card_terminal)
                                }
                        )
                        .format()
            }

            // A non-null waypoint setting overrides the argument. For example,
            // isAllowEditingPayment false with allowPaymentEditing true disables editing, and only
            // a null setting falls back to the argument.
            val allowEditingPayment = waypoint.isAllowEditingPayment ?: allowPaymentEditing

            if (allowEditingPayment) {
                // The listener is set on the whole layout, not on the edit view.
                setOnClickListener {
                    startEditPricingActivity(it.context, task.id)
                }

                tvAmountPaidEdit.show()

            } else {
                // Clearing the listener stops an earlier bind's listener from still opening the
                // editor.
                setOnClickListener(null)
                tvAmountPaidEdit.remove()
            }
        }

        // Undoes a remove() from an earlier bind that had no amounts.
        show()

        suppressLayout(false)
    }

}
