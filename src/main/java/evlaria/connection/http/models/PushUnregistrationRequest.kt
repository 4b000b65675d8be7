package evlaria.connection.http.models

import com.google.gson.JsonObject

internal data class PushUnregistrationRequest(
    private val deviceId: String
) {

    /**
     * Only the device id is sent; the token and user are not needed to unregister.
     */
    fun toJson(): JsonObject =
        JsonObject().apply {
            addProperty(FIELD_NAME_DEVICE_ID, deviceId)
        }


    /**
     * Backend api fields required to unregister a user from push notifications
     */
    companion object {
        const val FIELD_NAME_DEVICE_ID = "unique_device_id"
    }
}
