/*
 * Null-safe string helpers in two forms: @JvmStatic members of StringExtensions for Java, and
 * matching Kotlin extensions on String?.
 */
package evlaria.util.ext

/**
 * Null-safe string checks for Java callers and for Kotlin callers that name the object.
 */
object StringExtensions {

    @JvmStatic
    fun isNullOrEmpty(value: String?): Boolean = value.isNullOrEmpty()

    @JvmStatic
    fun nonEmpty(value: String?): Boolean = !value.isNullOrEmpty()

    /**
     * Null becomes [defaultValue]; an empty string is kept.
     */
    @JvmStatic
    @JvmOverloads
    fun nonNull(value: String?, defaultValue: String = ""): String = value ?: defaultValue

    /**
     * Inline, so defaultValue is evaluated only when value is null or empty.
     */
    @JvmStatic
    inline fun ifEmpty(value: String?, defaultValue: () -> String): String =
        if (value.isNullOrEmpty()) defaultValue() else value

    /**
     * True when any of the values is null or empty.
     */
    @JvmStatic
    fun hasEmptyString(vararg values: String?): Boolean = values.any { it.isNullOrEmpty() }
}

fun String?.nonEmpty(): Boolean = !isNullOrEmpty()

/**
 * As with nonNull above, only null is replaced.
 */
fun String?.nonNull(defaultValue: String = ""): String = this ?: defaultValue

/**
 * The string itself, or [defaultValue]'s result when it is null or empty.
 */
@Suppress("UNCHECKED_CAST")
inline fun <R : String?> String?.ifEmpty(defaultValue: () -> R): R =
    if (isNullOrEmpty()) defaultValue() else this as R

/**
 * True when the string compiles as a regular expression.
 */
fun String.isValidRegex(): Boolean = try {
    // Construction throws PatternSyntaxException on bad syntax; the compiled pattern is discarded.
    Regex(this)
    true
} catch (e: java.util.regex.PatternSyntaxException) {
    false
}
