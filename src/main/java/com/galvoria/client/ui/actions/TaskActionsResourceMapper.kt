/*
 * Turns task action types and items into text and icon resources for the UI, with every string
 * resolved through BringgResources. mapTitle builds on mapDefaultTitle, where a configured title
 * wins over a localized default chosen per TaskAction. For inventory items that title is then
 * merged with the inventory item's title. Icons come in two forms: font glyph string ids, which
 * can be null, and drawable ids, which fall back to a transparent color. Permission codes from
 * AllowedActionHelper become user-facing error messages.
 */
package com.galvoria.client.ui.actions

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import evlaria.models.configuration.InventoryActionItem
import evlaria.models.configuration.TaskAction
import evlaria.models.configuration.TaskActionItem

object TaskActionsResourceMapper {

    fun mapDefaultTitle(title: String, taskAction: TaskAction): String {
        // Only an empty title falls through to the default, so a title of blank spaces is still
        // returned as is.
        if (title.isNotEmpty()) {
            return title
        }
        // Used as an expression over the enum without an else branch, this must stay exhaustive,
        // so a new TaskAction constant will not compile until it is mapped here; UNKNOWN yields an
        // empty title.
        return when(taskAction) {
            TaskAction.TAKE_CASH -> BringgResources.getString(R.string.take_cash_button)
            TaskAction.TAKE_NOTE -> BringgResources.getString(R.string.take_comment_button)
            TaskAction.TAKE_PICTURE -> BringgResources.getString(R.string.take_picture_button)
            TaskAction.TAKE_PAYMENT -> BringgResources.getString(R.string.take_payment_button)
            TaskAction.TAKE_SIGNATURE -> BringgResources.getString(R.string.take_signature_button)
            TaskAction.TAKE_SCAN -> BringgResources.getString(R.string.take_scan_button)
            TaskAction.TAKE_TIP -> BringgResources.getString(R.string.take_tip_button)
            TaskAction.FORM -> BringgResources.getString(R.string.default_form_title)
            TaskAction.OPEN_IFRAME -> BringgResources.getString(R.string.browser_task_action_default_title)
            TaskAction.EDIT_INVENTORY -> BringgResources.getString(R.string.edit_inventory)
            TaskAction.ASK_QUESTION -> BringgResources.getString(R.string.ask_question_default_title)
            TaskAction.COMMENT_ADDRESS -> BringgResources.getString(R.string.address_comment)
            TaskAction.REJECT_INVENTORY -> BringgResources.getString(R.string.reject_inventory_title)
            TaskAction.CANCEL_TASK -> BringgResources.getString(R.string.cancel_task_title)
            TaskAction.OPEN_APP -> BringgResources.getString(R.string.open_app_action_default_title)
            TaskAction.ADD_INVENTORY -> BringgResources.getString(R.string.add_inventory_action_default_title)
            TaskAction.EDIT_INVENTORY_DETAILS -> BringgResources.getString(R.string.edit_inventory_details_action_default_title)
            TaskAction.UNKNOWN -> ""
        }
    }

    /**
     * Any code other than the two denial constants keeps the generic error_task_action message.
     * For example, ACTION_PERMISSION_DENIED with TAKE_PICTURE gives must_accept_message, while
     * with TAKE_NOTE it gives the generic one.
     */
    fun mapErrorMsgToPerformTask(taskAction: TaskAction, allowToPerformAction: Int): String {
        var errorMSgResId = R.string.error_task_action
        // 2: the driver must arrive first; 1: the message depends on the action
        if(allowToPerformAction == AllowedActionHelper.MANDATORY_ACTION_PERMISSION_DENIED) {
            errorMSgResId = R.string.error_must_arrive
        }
        else if(allowToPerformAction == AllowedActionHelper.ACTION_PERMISSION_DENIED) {
            errorMSgResId = when (taskAction) {
                TaskAction.TAKE_SIGNATURE -> R.string.must_start_message
                TaskAction.TAKE_PICTURE -> R.string.must_accept_message
                else -> R.string.error_task_action
            }
        }
        return BringgResources.getString(errorMSgResId)
    }

