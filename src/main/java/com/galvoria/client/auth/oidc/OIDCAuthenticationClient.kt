/*
 * Contract to check sign-in state, start sign-in reporting to a listener, or cancel.
 */
package com.galvoria.client.auth.oidc

import android.app.Activity

interface OIDCAuthenticationClient {
	fun isAuthenticated(): Boolean
	fun signIn(activity: Activity, listener: OIDCSignInListener, hint: String = "")
	fun cancelRequest()
}
