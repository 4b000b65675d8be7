/*
 * Turns an Android permission name into a user-facing label from string resources. The three
 * location permissions share one label, and the two storage permissions share another.
 */
package com.galvoria.client.util

import android.Manifest
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources

object PermissionMapper {

    fun mapResource(key: String): String =
        when (key) {
            Manifest.permission.CAMERA -> R.string.permission_camera
            Manifest.permission.ACCESS_FINE_LOCATION -> R.string.permission_location
            Manifest.permission.ACCESS_COARSE_LOCATION -> R.string.permission_location
            Manifest.permission.ACCESS_BACKGROUND_LOCATION -> R.string.permission_location
            Manifest.permission.RECORD_AUDIO -> R.string.permission_microphone
            Manifest.permission.READ_EXTERNAL_STORAGE -> R.string.permission_storage
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> R.string.permission_storage
            else -> null
        }
            ?.run { BringgResources.getString(this) } ?: ""
}
