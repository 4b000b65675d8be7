/*
 * Checks the current destination for the action before calling navigate; with no current
 * destination, as before a graph is set, the call is skipped too.
 */
package com.galvoria.client.util.ext

import androidx.annotation.IdRes
import androidx.navigation.NavController

/**
 * Navigates only when the current destination owns the action, so a second tap after the first
 * navigation already left that destination does nothing instead of throwing.
 */
fun NavController.navigateSafe(@IdRes actionId: Int) {
    if (currentDestination?.getAction(actionId) != null) {
        navigate(actionId)
    }
}
