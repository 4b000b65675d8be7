package evlaria.util

import evlaria.models.configuration.ShareWithCustomerOptions
import evlaria.models.configuration.TaskActionItem

/**
 * Reads action settings kept in a task action's data object.
 */
object TaskActionHelper {

    /**
     * The text shown under the signature pad; empty when the action has none.
     */
    fun getSignatureDisclaimer(actionItem: TaskActionItem): String =
        actionItem.data?.optString("disclaimer") ?: ""

    /**
     * Whether the taken note may be shared with the customer; NO when the action does not say.
     */
    fun getAllowShareWithCustomerOptions(actionItem: TaskActionItem): ShareWithCustomerOptions =
        ShareWithCustomerOptions.fromCode(actionItem.data?.optInt("share_with_customer"))
}
