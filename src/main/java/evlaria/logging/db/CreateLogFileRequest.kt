/*
 * Bundles the context, status text and result callback for one log-file request.
 */
package evlaria.logging.db

import android.content.Context

internal data class CreateLogFileRequest (
    val context: Context,
    val statusString: String,
    val callback: LogFileCallback
)
