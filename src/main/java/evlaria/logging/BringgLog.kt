/*
 * A static logging facade that passes each debug, info, warn, error and nonFatal call on to every
 * registered logger. register and unregister change a set under a lock and then publish a fresh
 * snapshot array. The log methods loop over that array without locking. LogTag overloads forward
 * the tag's name. enableLogcatLog adds a LogcatLogger only when none is registered, and
 * disablePersistentLog removes every PersistentLogger.
 */
package evlaria.logging

import androidx.annotation.Keep
import evlaria.logging.logger.BringgLogger
import evlaria.logging.logger.LogcatLogger
import evlaria.logging.logger.PersistentLogger

class BringgLog {
    companion object {

        /**
         * Being a set, registering the same logger twice leaves one entry. Changes to it happen
         * inside register and unregister while holding its monitor.
         */
        private val registeredLoggers = mutableSetOf<BringgLogger>()

        /**
         * Rebuilt after every change and read without a lock. A loop that is already running keeps
         * the old array, so a logger added mid-call is seen only by later calls.
         */
        private var loggerArray: Array<BringgLogger> = emptyArray()

        @JvmStatic
        fun debug(tag: String, message: String) {
            loggerArray.forEach {
                it.debug(tag, message)
            }
        }

        internal fun disablePersistentLog() {
            // filterIsInstance returns a separate list, so unregistering inside this loop does not
            // change the collection being iterated.
            registeredLoggers.filterIsInstance<PersistentLogger>().forEach {
                BringgLog.unregister(it)
            }
        }

        @Keep
        @JvmStatic
        fun enableLogcatLog() {
            val foundLogcatLoggers = registeredLoggers.filterIsInstance<LogcatLogger>()
            if (foundLogcatLoggers.isEmpty()) {
                BringgLog.register(LogcatLogger())
            }

        }

        @JvmStatic
        fun error(tag: String, message: String?) {
            loggerArray.forEach {
                // A null message is logged as an empty string.
                it.error(tag, message ?: "")
            }
        }

        @JvmStatic
        fun error(logTag: LogTag, message: String?) {
            error(logTag.name, message)
        }

        @JvmStatic
        fun info(logTag: LogTag, message: String) {
            info(logTag.name, message)
        }

        @JvmStatic
        fun info(tag: String, message: String) {
            loggerArray.forEach {
                it.info(tag, message)
            }
        }

        @JvmStatic
        fun nonFatal(throwable: Throwable) {
            loggerArray.forEach {
                it.nonFatal(throwable)
            }
        }

        @JvmStatic
        fun nonFatal(tag: String, message: String, throwable: Throwable) {
            loggerArray.forEach {
                it.nonFatal(tag, message, throwable)
            }
        }

        @JvmStatic
        fun register(logger: BringgLogger) {
            synchronized(registeredLoggers) {
                registeredLoggers.add(logger)
                // Rebuilding inside the lock keeps the array in step with the set when threads
                // register at the same time.
                loggerArray = registeredLoggers.toTypedArray()
            }
        }

        @JvmStatic
        fun unregister(logger: BringgLogger) {
            synchronized(registeredLoggers) {
                registeredLoggers.remove(logger)
                loggerArray = registeredLoggers.toTypedArray()
            }
        }

        @JvmStatic
        fun warn(tag: String, message: String) {
            loggerArray.forEach {
                it.warn(tag, message)
            }
        }
    }
}
