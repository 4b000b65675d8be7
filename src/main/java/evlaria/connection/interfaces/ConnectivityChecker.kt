/*
 * Declares a connectivity check that must run off the main thread.
 */
package evlaria.connection.interfaces

import androidx.annotation.WorkerThread

interface ConnectivityChecker {
    @WorkerThread
    fun hasActiveConnection() : Boolean
}
