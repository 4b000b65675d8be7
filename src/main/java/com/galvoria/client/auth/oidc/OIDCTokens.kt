/*
 * Read-only view of issued tokens, their lifetime and access-token expiry.
 */
package com.galvoria.client.auth.oidc

interface OIDCTokens {
  val idToken: String?
  val accessToken: String?
  val refreshToken: String?
  val expiresInSeconds: Int
  fun isAccessTokenExpired(): Boolean
}
