/*
 * Wraps the FirebaseCrashlytics singleton for breadcrumb messages, recorded exceptions, the user
 * id and custom keys.
 */
package com.galvoria.client.logging

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.galvoria.client.controllers.UncaughtExceptionHandler

object CrashLogger {

    fun log(message: String) {
        FirebaseCrashlytics.getInstance().log(message)
    }

    fun log(throwable: Throwable) {
        // Custom keys are refreshed before recording, so the report carries their current values.
        UncaughtExceptionHandler.CustomUncaughtExceptionHandler.updateCrashlyticsKeys()
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }

    fun setUserId(id: Long) {
        FirebaseCrashlytics.getInstance().setUserId(id.toString())
    }

    fun setState(state: Map<String, Any?>) {
        // Null values are skipped, which leaves any earlier value for that key in place.
        state.forEach { entry -> entry.value?.let { FirebaseCrashlytics.getInstance().setCustomKey(entry.key, it.toString()) } }
    }

    fun clearState(vararg keys: String) {
        // Keys are blanked to an empty string rather than removed.
        keys.forEach { FirebaseCrashlytics.getInstance().setCustomKey(it, "") }
    }
}
