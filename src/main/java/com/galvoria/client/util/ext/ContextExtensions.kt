/*
 * Context extensions that read app metadata and configuration, reach the application object, load
 * resources with fallbacks, and show or query UI and service state. Each helper reads from the
 * receiver when it is called and keeps no state of its own. Toasts are built on applicationContext
 * rather than on the receiver.
 */
@file:JvmName("ContextExtensions")

package com.galvoria.client.util.ext

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.FontRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.BringgApp
import java.util.Locale

val Context.appVersion: String
    get() {
        val pInfo: PackageInfo
        try {
            // Flags 0 asks for no extra package data, and a missing package gives an empty version
            // string.
            pInfo = packageManager.getPackageInfo(packageName, 0)
            return pInfo.versionName

        } catch (e: PackageManager.NameNotFoundException) {
            return ""
        }

    }

val Context.bringgApp: BringgApp
    get() = ((this as? Activity)?.application ?: applicationContext) as? BringgApp
            ?: BringgApp.getInstance()

fun Context.getFont(@FontRes id: Int, fallback: Typeface = Typeface.DEFAULT): Typeface {
    return try {
        // Any failure, including a missing font or a null result, returns the fallback.
        ResourcesCompat.getFont(this, id) ?: fallback
    } catch (t: Throwable) {
        fallback
    }
}

/**
 * On API 24 and later this reads the first entry of the configuration's locale list. Older
 * versions read the single deprecated locale field.
 */
val Context.locale: Locale get() =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) resources.configuration.locales[0] else resources.configuration.locale

/**
 * attachToRoot defaults to true only when a root is given, so with a null root the view is
 * returned unattached.
 */
fun Context.inflate(@LayoutRes resource: Int, root: ViewGroup? = null, attachToRoot: Boolean = root != null): View {
    return LayoutInflater.from(this).inflate(resource, root, attachToRoot)
}

fun Context.isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

/**
 * Masks uiMode down to its night bits, so other uiMode bits cannot change the result.
 */
val Context.isNightMode get() =
    resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

/**
 * Shows the toast at once and returns it.
 */
fun Context.toast(@StringRes resId: Int, duration: Int = Toast.LENGTH_LONG): Toast =
        Toast.makeText(applicationContext, BringgResources.getString(resId), duration).also { it.show() }

fun Context.toast(text: CharSequence, duration: Int = Toast.LENGTH_LONG): Toast =
        Toast.makeText(applicationContext, text, duration).also { it.show() }

/**
 * Whether a service of the given class runs in this app's process list.
 */
@Suppress("DEPRECATION")
fun Context.isServiceRunning(serviceClass: Class<*>): Boolean =
        (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getRunningServices(Int.MAX_VALUE)
                .any { it.service.className == serviceClass.name }

/**
 * Whether a service of the given class runs and has been put in the foreground.
 */
@Suppress("DEPRECATION")
fun Context.isForegroundServiceRunning(serviceClass: Class<*>): Boolean =
        (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getRunningServices(Int.MAX_VALUE)
                .any { it.service.className == serviceClass.name && it.foreground }
