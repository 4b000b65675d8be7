/*
 * Implements the app's authentication client on the Okta web-auth client, which is built once at
 * construction from the mapped configuration. signIn registers a callback, then starts the web
 * flow; the callback turns the library result into listener calls, wrapping the session client in
 * an adapter on success and mapping failures through the shared OktaMapper.
 */
package com.galvoria.client.auth.oidc.impl

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.Log

import com.okta.oidc.AuthenticationPayload
import com.okta.oidc.AuthorizationStatus
import com.okta.oidc.Okta
import com.okta.oidc.ResultCallback
import com.okta.oidc.clients.web.WebAuthClient
import com.okta.oidc.util.AuthorizationException
import com.galvoria.client.auth.isEmulator
import com.galvoria.client.auth.oidc.OIDCAuthenticationClient
import com.galvoria.client.auth.oidc.OIDCConfiguration
import com.galvoria.client.auth.oidc.OIDCSignInListener

class OktaOIDCAuthenticationClient(context: Context, config: OIDCConfiguration, private val mapper: OktaMapper) : OIDCAuthenticationClient {

	private val logTag = "OktaOIDCAuthClient"
	private val webAuthClient: WebAuthClient

	init {
		val oktaConfig = mapper.mapToOktaConfiguration(config)
		// The hardware-backed keystore is also not required below API 23 (M), since it is only
		// requested when SDK_INT >= M and the device is not an emulator.
		webAuthClient = Okta.WebAuthBuilder()
						.withConfig(oktaConfig)
						.withContext(context)
						//a hardware-backed keystore is not required on emulators
						.setRequireHardwareBackedKeyStore(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isEmulator())
						.create()
	}

	override fun isAuthenticated() = webAuthClient.sessionClient.isAuthenticated

	override fun cancelRequest() {
		webAuthClient.cancel()
	}

	override fun signIn(activity: Activity, listener: OIDCSignInListener, hint: String) {
		// The callback is bound to the activity and registered before signIn starts, so this
		// flow's result reaches this listener.
		webAuthClient.registerCallback(object : ResultCallback<AuthorizationStatus, AuthorizationException> {
			override fun onSuccess(result: AuthorizationStatus) {
				// Any status other than AUTHORIZED goes to onError with a null exception, so the
				// listener gets GENERAL_ERROR "unknown error" and the status text only appears in
				// the log.
				when (result) {
					AuthorizationStatus.AUTHORIZED -> listener.onUserAuthorized(OktaSessionAdapter(webAuthClient.sessionClient, mapper))
					else -> onError("invalid authorization status: $result", null)
				}
			}

			override fun onCancel() {
				listener.onUserCanceled()
			}

			override fun onError(msg: String?, exception: AuthorizationException?) {
				Log.e(logTag, "onError: $msg", exception)
				listener.onError(mapper.mapFromOktaError(exception))
			}
		}, activity)

		webAuthClient.signIn(activity, AuthenticationPayload.Builder()
						.setLoginHint(hint)
						.build())
	}
}
