/*
 * Logs the runs list adapter's item count at info level, or null when no adapter is set.
 */
package com.galvoria.client.ui.activities

import android.util.Log

class AdapterSizeLogger(private val holder : RunsResultObserver<*>) : Runnable {
    override fun run() {
        Log.i(RunChooserActivity.TAG, "adapter size=" + holder.activity.binding.runs.adapter?.itemCount)
    }
}
