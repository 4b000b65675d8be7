/*
 * Keeps the given byte array itself, not a copy, next to the file's Uri.
 */
package evlaria.logging.db

import android.net.Uri

/**
 * A compressed log file: where it lies and its bytes.
 */
class LogFile(val uri: Uri, body: ByteArray) {
    val bytes: ByteArray = body
}
