/*
 * Enumerates address categories, each tied to a numeric id used to look up the constant from an
 * integer code.
 */
package evlaria.models.enums

enum class AddressType(val id: Int) {
    ADDRESS_TYPE_UNDEFINED(0),
    ADDRESS_TYPE_COMMERCIAL(1),
    ADDRESS_TYPE_RESIDENTIAL(2),
    ADDRESS_TYPE_EDUCATIONAL(3),
    ADDRESS_TYPE_GOVERNMENT(4),
    ADDRESS_TYPE_MEDICAL(5),
    ADDRESS_TYPE_INDUSTRIAL(6);

    companion object {
        @JvmStatic
        fun getAddressTypeById(id: Int): AddressType {
            AddressType.values().forEach {
                if (it.id == id) return it
            }
            // Ids with no matching constant, such as 7 or -1, fall back to ADDRESS_TYPE_UNDEFINED
            // instead of failing.
            return ADDRESS_TYPE_UNDEFINED
        }
    }
}
