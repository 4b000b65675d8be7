/*
 * Reads the current locale and its language, and opens a dialler. dialEmergency tries the
 * emergency dialler action first and falls back to the ordinary ACTION_DIAL path only when that
 * start fails. Both paths go through dialInternal, which logs any exception and then returns
 * false.
 */
@file:JvmName("ContextExtensions")

package evlaria.util.ext

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import evlaria.logging.BringgLog

import java.util.Locale

val Context.language: String
    get() = this.locale.language.orEmpty()

val Context.locale: Locale
    get() {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the first entry of the locale list is taken as the primary locale.
            this.resources.configuration.locales[0]
        } else {
            @Suppress("DEPRECATION")
            this.resources.configuration.locale
        }
    }

fun Context.dial(number: String) = dialInternal(Intent.ACTION_DIAL, number)

fun Context.dialEmergency(number: String): Boolean {
    val isSucceed = dialInternal("com.android.phone.EmergencyDialer.DIAL", number)
    if (!isSucceed) {
        return dial(number)
    }
    return isSucceed
}

private fun Context.dialInternal(action: String, number: String): Boolean {
    try {
        val callIntent = Intent(action).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_NO_USER_ACTION
            // The number is appended to tel: exactly as given, with no encoding.
            data = Uri.parse("tel:$number")
        }
        this.startActivity(callIntent)
        return true
    } catch (e: Exception) {
        BringgLog.error(TAG, "dialInternal() failed with: ${"action = [$action], number = [$number]"} (${e.message})")
    }
    return false
}

val TAG: String
    get() = "ContextExtensions"
