/*
 * Yes/No dialog that asks whether to share with the customer and passes the answer to a callback
 * as true or false. It is built through newInstance, which stores the callback and makes the
 * dialog non-cancelable so one of the two buttons must be chosen.
 */
package com.galvoria.client.ui.fragments

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources

class ShareWithCustomerDialog : UserInteractionDialog() {

    override fun getTitle(): String = BringgResources.getString(R.string.share_with_customer)

    override fun getContent(): String = BringgResources.getString(R.string.share_with_customer_question)

    override fun getFirstActionButtonText(): String = BringgResources.getString(R.string.yes)

    override fun getSecondActionButtonText(): String = BringgResources.getString(R.string.no)

    override fun getIcon(): Int = R.string.fa_question_circle



    /**
     * Lives only in this instance and not in the arguments, so after the system recreates the
     * fragment it is null and clicks report nothing.
     */
    private var callback : ((Boolean) -> Unit)? = null

    override fun onFirstActionButtonClick() {
        // Yes
        callback?.invoke(true)
    }

    override fun onSecondActionButtonClick() {
        // Base-class handling runs before false is reported.
        super.onSecondActionButtonClick()
        // No
        callback?.invoke(false)
    }

    companion object {
        @JvmField val TAG = "ShareWithCustomerDialog"
        @JvmStatic
        fun newInstance(callback: ((Boolean) -> Unit)) : ShareWithCustomerDialog {
            val instance = ShareWithCustomerDialog()
            instance.callback = callback
            instance.isCancelable = false
            return instance
        }
    }
}
