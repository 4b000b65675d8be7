package evlaria.models.enums

/**
 * Represents way of payment from customer side.
 */
enum class PaymentMethod(val id: Int) {
    UNKNOWN(0),
    CASH(1),
    CREDIT(2),
    CHEQUE(3),
    CREDIT_CARD_TERMINAL(4);

    companion object {

        @JvmStatic
        fun from(id: Int): PaymentMethod = values().firstOrNull { id == it.id } ?: UNKNOWN
    }
}
