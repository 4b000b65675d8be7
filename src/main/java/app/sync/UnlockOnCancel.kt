/*
 * Callback that unlocks the mutex with the stored owner token, whatever cause it receives.
 */
package app.sync

import kotlinx.coroutines.sync.MutexImpl

internal class UnlockOnCancel(
    private val mutex: MutexImpl,
    private val token: Any?
) : (Throwable?) -> Unit {
    override operator fun invoke(cause: Throwable?) {
        mutex.unlock(token)
    }
}
