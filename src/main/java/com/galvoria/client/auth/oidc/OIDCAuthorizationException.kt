/*
 * Carries an error category and description; toString shows both but leaves out the cause.
 */
package com.galvoria.client.auth.oidc

class OIDCAuthorizationException(val type: OIDCErrorType, val description: String, cause: Throwable? = null) : Exception(description, cause) {

  override fun toString(): String {
    return "OIDCAuthorizationException(type=$type, description='$description')"
  }
}
