/*
 * Parses the nested "translate" object of an API response into language code, download URL and
 * update time, defaulting each to an empty string when the object or field is absent. Equality,
 * hashing and emptiness all depend on these three fields.
 */
package evlaria.configuration.resources

import org.json.JSONObject

internal class TranslateResponse(jsonObject: JSONObject) {

    var languageCode: String = ""
    var url: String = ""
    var updated: String = ""

    init {
        val translateJSON = jsonObject.optJSONObject(JSON_FIELD_NAME_TRANSLATE)
        translateJSON?.run {
            languageCode = optString(JSON_FIELD_NAME_LANGUAGE)
            url = optString(JSON_FIELD_NAME_URL)
            updated = optString(JSON_FIELD_NAME_UPDATED)
        }
    }

    /**
     * Builds a descriptor from an empty object, so all fields are empty and isEmpty is true.
     */
    constructor() : this(jsonObject = JSONObject())

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TranslateResponse

        if (languageCode != other.languageCode) return false
        if (url != other.url) return false
        if (updated != other.updated) return false

        return true
    }

    override fun hashCode(): Int {
        var result = languageCode.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + updated.hashCode()
        return result
    }

    override fun toString(): String {
        return "TranslateResponse(languageCode='$languageCode', url='$url', updated='$updated')"
    }

    /**
     * True only when all three fields are empty; a URL alone makes it non-empty, which is what
     * ResourcesRepository tests before deciding to download.
     */
    fun isEmpty(): Boolean {
        return languageCode.isEmpty() && url.isEmpty() && updated.isEmpty()
    }

    fun isNotEmpty(): Boolean = !isEmpty()


    companion object {
        // Field names read from the response; updated_at holds the server date string that is
        // compared with the stored timestamp.
        const val JSON_FIELD_NAME_TRANSLATE = "translate"
        const val JSON_FIELD_NAME_LANGUAGE = "language_code"
        const val JSON_FIELD_NAME_URL = "url"
        const val JSON_FIELD_NAME_UPDATED = "updated_at"
    }
}
