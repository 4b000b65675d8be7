/*
 * Reports whether the app seems to run on an emulator, returning true as soon as any one of
 * several Build fingerprint, model, manufacturer, product or device string checks matches.
 */
package com.galvoria.client.auth

import android.os.Build

fun isEmulator() =
        (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Google")
                || Build.PRODUCT.contains("sdk_gphone")
                || Build.DEVICE.contains("generic"))
