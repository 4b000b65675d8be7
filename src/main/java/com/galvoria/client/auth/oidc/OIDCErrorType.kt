/*
 * Categories of sign-in failure that OktaMapper maps library error types onto.
 */
package com.galvoria.client.auth.oidc

@Suppress("unused", "UNUSED_PARAMETER")
enum class OIDCErrorType {
  GENERAL_ERROR,
  OAUTH_AUTHORIZATION_ERROR,
  OAUTH_TOKEN_ERROR,
  OAUTH_REGISTRATION_ERROR,
  ENCRYPTION_ERROR
}
