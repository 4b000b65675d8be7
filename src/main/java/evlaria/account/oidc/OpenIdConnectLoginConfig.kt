/*
 * Holds one OpenID Connect login configuration, read by Gson from snake_case JSON keys and passed
 * between Android components as a Parcelable. Every field has an empty default, so a partially
 * filled object can exist, and callers check it before use.
 */
package evlaria.account.oidc

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import evlaria.util.annotations.Mockable
import kotlinx.parcelize.Parcelize

/**
 * Model class of the login to be processed and used
 *
 */
@Mockable
@Parcelize
data class OpenIdConnectLoginConfig(
    @SerializedName("client_id") val clientId: String = "",
    @SerializedName("redirect_uris") val redirectUris: List<String> = emptyList(),
    @SerializedName("post_logout_redirect_uris") val logoutRedirectUris: List<String> = emptyList(),
    @SerializedName("issuer") val issuer: String = "",
    @SerializedName("merchant_uuid") var merchantUuid: String = "",
    @SerializedName("region") var region: String = ""
) : Parcelable {
    /**
     * True only when all six fields are non-empty; one blank value makes the config invalid.
     */
    val isValid: Boolean
        get() = clientId.isNotEmpty() && redirectUris.isNotEmpty() && logoutRedirectUris.isNotEmpty() && issuer.isNotEmpty() && merchantUuid.isNotEmpty() && region.isNotEmpty()

}
