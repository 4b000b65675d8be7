/*
 * Pairs a tag id with a logo URL read from JSON; missing fields become 0 and an empty string.
 */
package evlaria.models.configuration

import org.json.JSONObject

internal data class TagLogo(val tagId: Long, val logoUrl: String) {

    constructor(json: JSONObject) : this(json.optLong(PARAM_NAME_ID), json.optString(PARAM_NAME_LOGO))

    companion object {
        const val PARAM_NAME_ID = "tag_id"
        const val PARAM_NAME_LOGO = "logo"
    }

}
