/*
 * Maps integer custody codes to constants, falling back to UNKNOWN for any code without a match.
 */
package evlaria.content.floating_inventory

internal enum class CustodyType(val value : Int) {
    
    UNKNOWN(0),
    DRIVER(2),
    CUSTOMER(3);
    
    companion object {

        fun valueOf(value: Int): CustodyType = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
