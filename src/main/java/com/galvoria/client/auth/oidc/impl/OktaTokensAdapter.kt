/*
 * Exposes Okta Tokens as OIDCTokens by pure delegation; every property reads the wrapped object on
 * each access, so nothing is cached here.
 */
package com.galvoria.client.auth.oidc.impl

import com.okta.oidc.Tokens
import com.galvoria.client.auth.oidc.OIDCTokens

class OktaTokensAdapter(private val tokens: Tokens) : OIDCTokens {
	override val idToken: String?
		get() = tokens.idToken

	override val accessToken: String?
		get() = tokens.accessToken

	override val refreshToken: String?
		get() = tokens.refreshToken

	override val expiresInSeconds: Int
		get() = tokens.expiresIn

	override fun isAccessTokenExpired(): Boolean = tokens.isAccessTokenExpired
}
