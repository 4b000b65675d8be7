/*
 * Checks every value of a strings JSON object for printf-style placeholders and throws a
 * ValidationFailure when the object is null or on the first placeholder whose conversion is not
 * recognised. Each placeholder is found with a regex, mapped through a when to a category
 * constant, and rejected when that mapping yields 0.
 */
package evlaria.configuration.resources

import evlaria.util.Validator
import org.json.JSONObject
import java.util.regex.Pattern

internal class StringsJsonValidator : Validator<JSONObject> {

    /**
     * Groups: optional argument index, flags, width, precision, the t/T time prefix as group 5,
     * and any single character as the conversion; for "%-5.2f" they capture "-", "5", ".2" and
     * "f".
     */
    private val placeholderPattern =
        Pattern.compile("%(\\d+\\$)?([-+#, 0(\\<]*)?(\\d+)?(\\.\\d+)?([tT])?(.)")

    /**
     * Nonzero category codes; their values only separate accepted conversions from the rejected 0
     * case.
     */
    companion object {
        private const val stringConversion = 1
        private const val charConversion = 2
        private const val integerConversion = 3
        private const val floatConversion = 4
        private const val booleanConversion = 5
        private const val hashConversion = 6
        private const val percentConversion = 7
        private const val lineSeparatorConversion = 8
        private const val timeConversion = 9
    }

    @Throws(Validator.ValidationFailure::class)
    override fun validate(value: JSONObject?) {
        if (value == null) {
            throw Validator.ValidationFailure(errorMessage = "strings json is null")
        }

        // Non-string values are turned into text by optString, so they are scanned as well.
        val keys = value.keys()
        while (keys.hasNext()) {
            val key = keys.next()

            val content = value.optString(key)
            val matcher = placeholderPattern.matcher(content)
            // A value without % yields no match and passes; keys are checked in iterator order
            // until the first failure.
            while (matcher.find()) {
                val placeholder = matcher.group()
                val isPlaceholderValid = if (placeholder.isNotBlank()) {
                    // A t/T prefix marks a time conversion; otherwise only the last character is
                    // checked, so "%1$s" passes as a string
                    // conversion.
                    when (if (matcher.group(5) != null) "t" else placeholder.takeLast(1)) {
                        "t", "T" -> {
                            timeConversion
                        }
                        "s", "S" -> {
                            stringConversion
                        }
                        "c", "C" -> {
                            charConversion
                        }
                        "d", "o", "x", "X" -> {
                            integerConversion
                        }
                        "f", "e", "E", "g", "G", "a", "A" -> {
                            floatConversion
                        }
                        "b", "B" -> {
                            booleanConversion
                        }
                        "h", "H" -> {
                            hashConversion
                        }
                        "%" -> {
                            percentConversion
                        }
                        "n" -> {
                            lineSeparatorConversion
                        }
                        else -> 0
                    } != 0
                } else {
                    false
                }

                // Example: "%q" captures q, falls to the else branch with 0 and throws naming
                // placeholder and key; "%D" fails likewise, since only lowercase d is listed,
                // while "%%" and "%1$tY" pass.
                if (!isPlaceholderValid) {
                    throw Validator.ValidationFailure(errorMessage = "invalid format=$placeholder in string key=$key")
                }
            }
        }
    }
}
