/*
 * Builds a merchant SSO request from a launching intent. It takes the merchant uuid from the
 * intent extras first, otherwise from a deep link, and falls back to a shared empty payload.
 */
package com.galvoria.client.controllers.login

import android.content.Intent

data class SSORequestPayload(val merchantUuid: String) {
    companion object {
        /**
         * Sentinel for no request. isNotEmpty compares against it by data-class equality, so any
         * payload whose uuid is empty also counts as empty.
         */
        private val EMPTY = SSORequestPayload("")
        
        @JvmStatic
        fun fromIntent(intent: Intent): SSORequestPayload {
            val payloadFromNotification = intent.extras?.getString("merchant_uuid")?.let { SSORequestPayload(it) }

            // The deeplink is only looked at when the extras carry no merchant uuid
            return payloadFromNotification ?: run {
                intent.data?.let { 
                    val merchantUuid = it.getQueryParameter("merchant_uuid")
                    val path = it.path
                    
                    // The path match ignores case, so /Open-ID-Connect-Intent also matches; a
                    // missing uuid or any other path yields null and thus EMPTY.
                    if (merchantUuid != null && path != null && path.equals("/open-id-connect-intent", true)) {
                        SSORequestPayload(merchantUuid)
                    } else {
                        null 
                    }
                }
            } ?: EMPTY
        }
    }
    
    fun isNotEmpty() = this != EMPTY
}
