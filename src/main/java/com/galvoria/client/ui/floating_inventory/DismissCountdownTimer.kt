/*
 * Counts down once and, when time runs out, dismisses the given scan result dialog if it still
 * reports itself shown; ticks do nothing.
 */
package com.galvoria.client.ui.floating_inventory

import android.os.CountDownTimer

internal class DismissCountdownTimer(
    private val dialog: FloatingInventoryScanResultDialog,
    millisInFuture: Long,
    countDownInterval: Long,
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) = Unit

    override fun onFinish() {
        if (dialog.isShown) dialog.dismiss()
    }
}
