package evlaria.connection.enums

/**
 * Backend environment.
 *
 * Use default values as [BringgEnvironment.default] to provide fallback for null values.
 */
enum class BringgEnvironment(
    val value: String,
) {
    PRODUCTION("production"),
    STAGING("staging"),
    LOCAL("local");

    val isLocal get() = this == LOCAL

    override fun toString(): String {
        return value
    }

    companion object {
        fun default() = PRODUCTION

        @JvmStatic
        fun from(name: String?) = values().find { it.value.equals(name, true) } ?: default()
    }
}
