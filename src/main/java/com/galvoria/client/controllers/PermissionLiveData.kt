/*
 * Holds whether one permission is granted. The value is set at construction and rechecked when the
 * LiveData gains an observer or on refresh(). It is also set from single or multiple
 * permission-request results, always through postValue.
 */
package com.galvoria.client.controllers

import android.content.Context
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.LiveData
import com.galvoria.client.util.ext.isGranted

class PermissionLiveData(
    private val context: Context,
    private val permission: String
) : LiveData<Boolean>(context.isGranted(permission)), ActivityResultCallback<Boolean> {

    override fun onActive() {
        postValue(context.isGranted(permission))
    }

    fun refresh() {
        postValue(context.isGranted(permission))
    }

    override fun onActivityResult(result: Boolean) {
        postValue(result)
    }

    fun onMultipleActivityResults(result: Map<String, Boolean>) {
        // A result map without this permission leaves the value unchanged.
        result[permission]?.let { postValue(it) }
    }
}
