/*
 * Extension helpers let a fragment dismiss itself, show toasts, chain arguments onto a new
 * instance, reach objects held by the BringgApp application, and show or hide the support action
 * bar. The application-backed properties go through requireActivity() and a hard cast, so they
 * throw when the fragment is detached or the application is another class. The activity-based
 * helpers instead do nothing and return null when no activity is attached.
 */
@file:JvmName("FragmentExtensions")

package com.galvoria.client.util.ext

import android.os.Bundle
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.controllers.PermissionsManager
import com.galvoria.client.controllers.StateManager
import evlaria.BringgSDKClient
import evlaria.models.configuration.Configuration

fun Fragment.close() {
    activity?.run {
        // Popping after state is saved throws IllegalStateException, so in that case this fragment
        // is removed with a state-loss commit; otherwise the top back-stack entry is popped.
        when(supportFragmentManager.isStateSaved) {
            false -> supportFragmentManager.popBackStackImmediate()
            else -> supportFragmentManager.beginTransaction().remove(this@close).commitAllowingStateLoss()
        }
    }
}

/**
 * Returns null and shows nothing when the fragment has no context.
 */
fun Fragment.toast(@StringRes resId: Int, duration: Int = Toast.LENGTH_LONG) = this.context?.toast(resId, duration)
fun Fragment.toast(text: CharSequence, duration: Int = Toast.LENGTH_LONG) = this.context?.toast(text, duration)
/**
 * Replaces any existing arguments and returns the same instance, so it can follow a constructor
 * call.
 */
fun <T : Fragment> T.withArguments(args: Bundle): T = apply { arguments = args }

val Fragment.application: BringgApp get() = requireActivity().application as BringgApp
val Fragment.stateManager: StateManager get() = (requireActivity().application as BringgApp).stateManager
val Fragment.sdk: BringgSDKClient get() = (requireActivity().application as BringgApp).sdkInstance
val Fragment.permissionsManager: PermissionsManager get() = (requireActivity().application as BringgApp).permissionsManager
val Fragment.config: Configuration get() = (requireActivity().application as BringgApp).config

fun Fragment.finishActivity() = activity?.finish()

fun Fragment.showToolbar() = (activity as? AppCompatActivity)?.supportActionBar?.show()

fun Fragment.hideToolbar() = (activity as? AppCompatActivity)?.supportActionBar?.hide()
