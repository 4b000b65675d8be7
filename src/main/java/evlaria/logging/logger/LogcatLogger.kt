/*
 * Writes logger calls to Android logcat. Tags are shortened on older platforms, and messages of
 * 4000 characters or more are split into 4000-character pieces printed in order.
 */
package evlaria.logging.logger

import android.annotation.SuppressLint
import android.util.Log

class LogcatLogger : BringgLogger {
    private fun printChunked(priority: Int, tag: String, message: String) {
        val chunkCount =  message.length / MAX_MESSAGE_LENGTH

        // Messages shorter than the limit are printed in a single call.
        if (message.length < MAX_MESSAGE_LENGTH) {
            Log.println(priority, tag, message)
            return
        }

        // The range is inclusive, which covers the remainder. For example, 9000 characters gives
        // chunkCount 2, so it prints 0–4000, 4000–8000 and 8000–9000.
        for (i in 0..chunkCount) {
            val max = if ((i+1) * MAX_MESSAGE_LENGTH >= message.length) message.length else (i+1) * MAX_MESSAGE_LENGTH
            Log.println(priority, tag, message.substring(i * MAX_MESSAGE_LENGTH, max))
        }
    }

    override fun nonFatal(t: Throwable) {
        // The tag is the simple class name from the top stack frame of the throwable.
        Log.e(t.logTag(), t.message, t)
    }

    override fun debug(tag: String, message: String) {
        printChunked(Log.DEBUG, tag.truncateTag(), message)
    }

    override fun info(tag: String, message: String) {
        printChunked(Log.INFO, tag.truncateTag() , message)
    }

    override fun warn(tag: String, message: String) {
        printChunked(Log.WARN, tag.truncateTag(), message)
    }

    @SuppressLint("LogNotTimber")
    override fun error(tag: String, message: String) {
        printChunked(Log.ERROR, tag.truncateTag(), message)
    }

    override fun nonFatal(tag: String, message: String, throwable: Throwable) {
        super.nonFatal(tag, message, throwable)
    }

    companion object {
        const val MAX_MESSAGE_LENGTH = 4000
        const val MAX_TAG_LENGTH = 23
    }
}
