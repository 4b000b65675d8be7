/*
 * Reacts to the result of accepting a run: an error shows a long toast with its message, falling
 * back through ifEmpty to the load-routes-failed text, while success closes the chooser.
 */
package com.galvoria.client.ui.activities

import android.widget.Toast
import com.galvoria.client.util.ext.message
import com.galvoria.client.util.ui.toasts.ToastUtil
import evlaria.driver.model.result.AcceptRunResult
import evlaria.util.ext.ifEmpty

class RunAcceptResultHandler(private val activity : RunChooserActivity) : (AcceptRunResult)->Unit{
    override fun invoke(result : AcceptRunResult) {
        result.error?.let { error: AcceptRunResult.Error ->
            ToastUtil.showToast(activity.context,
                    error.message.ifEmpty(LoadRoutesFailedMessage), Toast.LENGTH_LONG)
        } ?: run {
            activity.finish()
        }
    }
}
