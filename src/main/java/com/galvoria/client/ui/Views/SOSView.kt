/*
 * A LinearLayout with an SOS button: startSOSCountdown swaps in a countdown button and a tooltip,
 * and a CountDownTimer ticks every 100 ms, raising progress and rewriting the remaining seconds.
 * When the timer finishes, abortSOSCountdown restores the idle look and then an Event is posted on
 * sosEvent; calling abortSOSCountdown earlier cancels the timer so no event is posted. The
 * countdown defaults to 5 seconds, and setLongPressSosDurationSeconds changes it for timers
 * started afterwards.
 */
package com.galvoria.client.ui.Views

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.util.ext.show
import com.galvoria.client.util.ext.showOrRemove
import evlaria.util.event.Event
import java.util.concurrent.TimeUnit

class SOSView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val mutableSosEvent = MutableLiveData<Event<Unit>>()
    val sosEvent: LiveData<Event<Unit>> = mutableSosEvent
    var sosPhoneNumber = ""

    /**
     * The default 5 seconds gives 5000 ms, which is also the countdown view's total.
     */
    private var longPressDurationMillis =
        TimeUnit.SECONDS.toMillis(DURATION_DEFAULT_SOS_EVENT_PRESS_SECONDS)

    private var countDownTimer: CountDownTimer? = null

    private val sosButtonCountdown: CircularProgressView
    private val sosButton: CircularProgressView
    private val sosTooltip: TextView
    private val sosTooltipArrow: View

    init {
        View.inflate(context, R.layout.view_sos, this).apply {
            sosButtonCountdown = findViewById(R.id.sos_button_countdown)
            sosButton = findViewById(R.id.sos_button)
            sosTooltip = findViewById(R.id.sos_tooltip)
            sosTooltipArrow = findViewById(R.id.sos_tooltip_arrow)

            sosButtonCountdown.setTotal(longPressDurationMillis.toInt())

            sosButtonCountdown.setProgressText(BringgResources.getString(R.string.sos_button_title))
            sosButtonCountdown.animate = true
            sosButtonCountdown.setAnimateDuration(DURATION_COUNTDOWN_INTERVAL_MILLIS)
            sosButton.setProgressText(BringgResources.getString(R.string.sos_button_title))

            // sosPhoneNumber is still empty here, so the number appears only in texts formatted
            // after it is set.
            sosTooltip.text = formatTimeLeft(0)
        }
    }

    /**
     * Seconds are truncated and padded to two digits: 4950 ms shows as "04".
     */
    private fun formatTimeLeft(millisUntilFinished: Long): String {
        return BringgResources.getStringFormat(R.string.sos_tooltip_time_left_to_call_label)
            .with("sos_number", sosPhoneNumber)
            .with(
                "time_left_to_call", String.format(
                    "%02d",
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                )
            )
            .format()
    }

    /**
     * Can be called when no timer is running; the view still returns to its idle state.
     */
    fun abortSOSCountdown() {
        countDownTimer?.cancel()
        countDownTimer = null
        setCountdownVisible(false)

        sosTooltip.show(false)
        sosTooltipArrow.show(false)
    }

    fun setCountdownVisible(visible: Boolean) {
        sosButton.show(!visible)
        sosButtonCountdown.showOrRemove(visible)

        // Progress is cleared on hide so the next countdown starts from empty.
        if (!visible) {
            sosButtonCountdown.setProgress(0)
        }

    }

    /**
     * The new total applies to the view at once, but a running timer keeps its old length; for
     * example, 3 sets both to 3000 ms.
     */
    fun setLongPressSosDurationSeconds(value: Int) {
        this.longPressDurationMillis = TimeUnit.SECONDS.toMillis(value.toLong())
        sosButtonCountdown.setTotal(this.longPressDurationMillis.toInt())
    }

    fun startSOSCountdown() {
        setCountdownVisible(true)
        sosTooltip.show(true)
        sosTooltipArrow.show(true)

        // The earlier timer is cancelled so repeated starts never leave two timers driving the
        // same views.
        countDownTimer?.cancel()
        countDownTimer = null

        countDownTimer = object : CountDownTimer(
            longPressDurationMillis,
            DURATION_COUNTDOWN_INTERVAL_MILLIS
        ) {
            // Each timer has its own counter, so every countdown starts at 0.
            var progress = 0

            override fun onFinish() {
                // The view is back to idle before observers react to the event.
                abortSOSCountdown()

                mutableSosEvent.value = Event(Unit)
            }

            override fun onTick(millisUntilFinished: Long) {
                // Each tick adds a fixed 150 to progress, measured against the total set from
                // longPressDurationMillis.
                progress += 150
                sosButtonCountdown.setProgress(progress)
                sosTooltip.text = formatTimeLeft(millisUntilFinished)
            }
        }.start()
    }

    companion object {
        const val TAG = "SOSView"

        /**
         * This value is both the timer tick interval and the progress animation duration.
         */
        const val DURATION_COUNTDOWN_INTERVAL_MILLIS = 100L
        const val DURATION_DEFAULT_SOS_EVENT_PRESS_SECONDS = 5L


    }

}
