/*
 * Holds the OIDC client settings, with Gson names matching snake_case JSON keys; OktaMapper turns
 * it into the library's configuration.
 */
package com.galvoria.client.auth.oidc

import com.google.gson.annotations.SerializedName

data class OIDCConfiguration(
	@SerializedName("client_id") val clientId: String,
	@SerializedName("redirect_uri") val redirectUri: String,
	@SerializedName("discovery_uri") val discoveryUri: String,
	@SerializedName("scopes") val scopes: String,
	@SerializedName("end_session_redirect_uri") val endSessionRedirectUri: String)
