/*
 * Wraps one of two targets in a Runnable. The constructor used sets kind: kind 0 reports a
 * ConnectionResult to a zace, and kind 1 calls a function.
 */
package app.google.client

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.internal.zace

/**
 * Only the two public constructors can build an instance, so kind always matches the runtime type
 * of target and the casts in run hold.
 */
class GmsTaskRunnable private constructor(val kind: Int, val target: Any) : Runnable {
    constructor(target: zace) : this(0, target)
    constructor(target: Function0<*>) : this(1, target)

    override fun run() {
        when (kind) {
            0 -> {
                val connectionTarget = target as zace
                // Reports status code 4 (SIGN_IN_REQUIRED)
                connectionTarget.g.zaa(ConnectionResult(4))
            }
            else -> {
                val safeTarget = target as Function0<*>
                safeTarget()
            }
        }
    }


}
