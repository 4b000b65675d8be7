/*
 * Builds a compressed log file from stored entries plus logcat output. generateLogFile puts
 * together the status, the action trace, a blank line and the logcat text. It compresses that
 * text, writes it to a fixed file in the cache directory and returns the file's Uri with the same
 * bytes. createLogFile and createFileOutputStream are open so tests can replace them.
 */
package evlaria.logging.db

import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.annotation.VisibleForTesting
import androidx.core.content.FileProvider
import evlaria.logging.BringgLog
import evlaria.logging.logs.LogcatProcessProvider
import evlaria.util.CompressUtil
import evlaria.util.Utils
import evlaria.util.annotations.Mockable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

@Mockable
internal open class LogFileGenerator {

    @VisibleForTesting
    open fun createLogFile(context: Context): File? {
        val fileDir = context.cacheDir.path
        // The name is fixed, so each call replaces the file left by the previous one.
        val logFile = File(fileDir, "log.gz")
        if (logFile.exists()) {
            logFile.delete()
        }

        // Returns null when createNewFile reports false. The caller then logs an error and returns
        // null.
        return if(logFile.createNewFile()) logFile else null
    }

    @VisibleForTesting
    open fun createFileOutputStream(file: File): FileOutputStream = FileOutputStream(file)

    open fun generateLogFile(context: Context, logs: List<LogBringg>, status: String = ""): LogFile? {

        // The status text comes first with no separator after it. For example, status "OK"
        // produces "OKACTION TRACE:\r\n".
        val resultStringBuilder = StringBuilder(status)

        resultStringBuilder.append("ACTION TRACE:")
        resultStringBuilder.append("\r\n")
        logs.forEach {
            resultStringBuilder.append(it.log)
            resultStringBuilder.append("\r\n")
        }

        // Add 1 line of space between logs
        resultStringBuilder.append("\n")

        val logcatProcessProvider = LogcatProcessProvider()
        resultStringBuilder.append(logcatProcessProvider.extractLogs())

        try {
            val logFile = createLogFile(context)
            if(null == logFile) {
                BringgLog.error("CreateLogFileError", "couldn't create log file")
                return null
            } else {
                // The text is compressed once, and the same byte array is written to disk and
                // returned as the body.
                val compressedBytes = CompressUtil.compress(resultStringBuilder.toString())
                createFileOutputStream(logFile).apply {
                    write(compressedBytes)
                    close()
                }

                return LogFile(
                    uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        try{
                            FileProvider.getUriForFile(
                                context,
                                context.packageName + ".fileProvider",
                                logFile
                            )
                        }catch (t: Throwable){
                            Uri.fromFile(logFile)
                        }

                    } else Uri.fromFile(logFile),

                    body = compressedBytes
                )
            }
        }catch (e: IOException) {
            // Only IOException is caught here, after which the method falls through to return
            // null.
            BringgLog.error("CreateLogFileError", "error creating file, error=${Utils.stackTraceToString(e)}")
        }

        return null
    }
}
