/*
 * Adapts the Okta session client to OIDCSession, delegating authentication state and exposing
 * tokens through OktaTokensAdapter.
 */
package com.galvoria.client.auth.oidc.impl

import com.okta.oidc.clients.sessions.SessionClient
import com.okta.oidc.util.AuthorizationException
import com.galvoria.client.auth.oidc.OIDCAuthorizationException
import com.galvoria.client.auth.oidc.OIDCSession
import com.galvoria.client.auth.oidc.OIDCTokens

class OktaSessionAdapter(private val sessionClient: SessionClient, private val mapper: OktaMapper) : OIDCSession {
	/**
	 * Each read builds a fresh adapter over the session's current tokens; a library
	 * AuthorizationException is rethrown as the mapped OIDCAuthorizationException.
	 */
	override val tokens: OIDCTokens
		@Throws(OIDCAuthorizationException::class)
		get() = try {
			OktaTokensAdapter(sessionClient.tokens)
		} catch (e: AuthorizationException) {
			throw mapper.mapFromOktaError(e)
		}

	override fun isAuthenticated() = sessionClient.isAuthenticated
}
