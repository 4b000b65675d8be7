/*
 * Sends OkHttp's log lines to BringgLog, at error level when a line contains "Exception" and at
 * info level otherwise.
 */
package evlaria.logging.logger

import evlaria.logging.BringgLog
import okhttp3.logging.HttpLoggingInterceptor

class BringgOkHttpLogger(private val tag: String = "OkHttp") {
    val interceptor = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            if (message.contains("Exception")) {
                BringgLog.error(tag, message)
            } else {
                BringgLog.info(tag, message)
            }
        }

    }).apply {
        // BASIC logs the request and response lines only, without headers or bodies.
        level = HttpLoggingInterceptor.Level.BASIC
    }
}
