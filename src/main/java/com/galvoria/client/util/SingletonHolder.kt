/*
 * Lazily creates one instance per holder from the argument of the first getInstance call and
 * caches it, using double-checked locking.
 */
package com.galvoria.client.util

open class SingletonHolder<out T: Any, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator
    @Volatile private var instance: T? = null

    fun getInstance(arg: A): T {
        // This unlocked read of the volatile field lets callers skip the lock once the instance is
        // published.
        val existing = instance
        if (existing != null) {
            return existing
        }

        return synchronized(this) {
            val existingUnderLock = instance
            if (existingUnderLock != null) {
                existingUnderLock
            } else {
                // Arguments from later calls are ignored, and clearing the creator releases
                // whatever it captured.
                val created = creator!!(arg)
                instance = created
                creator = null
                created
            }
        }
    }
}
