/*
 * Reads the server url and realtime strings from a launch Bundle and turns missing keys into empty
 * strings, so isEmpty is true only when neither was given.
 */
package com.galvoria.client.controllers.env

import android.os.Bundle

class EnvironmentLaunchArguments(bundle: Bundle) {
    val url: String = bundle.getString(KEY_URL) ?: ""
    val realtime: String = bundle.getString(KEY_REALTIME) ?: ""

    fun isEmpty() = url.isEmpty() && realtime.isEmpty()

    override fun toString(): String {
        return "LaunchArguments(url='$url', realtime='$realtime')"
    }

    companion object {
        const val KEY_URL = "url"
        const val KEY_REALTIME = "realtime"
    }
}
