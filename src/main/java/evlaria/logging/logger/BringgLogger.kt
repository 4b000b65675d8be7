/*
 * Four level methods take a tag and a message, and nonFatal reports throwables. The three-argument
 * default routes through error and the one-argument nonFatal, so implementers get it without extra
 * code.
 */
package evlaria.logging.logger

/**
 * A log destination registered with BringgLog.
 */
interface BringgLogger {
    fun debug(tag: String, message: String)

    fun info(tag: String, message: String)

    fun warn(tag: String, message: String)

    fun error(tag: String, message: String)

    fun nonFatal(t: Throwable)

    /**
     * Logs the message as an error, then reports the throwable.
     */
    fun nonFatal(tag: String, message: String, throwable: Throwable) {
        error(tag, message)
        nonFatal(throwable)
    }
}
