/*
 * The class and method are open, so a subclass may return a different client. The default pairs
 * each new client with its own new mapper.
 */
package com.galvoria.client.auth.oidc

import android.content.Context
import com.galvoria.client.auth.oidc.impl.OktaMapper
import com.galvoria.client.auth.oidc.impl.OktaOIDCAuthenticationClient

/**
 * Builds the sign-in client for a configuration; each call gives a new client.
 */
open class OIDCAuthenticationClientFactory {

    open fun getAuthenticationClient(context: Context, config: OIDCConfiguration): OIDCAuthenticationClient =
        OktaOIDCAuthenticationClient(context, config, OktaMapper())
}
