/*
 * Declares what an activity exposes to its collaborators: permission and content managers, the
 * activity and its fragment manager, a LiveData stream of ActivityResult values, ways to start
 * activities with or without a request code, and checks for finishing and foreground state.
 */
package com.galvoria.client.ui.activities

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import com.galvoria.client.content.ContentManager
import com.galvoria.client.controllers.PermissionsManager
import com.galvoria.client.ui.interfaces.OnShiftExecutable

interface ActivityListener {
    val permissionsManager: PermissionsManager
    val contentManager: ContentManager
    val activity: AppCompatActivity
    val supportFragmentManager: FragmentManager

    fun activityResultLiveData(): LiveData<ActivityResult>
    fun startActivityForResult(intent: Intent, requestCode: Int)
    fun isFinishing(): Boolean
    fun startActivity(intent: Intent?)
    fun doWhenOnShift(onShiftExecutable: OnShiftExecutable)
    fun isInForeground(): Boolean
}
