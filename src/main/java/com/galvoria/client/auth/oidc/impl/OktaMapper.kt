/*
 * Translates between the app's OIDC types and the Okta library: library errors become
 * OIDCAuthorizationException with a matching OIDCErrorType, and OIDCConfiguration becomes an
 * OIDCConfig. The sign-in client passes its one instance on to the session adapter, so both
 * convert failures the same way.
 */
package com.galvoria.client.auth.oidc.impl

import com.okta.oidc.OIDCConfig
import com.okta.oidc.util.AuthorizationException
import com.galvoria.client.auth.oidc.OIDCAuthorizationException
import com.galvoria.client.auth.oidc.OIDCConfiguration
import com.galvoria.client.auth.oidc.OIDCErrorType

class OktaMapper {
  fun mapFromOktaError(error: AuthorizationException?): OIDCAuthorizationException {
    // A null error, as sent when sign-in ends with a non-authorized status, still yields a
    // GENERAL_ERROR with a fixed description instead of failing.
    if (error == null) {
      return OIDCAuthorizationException(OIDCErrorType.GENERAL_ERROR, "unknown error")
    }
    // numeric values of AuthorizationException.type
    return when (error.type) {
      // Each branch takes errorDescription, then message, then an empty string, and keeps the
      // original cause; unmatched type values fall to GENERAL_ERROR.
      AuthorizationException.TYPE_GENERAL_ERROR -> OIDCAuthorizationException(OIDCErrorType.GENERAL_ERROR, error.errorDescription ?: error.message ?: "", error.cause)
      AuthorizationException.TYPE_OAUTH_AUTHORIZATION_ERROR -> OIDCAuthorizationException(OIDCErrorType.OAUTH_AUTHORIZATION_ERROR, error.errorDescription ?: error.message ?: "", error.cause)
      AuthorizationException.TYPE_OAUTH_TOKEN_ERROR -> OIDCAuthorizationException(OIDCErrorType.OAUTH_TOKEN_ERROR, error.errorDescription ?: error.message ?: "", error.cause)
      AuthorizationException.TYPE_OAUTH_REGISTRATION_ERROR -> OIDCAuthorizationException(OIDCErrorType.OAUTH_REGISTRATION_ERROR, error.errorDescription ?: error.message ?: "", error.cause)
      AuthorizationException.TYPE_ENCRYPTION_ERROR -> OIDCAuthorizationException(OIDCErrorType.ENCRYPTION_ERROR, error.errorDescription ?: error.message ?: "", error.cause)
      else -> OIDCAuthorizationException(OIDCErrorType.GENERAL_ERROR, error.errorDescription ?: error.message ?: "", error.cause)
    }
  }

  /**
   * An empty scopes string falls back to "openid profile". The !! throws NullPointerException if
   * the builder returns null.
   */
  fun mapToOktaConfiguration(config: OIDCConfiguration) = OIDCConfig.Builder()
          .clientId(config.clientId)
          .redirectUri(config.redirectUri)
          .endSessionRedirectUri(config.endSessionRedirectUri)
          .scopes(if (config.scopes.isNotEmpty()) config.scopes else "openid profile")
          .discoveryUri(config.discoveryUri)
          .create()!!
}
