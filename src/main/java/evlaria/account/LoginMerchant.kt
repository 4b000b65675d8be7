package evlaria.account

import android.os.Parcelable

import evlaria.account.oidc.OpenIdConnectLoginConfig
import evlaria.util.annotations.Mockable

import kotlinx.parcelize.Parcelize

/**
 * [Parcelable] login merchant related data holders.
 */
@Mockable
@Parcelize
data class LoginMerchant(
    val id: Long,
    val uuid: String,
    val name: String,
    val region: String,
    val oidcConfig: OpenIdConnectLoginConfig?
) : Parcelable
