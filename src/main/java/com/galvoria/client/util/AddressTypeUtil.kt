/*
 * Maps an AddressType to its localized label through BringgResources, returning an empty string
 * for any type without a label.
 */
package com.galvoria.client.util

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import evlaria.models.enums.AddressType
import kotlin.jvm.JvmStatic

class AddressTypeUtil {
    companion object {
        /**
         * JvmStatic lets Java callers write AddressTypeUtil.getTextByType without going through
         * Companion.
         */
        @JvmStatic
        fun getTextByType(type: AddressType): String {
            // Six types have labels, and the else branch covers every other enum value, so such a
            // type shows as blank text instead of failing the when.
            return when (type) {
                AddressType.ADDRESS_TYPE_COMMERCIAL -> BringgResources.getString(R.string.address_type_commercial)
                AddressType.ADDRESS_TYPE_RESIDENTIAL -> BringgResources.getString(R.string.address_type_residential)
                AddressType.ADDRESS_TYPE_EDUCATIONAL -> BringgResources.getString(R.string.address_type_educational)
                AddressType.ADDRESS_TYPE_GOVERNMENT -> BringgResources.getString(R.string.address_type_government)
                AddressType.ADDRESS_TYPE_MEDICAL -> BringgResources.getString(R.string.address_type_medical)
                AddressType.ADDRESS_TYPE_INDUSTRIAL -> BringgResources.getString(R.string.address_type_industrial)
                else -> ""
            }
        }
    }
}