    /**
     * A null item yields null, as do CANCEL_TASK, OPEN_APP and UNKNOWN through the else branch, so
     * callers must handle a missing glyph. TAKE_NOTE and COMMENT_ADDRESS share a glyph, and so do
     * both inventory edit actions.
     */
    fun mapIconFontAwesome(item: TaskActionItem?): Int? = item?.taskAction?.let { action ->
        when (action) {
            TaskAction.FORM -> R.string.fa_clipboard
            TaskAction.TAKE_PAYMENT -> R.string.fa_credit_card
            TaskAction.TAKE_PICTURE -> R.string.fa_camera_alt
            TaskAction.TAKE_NOTE -> R.string.fa_comment_alt
            TaskAction.TAKE_SIGNATURE -> R.string.fa_signature
            TaskAction.TAKE_SCAN -> R.string.fa_scanner
            TaskAction.TAKE_CASH -> R.string.fa_wallet
            TaskAction.TAKE_TIP -> R.string.fa_heart
            TaskAction.OPEN_IFRAME -> R.string.fa_link
            TaskAction.ASK_QUESTION -> R.string.fa_question
            TaskAction.EDIT_INVENTORY -> R.string.fa_icon_pencil
            TaskAction.COMMENT_ADDRESS -> R.string.fa_comment_alt
            TaskAction.REJECT_INVENTORY -> R.string.fa_trash
            TaskAction.ADD_INVENTORY -> R.string.fa_plus_circle
            TaskAction.EDIT_INVENTORY_DETAILS -> R.string.fa_icon_pencil
            else -> null
        }
    }

    /**
     * Never returns null: a null action, UNKNOWN, REJECT_INVENTORY and EDIT_INVENTORY_DETAILS all
     * fall back to a transparent color resource. EDIT_INVENTORY reuses the scan drawable.
     */
    fun mapIconResourceId(action: TaskAction?): Int = when(action) {
        TaskAction.TAKE_NOTE -> R.drawable.task_action_comment
        TaskAction.TAKE_PICTURE -> R.drawable.task_action_photo
        TaskAction.TAKE_PAYMENT -> R.drawable.task_action_payment
        TaskAction.TAKE_SIGNATURE -> R.drawable.task_action_signature
        TaskAction.FORM -> R.drawable.task_action_form
        TaskAction.TAKE_SCAN -> R.drawable.task_action_scan
        TaskAction.TAKE_TIP -> R.drawable.task_action_tip
        TaskAction.TAKE_CASH -> R.drawable.task_action_cash
        TaskAction.OPEN_IFRAME -> R.drawable.task_action_browser
        TaskAction.ASK_QUESTION -> R.drawable.task_action_question
        TaskAction.EDIT_INVENTORY -> R.drawable.task_action_scan
        TaskAction.COMMENT_ADDRESS -> R.drawable.task_action_address_note
        TaskAction.CANCEL_TASK -> R.drawable.ic_baseline_block_24
        TaskAction.OPEN_APP -> R.drawable.task_action_open_app
        TaskAction.ADD_INVENTORY -> R.drawable.task_action_add_inventory
        else -> android.R.color.transparent
    }

    fun mapTitle(item: TaskActionItem?): String {
        if (item == null) return ""
        val defaultTitle = mapDefaultTitle(item.title, item.taskAction)
        return if (item is InventoryActionItem) {
            // The named placeholders are filled from the resolved action title and the inventory
            // item's title. For example, an EDIT_INVENTORY item with an empty title on an
            // inventory item titled "Box" fills "action" with the edit_inventory string and
            // "inventory" with "Box".
            BringgResources.getStringFormat(R.string.inventory_action_title)
                    .with("action", defaultTitle)
                    .with("inventory", item.inventoryItem.title)
                    .format()
        } else {
            defaultTitle
        }
    }

    /**
     * Joins each item's taskAction text with the default ", " separator, and an empty collection
     * gives an empty string. Because it takes a parameter, this overloads toString rather than
     * overriding it.
     */
    fun toString(taskActions: Collection<TaskActionItem>): String = taskActions.joinToString { item -> item.taskAction.toString() }
}
