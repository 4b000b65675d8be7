package com.galvoria.client.util.base_classes

import android.content.Context

/**
 * A false result means the url was left unopened.
 */
interface UrlLauncher {
    /**
     * Opens the given url.
     * @return true if was handled
     */
    fun launch(context: Context, url: String): Boolean
}
