/*
 * Pairs a user identification with a mutable authentication code that starts null.
 */
package com.galvoria.client.ui.login

data class LoginCredentials(val userIdentification: String, var authenticationCode: String? = null)
