/*
 * Routes CameraView library log output into BringgLog, mapping info to debug, warning to warn and
 * error to error.
 */
package com.galvoria.client.logging

import com.otaliastudios.cameraview.CameraLogger
import evlaria.logging.BringgLog

/**
 * A custom logger to use in [CameraView] initialization
 */
class CameraViewLogger : CameraLogger.Logger {
    
    init {
        // The library level is set to error when this logger is constructed, so info and warning
        // messages are filtered out before log is called.
        CameraLogger.setLogLevel(CameraLogger.LEVEL_ERROR)
    }

    override fun log(level: Int, tag: String, message: String, throwable: Throwable?) {
        when (level) {
            CameraLogger.LEVEL_INFO -> BringgLog.debug(tag, message)
            CameraLogger.LEVEL_WARNING -> BringgLog.warn(tag, message)
            CameraLogger.LEVEL_ERROR -> {
                BringgLog.error(tag, message)
                // Only error-level throwables are also reported as non-fatal.
                throwable?.let { BringgLog.nonFatal(it) }
            }
        }
    }
}
