package evlaria.account

import android.util.Log
import evlaria.models.User
import org.json.JSONObject

/**
 * user login response wrapper model to parse and get the user and config from the response.
 */
open class UserLoginResponse(jsonObject: JSONObject) {

    companion object {
        /** tag used for logging */
        const val TAG = "UserLoginResponse"

        /** the json field name for the user*/
        const val JSON_FIELD_NAME_USER = "user"

        /** the json field name for the config*/
        const val JSON_FIELD_NAME_CONFIG = "configuration"
    }

    /** the logged in user information. **/
    var user: User? = null

    /** the server configuration received from the server. **/
    var config: JSONObject? = null

    /**
     * a missing or non-object "user" field leaves both user and config null, even when a
     * configuration object is present.
     */
    init {
        jsonObject.optJSONObject(JSON_FIELD_NAME_USER).also {
            if (it == null) {
                Log.e(TAG, "parseJson: json is null")
            } else {
                try {
                    // a user that fails to parse is only logged, so user stays null while config
                    // may still be set.
                    user = User(it)
                } catch (e: Exception) {
                    Log.e(TAG, "parseJson: parsing failure", e)
                }
                config = jsonObject.optJSONObject(JSON_FIELD_NAME_CONFIG)
            }
        }
    }

    /**
     * both user and config must be non-null, so a response with only one of them is never valid.
     */
    fun isValid() = user != null && config != null

    override fun toString(): String {
        return "UserLoginResponse(user=$user, config=$config)"
    }


}
