/*
 * Shows a break row that expands on click and labels its action button by whether the break has
 * started. For a started break, it runs a countdown that refreshes the remaining-minutes text once
 * a minute and recolors the row when time runs out. The timer lives in the holder: bind cancels
 * any previous timer before deciding whether to start a new one, and onViewDetached cancels it
 * too.
 */
package com.galvoria.client.ui.adapters.viewholder

import android.graphics.drawable.GradientDrawable
import android.os.CountDownTimer
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.ColorManager
import com.galvoria.client.databinding.ListItemBreakBinding
import com.galvoria.client.ui.adapters.tasklist.BreakClickListener
import com.galvoria.client.util.ext.px
import com.galvoria.client.util.ext.remove
import com.galvoria.client.util.ext.setTextColorResource
import com.galvoria.client.util.ext.show
import evlaria.models.Break
import java.util.concurrent.TimeUnit

internal class BreakViewHolder(view: View, private val listener: BreakClickListener) : MainViewHolder<Break>(view) {

    val binding: ListItemBreakBinding = ListItemBreakBinding.bind(view)

    private var timer: CountDownTimer? = null
    /**
     * Tracks whether the expandable views are showing; it is reset to false on every bind.
     */
    private var expanded = false

    override fun bind(item: Break, selectionEnabled: Boolean, isSelected: Boolean, queryString: String?) {
        itemView.tag = item
        itemView.setOnClickListener {
            if (expanded) {
                collapseDetails()
            } else {
                expanded = true
                binding.breakExpandText.remove()
                binding.breakExpandableViews.show()
            }
        }
        // Every bind starts collapsed, so an expansion left from a previously bound break does not
        // carry over.
        collapseDetails()

        itemView.setBackgroundResource(
                if (item.isActive()) R.color.break_list_item_background_active else R.color.break_list_item_background_default)

        binding.breakStatusIndication.apply {
            if (item.hasStarted) {
                show()
                setBackgroundResource(R.color.task_list_item_status_indication)
            } else {
                remove()
            }
        }

        with(binding) {

            breakTitle.text = BringgResources.getString(if (item.hasStarted) R.string.break_cell_title_active else R.string.break_cell_title)
            breakTitle.setTextColorResource(R.color.break_list_item_title_text)
            breakIcon.setTextColorResource(R.color.break_list_item_title_text)

            breakExpandText.text = if (item.hasStarted) BringgResources.getString(R.string.break_cell_click_to_end) else BringgResources.getString(R.string.break_cell_click_to_start)
            breakExpandText.setTextColorResource(R.color.break_list_item_subtitle_text)

            breakActionButton.let {
                if (item.hasStarted) {
                    it.text = BringgResources.getString(R.string.end_break)
                    it.setOnClickListener { listener.onEndBreakClick(item.id) }
                } else {
                    it.text = BringgResources.getString(R.string.start_break)
                    it.setOnClickListener { listener.onStartBreakClick(item.id) }
                }
                // The button color is reapplied on each bind because onBreakTimeEnded may have
                // changed it for an earlier break.
                applyActionButtonColor(ColorManager.getColor(it.context))
            }

            breakTime.setTextColorResource(R.color.break_list_item_title_text)

            // Without this cancel, the old countdown would keep overwriting breakTime with another
            // break's remaining minutes.
            timer = timer?.let {
                it.cancel()
                null
            }

            timer = if (item.hasStarted) {
                startTimer(item)
            } else {
                // A break that has not started shows a fixed start-to-end time range instead of a
                // countdown.
                breakTime.text = BringgResources.getStringFormat(R.string.break_time)
                        .with("break_start_time", item.getTimeFormattedStartTime())
                        .with("break_end_time", item.getTimeFormattedEndTime())
                        .format()
                null
            }

        }
    }

    /**
     * Stops the countdown when the view detaches, so no ticks run against an off-screen row.
     */
    override fun onViewDetached() {
        timer?.cancel()
        timer = null
    }

    // Counts down the remaining break time, refreshing the label once a minute
    private fun startTimer(item: Break): CountDownTimer =
            object : CountDownTimer(item.millisLeft, TimeUnit.MINUTES.toMillis(1)) {
                override fun onTick(millisUntilFinished: Long) {
                    binding.breakTime.text = formatTimeLeftText(millisUntilFinished)
                }

                override fun onFinish() {
                    onBreakTimeEnded()
                }
            }.start()

    /**
     * Truncates to whole minutes and adds one, so 90,000 ms left shows 2 minutes and anything
     * under a minute shows 1.
     */
    private fun formatTimeLeftText(millisTillFinish: Long): String {
        var minutes = TimeUnit.MILLISECONDS.toMinutes(millisTillFinish)
        minutes++
        return BringgResources
                .getStringFormat(R.string.break_x_minutes_left)
                .with("minutes", minutes)
                .format()
    }

    /**
     * Replaces the time with the ended message and paints the icon, texts, status strip and button
     * outline in the ended color.
     */
    private fun onBreakTimeEnded() {
        binding.breakTime.text = BringgResources.getString(R.string.break_cell_break_time_ended)

        val context = itemView.context
        val color = ContextCompat.getColor(context, R.color.break_list_item_time_ended)

        binding.breakIcon.setTextColor(color)
        binding.breakTime.setTextColor(color)
        binding.breakTitle.setTextColor(color)
        binding.breakExpandText.setTextColor(color)
        binding.breakStatusIndication.setBackgroundColor(color)

        applyActionButtonColor(color)
    }

    private fun collapseDetails() {
        expanded = false
        binding.breakExpandText.show()
        binding.breakExpandableViews.remove()
    }

    /**
     * Requires the button background to be a GradientDrawable, or the cast throws; the outline
     * stroke width is 2.px.
     */
    private fun applyActionButtonColor(@ColorInt color: Int) {
        binding.breakActionButton.let {
            it.setTextColor(color)
            (it.background as GradientDrawable).setStroke(2.px, color)
        }
    }

    /**
     * Break rows keep their own background regardless of shift state.
     */
    override fun setBackgroundForShiftState(isOnShift: Boolean) {
    }
}
