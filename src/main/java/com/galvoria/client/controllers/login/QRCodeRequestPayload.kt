/*
 * Holds the region, token and secret for QR-code login and rebuilds them from an Intent. It first
 * tries a parcelable extra and otherwise falls back to query parameters of the intent's data URI.
 */
package com.galvoria.client.controllers.login

import android.content.Intent
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import kotlin.jvm.JvmStatic

@Parcelize
data class QRCodeRequestPayload(
        val region: String,
        val token: String,
        val secret: String
) : Parcelable {

    companion object {
        const val KEY_QR_CODE_PAYLOAD = "qr_code_payload"
        const val KEY_REGION = "region"
        const val KEY_TOKEN = "token"
        const val KEY_SECRET = "secret"

        const val HOST_NAME = "login"

        @JvmStatic
        fun fromIntent(intent: Intent): QRCodeRequestPayload? {
            // A parceled payload under KEY_QR_CODE_PAYLOAD takes priority and is returned without
            // checking its fields.
            var qrCodeRequestPayload = intent.extras?.getParcelable<QRCodeRequestPayload>(KEY_QR_CODE_PAYLOAD)
            if (qrCodeRequestPayload == null) {
                val uri = intent.data
                val region = uri?.getQueryParameter(KEY_REGION)
                val token = uri?.getQueryParameter(KEY_TOKEN)
                val secret = uri?.getQueryParameter(KEY_SECRET)
                val host = uri?.host

                // A URI yields a payload only when its host equals HOST_NAME ignoring case and all
                // three parameters are non-blank. For example, host "LOGIN" with region, token and
                // secret set passes, while a blank secret or a null data URI gives null.
                qrCodeRequestPayload = if (region.isNullOrBlank() || token.isNullOrBlank() || secret.isNullOrBlank()
                        || host == null || !host.equals(HOST_NAME, ignoreCase = true)) null
                else QRCodeRequestPayload(region, token, secret)
            }
            return qrCodeRequestPayload
        }
    }
}
