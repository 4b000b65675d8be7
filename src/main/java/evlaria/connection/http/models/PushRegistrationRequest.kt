/*
 * Builds the JSON body for a push-notification registration call. The four constructor values go
 * out under fixed snake_case keys, and two more keys carry constant values from the companion
 * object.
 */
package evlaria.connection.http.models

import com.google.gson.JsonObject

internal data class PushRegistrationRequest(
    private val token: String,
    private val bundleId: String,
    private val userId: Long,
    private val deviceId: String
) {

    fun toJson(): JsonObject =
        JsonObject().apply {
            addProperty(FIELD_NAME_PUSH_TOKEN, token)
            addProperty(FIELD_NAME_BUNDLE_ID, bundleId)
            addProperty(FIELD_NAME_USER_ID, userId)
            addProperty(FIELD_NAME_DEVICE_ID, deviceId)
            // The environment and device type values do not come from the constructor, so every
            // request carries the same companion constants, and changing a constant changes all
            // registrations.
            addProperty(FIELD_NAME_ENV_TYPE, FIELD_VALUE_ENV_TYPE)
            addProperty(FIELD_NAME_DEVICE_TYPE, FIELD_VALUE_DEVICE_TYPE)

        }


    /**
     * Backend api fields required to register a user for push notifications
     */
    companion object {
        const val FIELD_NAME_PUSH_TOKEN = "push_token"
        const val FIELD_NAME_BUNDLE_ID = "bundle_id"
        const val FIELD_VALUE_ENV_TYPE = 1
        const val FIELD_NAME_ENV_TYPE = "env_type"
        const val FIELD_NAME_USER_ID = "user_id"
        const val FIELD_NAME_DEVICE_TYPE = "device_type"
        const val FIELD_VALUE_DEVICE_TYPE = 1
        const val FIELD_NAME_DEVICE_ID = "unique_device_id"
    }
}
