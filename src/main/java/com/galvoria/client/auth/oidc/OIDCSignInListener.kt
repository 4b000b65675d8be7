/*
 * Receives a sign-in outcome: a session, user cancellation, or a failure.
 */
package com.galvoria.client.auth.oidc

interface OIDCSignInListener {
	fun onUserAuthorized(session: OIDCSession)
	fun onUserCanceled()
	fun onError(ex: OIDCAuthorizationException)
}
