/*
 * A callback told either that a pending action finished or that it was canceled.
 */
package com.galvoria.client.ui.interfaces

interface PendingActionCallback {
    fun onActionDone()
    fun onActionCanceled()
}
