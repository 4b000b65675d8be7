/*
 * Fills placeholders of the form #{key} in a template with values collected through chained calls.
 */
package com.galvoria.client.content.res

open class StringFormat(
    private val format: String
) {

    // Placeholder "#{key}" to value
    private val values = LinkedHashMap<String, Any>()

    /**
     * Null values are ignored, and repeating a key overwrites the earlier value.
     */
    fun with(key: String, value: Any?): StringFormat {
        if (value != null) {
            values["#{$key}"] = value
        }
        return this
    }

    fun format(): String {
        // Replacements run in insertion order, so "Hi #{name}" with name set to "Ann" gives "Hi
        // Ann". A value that itself contains a later placeholder is also replaced.
        return values.entries.fold(format) { acc, entry ->
            acc.replace(entry.key, entry.value.toString())
        }
    }

    override fun toString() = format()
}
