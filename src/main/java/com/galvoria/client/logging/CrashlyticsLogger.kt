package com.galvoria.client.logging

import evlaria.logging.logger.BringgLogger

/**
 * Puts each log line into the crash report's log, prefixed with its level and tag, and records
 * non-fatal throwables.
 */
class CrashlyticsLogger : BringgLogger {

    override fun debug(tag: String, message: String) {
        CrashLogger.log("D/$tag: $message")
    }

    override fun info(tag: String, message: String) {
        CrashLogger.log("I/$tag: $message")
    }

    override fun warn(tag: String, message: String) {
        CrashLogger.log("W/$tag: $message")
    }

    override fun error(tag: String, message: String) {
        CrashLogger.log("E/$tag: $message")
    }

    override fun nonFatal(t: Throwable) {
        CrashLogger.log(t)
    }
}
