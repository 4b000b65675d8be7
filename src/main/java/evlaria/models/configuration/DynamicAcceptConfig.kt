/*
 * Parcelable configuration with a list of field names and a list of generic fields. An empty name
 * list is filled with five defaults at construction.
 */
package evlaria.models.configuration

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class DynamicAcceptConfig(
        val fields: MutableList<String> = mutableListOf(),
        val genericFields: List<DynamicAcceptGenericField> = emptyList()
): Parcelable {

    companion object {

        const val FIELD_TITLE = "title"
        const val FIELD_ORDER_DESCRIPTION = "order_description"
        const val FIELD_ASAP = "asap"
        const val FIELD_DUE = "due"
        const val FIELD_ADDRESS = "address"
        const val FIELD_PRICING = "pricing"
        const val FIELD_INVENTORY = "inventory"
        const val FIELD_CUSTOMER = "customer"
        const val FIELD_NOTES = "notes"
    }

    /**
     * Runs on every construction, default list included, and adds to the list passed in, so a
     * caller's empty list is filled too; pricing, inventory, customer and notes are never
     * defaults.
     */
    init {
        if (fields.isEmpty()) {
            fields.add(FIELD_TITLE)
            fields.add(FIELD_ORDER_DESCRIPTION)
            fields.add(FIELD_ASAP)
            fields.add(FIELD_DUE)
            fields.add(FIELD_ADDRESS)
        }
    }

    override fun describeContents() = 0
}
