/*
 * Shows a two-choice dialog asking whether an inventory quantity change applies to every sub-item
 * or only to unchanged ones, and reports the answer through a ResultReceiver passed in the
 * arguments. newInstance stores the receiver and onCreate reads it back. Each choice's click
 * listener, and a cancel, go through sendResult, which sends RESULT_OK with a boolean or
 * RESULT_CANCELED and then logs an analytics event.
 */
package com.galvoria.client.ui.dialogs

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.os.ResultReceiver
import android.view.View
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.logging.analytics.Analytics
import com.galvoria.client.logging.analytics.event.AnalyticsEvent

class InventoryQtyChangeSelectionDialog: UserInteractionMultiSelectionDialog() {

    companion object {
        const val TAG = "InventoryQtyChangeDlg"
        /**
         * Key of the boolean in the result bundle: true means apply to all sub-items and false
         * means only unchanged ones. It is absent when the dialog is cancelled.
         */
        const val RESULT = "result"

        @JvmStatic
        fun newInstance(resultReceiver: ResultReceiver) = InventoryQtyChangeSelectionDialog().apply {
            arguments = Bundle().apply {
                putParcelable(
                    "result_receiver",
                    resultReceiver
                )
            }
        }
    }

    /**
     * Set in onCreate from the arguments, so sendResult must not run before onCreate or the
     * lateinit access throws.
     */
    private lateinit var resultReceiver: ResultReceiver

    override fun getTitle(): String = ""

    override fun getIcon(): Int {
        return R.string.fa_question_circle
    }

    override fun getContent(): String {
        return BringgResources.getString(R.string.inventory_sub_item_qty_change_selection_dialog_description)
    }

    /**
     * Each item sends its result before dismissing. dismissAllowingStateLoss lets the dismiss go
     * through even after the fragment state has been saved.
     */
    private fun createSelectionItem(title: String, applyToAll: Boolean) = UserInteractionItem(
        title,
        View.OnClickListener {
            sendResult(applyToAll)
            dismissAllowingStateLoss()
        }
    )

    /**
     * The order of adding fixes the order on screen: the apply-to-all choice (true) comes first
     * and the unchanged-only choice (false) second.
     */
    override fun getUserInteractionItems(): List<UserInteractionItem> {
        val items = mutableListOf<UserInteractionItem>()
        items += createSelectionItem(
            BringgResources.getString(R.string.inventory_sub_item_qty_change_selection_all_items), true
        )
        items += createSelectionItem(
            BringgResources.getString(R.string.inventory_sub_item_qty_change_selection_just_un_changed_items), false
        )
        return items
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // A cancel, such as back or a touch outside, passes null so the receiver gets
        // RESULT_CANCELED with no result key.
        sendResult(null)
    }

    private fun sendResult(result: Boolean?) {
        // The result bundle starts as a copy of the arguments, so it also carries the
        // result_receiver entry. For example, choosing the first item sends RESULT_OK with
        // result=true.
        val resultData = Bundle(arguments)
        if (result == null) {
            resultReceiver.send(Activity.RESULT_CANCELED, resultData)
        } else {
            resultData.putBoolean(RESULT, result)
            resultReceiver.send(Activity.RESULT_OK, resultData)
        }
        // Log analytics event
        val sdkEvent = AnalyticsEvent("inventory_qty_options_dialog")
            .withParameter("user_selection", if (result == null) "cancel" else (if (result) "Apply on all sub-items (Alex)" else "Apply only on un-handled (Sam)"))
        // Logged after the result is sent, once per choice or cancel, with user_selection set to
        // cancel or to the fixed label that matches true or false.
        Analytics.log(sdkEvent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments!!.apply {
            // The !! makes a dialog created without newInstance fail here, at creation, rather
            // than later when a choice is made.
            resultReceiver = getParcelable("result_receiver")!!
        }
    }
}
