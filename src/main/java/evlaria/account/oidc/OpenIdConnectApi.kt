/*
 * Declares the Retrofit discovery call: a GET on oidc/discover with merchant and application
 * queries, returning a config list.
 */
package evlaria.account.oidc

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * OpenIdConnect base endpoint.
 */
internal interface OpenIdConnectApi {
    @GET("oidc/discover")
    fun getOpenIdcConnectConfiguration(
        @Query("merchant_uuid") merchantUuid: String,
        @Query("application") application: String
    ): Call<List<OpenIdConnectLoginConfig>>
}
