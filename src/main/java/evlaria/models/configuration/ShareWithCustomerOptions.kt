package evlaria.models.configuration

/**
 * Options that specify whether task data can/should be shared with a customer or not.
 */
enum class ShareWithCustomerOptions private constructor(val code: Int) {
    NO(0),
    YES_DISABLED_BY_DEFAULT(1),
    YES_ENABLED_BY_DEFAULT(2);

    companion object {
        @JvmStatic
        fun fromCode(code: Int?): ShareWithCustomerOptions {
            val options = values()
            // Null or an unknown code maps to NO, so sharing stays off unless a known code is
            // given.
            return options.firstOrNull { it.code == code } ?: NO
        }
    }
}
