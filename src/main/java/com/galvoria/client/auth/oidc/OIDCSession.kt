/*
 * A signed-in session exposing its authentication state and current tokens.
 */
package com.galvoria.client.auth.oidc

interface OIDCSession {
  fun isAuthenticated(): Boolean
  val tokens: OIDCTokens
}
