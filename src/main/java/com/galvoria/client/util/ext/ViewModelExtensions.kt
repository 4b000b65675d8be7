/*
 * Builds lazy ViewModel delegates scoped to a FragmentActivity, reached from a View or from the
 * activity itself, using the activity's default factory when no factory producer is passed.
 */
package com.galvoria.client.util.ext

import android.view.View
import androidx.annotation.MainThread
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider

@MainThread
inline fun <reified VM : ViewModel> View.activityViewModels(
    noinline factoryProducer: (() -> ViewModelProvider.Factory)? = null
): Lazy<VM> {
    // The cast runs when the delegate is created and throws if the view's context is a wrapper
    // rather than the activity.
    val activity = context as FragmentActivity
    return ViewModelLazy(
        VM::class,
        { activity.viewModelStore },
        factoryProducer ?: { activity.defaultViewModelProviderFactory }
    )
}

@MainThread
inline fun <reified VM : ViewModel> FragmentActivity.viewModel(
    noinline factoryProducer: (() -> ViewModelProvider.Factory)? = null
): Lazy<VM> = ViewModelLazy(VM::class, { viewModelStore }, factoryProducer ?: { defaultViewModelProviderFactory })
