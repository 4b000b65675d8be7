/*
 * Yes/no dialog asking about a customer, built on UserInteractionDialog. newInstance stores the
 * Customer in the arguments, and getContent formats the prompt from it. The two buttons publish a
 * DialogAction wrapped in an Event through the action LiveData, which observers read via
 * getAction.
 */
package com.galvoria.client.ui.fragments

import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.util.ext.getFormattedText
import evlaria.models.Customer
import evlaria.util.annotations.Mockable
import evlaria.util.event.Event

@Mockable
class CustomerSuggestionDialog : UserInteractionDialog() {
    /**
     * Kept mutable only inside the class. getAction exposes it read-only, so only the button
     * handlers set values.
     */
    private val action = MutableLiveData<Event<DialogAction>>()

    fun getAction(): LiveData<Event<DialogAction>> {
        return action
    }

    enum class DialogAction { BUTTON_POSITIVE, BUTTON_NEGATIVE }

    /**
     * Requires the customer argument that newInstance puts in. Without it, the cast throws.
     */
    override fun getContent() =
        (arguments?.get("customer") as Customer).getFormattedText(R.string.customer_suggestion_prompt)

    override fun getFirstActionButtonText() = BringgResources.getString(R.string.yes)

    override fun getSecondActionButtonText() = BringgResources.getString(R.string.no)

    override fun onFirstActionButtonClick() {
        action.value = Event(DialogAction.BUTTON_POSITIVE)
    }

    override fun onSecondActionButtonClick() {
        // Runs the base class handling before publishing BUTTON_NEGATIVE, whereas the positive
        // handler publishes without calling super.
        super.onSecondActionButtonClick()
        action.value = Event(DialogAction.BUTTON_NEGATIVE)
    }

    override fun getIcon() = R.string.fa_question_circle

    override fun getTitle() = ""

    companion object {
        @JvmStatic
        val TAG: String = CustomerSuggestionDialog::class.java.simpleName
        /**
         * Use this factory method to create a new instance of
         * [CustomerSuggestionDialog]
         *
         * @return A new instance of fragment [CustomerSuggestionDialog].
         */
        @JvmStatic
        fun newInstance(customer: Customer) =
            CustomerSuggestionDialog().apply {
                arguments = bundleOf("customer" to customer)
            }
    }
}
