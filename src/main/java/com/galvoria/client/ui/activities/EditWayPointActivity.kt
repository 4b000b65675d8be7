/*
 * Edits one waypoint of a task. onCreate finds the task and waypoint from ids in the intent, fills
 * the edit fields and keeps the start and end time-window timestamps, which the time picker later
 * overwrites. On done, getChangedData compares each field with the stored waypoint and builds an
 * update holding only the values that differ. An empty update gives a cancelled result; any other
 * update is sent through sdk.waypointActions with RESULT_OK. Both back and done can show a cancel
 * dialog instead of leaving.
 */
package com.galvoria.client.ui.activities

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText

import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat

import com.galvoria.client.R
import com.galvoria.client.databinding.ActivityEditWayPointBinding
import com.galvoria.client.logging.ActionMonitor
import com.galvoria.client.ui.dialogs.CancelTaskWithoutDataDialog
import com.galvoria.client.ui.fragments.TimePickerFragment

import evlaria.models.WayPointUpdatedDataFromApp
import evlaria.models.tasks.Waypoint
import evlaria.util.TimeUtil
import evlaria.util.event.EventObserver

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

open class EditWayPointActivity : CustomBarActivity() {

    /**
     * Intent and result keys that callers use to pass the task id, waypoint id and launcher name.
     */
    companion object {
        const val TAG = "EditWayPointActivity"
        const val KEY_TASK_ID = "key_task_id"
        const val KEY_WAY_POINT_ID = "key_way_point_id"
        const val EXTRA_LAUNCHER = "extra_launcher"
    }

    private lateinit var binding: ActivityEditWayPointBinding
    internal lateinit var wayPoint: Waypoint
    private var doneMenuItem: MenuItem? = null

    /**
     * Time-window bounds in epoch millis, parsed from the waypoint's server strings in onCreate
     * and replaced by getFormattedTime when a time is picked.
     */
    var startTimeWindowTimestamp = 0L
    var endTimeWindowTimestamp = 0L
    /**
     * Launcher name from EXTRA_LAUNCHER, checked against two activity names in
     * showCancelDialogIfNoAddress.
     */
    private var launcher: String? = null

    /**
     * Puts the picked hour and minute on a Calendar for the current date, with seconds left at the
     * current time. It stores the millis in the timestamp that matches the view id; any other id
     * is only formatted. For example, hour 14 and min 5 give "02:05 PM" in an English locale.
     */
    private fun getFormattedTime(viewId: Int, hour: Int, min: Int): String {
        val date = SimpleDateFormat("hh:mm a", Locale.getDefault())
        val cal = Calendar.getInstance()
        cal[Calendar.HOUR_OF_DAY] = hour
        cal[Calendar.MINUTE] = min
        val timeInMillis = cal.timeInMillis
        when (viewId) {
            binding.editDetailsLayout.startTimeWindow.id -> startTimeWindowTimestamp = timeInMillis
            binding.editDetailsLayout.endTimeWindow.id -> endTimeWindowTimestamp = timeInMillis
        }
        return date.format(cal.timeInMillis)
    }

    /**
     * When a time is set, the formatted text is written and focus moves to the next field down;
     * cancelling only clears focus on the field.
     */
    fun showTimePicker(tag: String, view: EditText) {
        TimePickerFragment.newInstance(tag, object : TimePickerFragment.TimePickerCallback {
            override fun onCancel() {
                view.clearFocus()
            }

            override fun onTimeSet(hour: Int, min: Int) {
                view.setText(getFormattedTime(view.id, hour, min))
                view.focusSearch(View.FOCUS_DOWN).requestFocus()
            }

        }).show(supportFragmentManager, TimePickerFragment.TAG)
    }

    /**
     * The address is always added; every other field is added only when it differs from the stored
     * waypoint.
     */
    internal open fun getChangedData(): WayPointUpdatedDataFromApp {
        val builder = WayPointUpdatedDataFromApp.Builder(wayPoint.taskId, wayPoint.id)
        builder.address(binding.editDetailsLayout.addressAutocomplete.text.toString())

        binding.editDetailsLayout.addressAutocomplete.addressDetails?.let {
            builder.addressDetails(it)
        }

        if (wayPoint.secondLineAddress !=
            binding.editDetailsLayout.addressSecondLine.text.toString()
        ) {
            builder.secondLineAddress(binding.editDetailsLayout.addressSecondLine.text.toString())
        }
        // The timestamp is turned back into server format and compared with the raw string, so an
        // unpicked window, parsed from that same string, normally counts as unchanged.
        if (TimeUtil.getServerFormatTimeStringWithTZDifference(startTimeWindowTimestamp) != wayPoint.noEarlierThan) {
            builder.startTimeWindow(startTimeWindowTimestamp)
        }
        if (TimeUtil.getServerFormatTimeStringWithTZDifference(endTimeWindowTimestamp) != wayPoint.noLaterThan) {
            builder.endTimeWindow(endTimeWindowTimestamp)
        }
        // The name is compared ignoring case, so "ann" against "Ann" adds nothing. With no
        // customer, the comparison is never equal, so the name is always added.
        if (!wayPoint.customer?.name.equals(
                binding.editDetailsLayout.customerName.text.toString(),
                true
            )
        ) {
            builder.customerName(binding.editDetailsLayout.customerName.text.toString())

        }
        // With no customer, null never equals the field text, so phone and email are always added.
        // A phone or email shown from the waypoint's own fallback in onCreate also counts as
        // changed here.
        if (wayPoint.customer?.phone !=
            binding.editDetailsLayout.customerPhone.text.toString()
        ) {
            builder.customerPhone(binding.editDetailsLayout.customerPhone.text.toString())

        }
        if (wayPoint.customer?.email !=
            binding.editDetailsLayout.customerEmail.text.toString()
        ) {
            builder.customerEmail(binding.editDetailsLayout.customerEmail.text.toString())

        }
        // A null zip code is treated as empty, so an empty field then adds no change.
        val zipcode: String = wayPoint.zipCode ?: ""
        if (zipcode != binding.editDetailsLayout.zipcode.text.toString()) {
            builder.zipCode(binding.editDetailsLayout.zipcode.text.toString())
        }
        return builder.build()
    }

    override fun getToolBar(): Toolbar {
        return binding.toolbar.toolbar
    }

    override fun onBackPressed() {
        // Stays on the screen if the cancel dialog was shown.
        if (showCancelDialogIfNoAddress()) return
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing extras default to id 0.
        val task = contentManager.getTaskById(intent.getLongExtra(KEY_TASK_ID, 0))
        val wayPoint = task?.getWayPointById(intent.getLongExtra(KEY_WAY_POINT_ID, 0))
        // Without a waypoint there is nothing to edit, so the error is logged and the activity
        // closes before any field is filled.
        if (wayPoint == null) {
            ActionMonitor.getInstance().onError(TAG, "failed to open EditWayPointActivity  way-point is null")
            finish()
            return
        }
        launcher = intent.getStringExtra(EXTRA_LAUNCHER)
        this.wayPoint = wayPoint

        with(binding.editDetailsLayout.addressAutocomplete) {
            init(app.presenterProvider)
        }

        // Fills the address without starting an autocomplete search.
        binding.editDetailsLayout.addressAutocomplete.setTextWithoutTriggerSearch(wayPoint.address ?: "")
        binding.editDetailsLayout.addressSecondLine.setText(wayPoint.secondLineAddress)
        binding.editDetailsLayout.startTimeWindow.setText(wayPoint.timeFormattedNoEarlierThan)
        binding.editDetailsLayout.endTimeWindow.setText(wayPoint.timeFormattedNoLaterThan)
        binding.editDetailsLayout.customerName.setText(wayPoint.customer?.name)
        binding.editDetailsLayout.zipcode.setText(wayPoint.zipCode)
        binding.editDetailsLayout.customerName.setText(wayPoint.customer?.name)
        // When the customer has no phone or email, the waypoint's own value is shown instead, or
        // an empty string.
        var phone = wayPoint.customer?.phone
        var email = wayPoint.customer?.email
        if (phone.isNullOrEmpty()) {
            phone = if (wayPoint.phone.isNullOrEmpty()) "" else wayPoint.phone
        }
        if (email.isNullOrEmpty()) {
            email = if (wayPoint.email.isNullOrEmpty()) "" else wayPoint.email
        }
        binding.editDetailsLayout.customerPhone.setText(if (phone.isNullOrEmpty()) "" else phone)
        binding.editDetailsLayout.customerEmail.setText(if (email.isNullOrEmpty()) "" else email)
        startTimeWindowTimestamp = TimeUtil.getTimeFromServerDateString(wayPoint.noEarlierThan)
        endTimeWindowTimestamp = TimeUtil.getTimeFromServerDateString(wayPoint.noLaterThan)
        val list = ColorStateList.valueOf(Color.RED)
        // A red tint on the address field marks a waypoint whose coordinates are not valid.
        if (!wayPoint.hasValidCoordinates()) {
            ViewCompat.setBackgroundTintList(binding.editDetailsLayout.addressAutocomplete, list)
        }

        binding.editDetailsLayout.startTimeWindow.onFocusChangeListener =
            StartTimeFocusListener(this)
        binding.editDetailsLayout.endTimeWindow.onFocusChangeListener = EndTimeFocusListener(this)

        toolBar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.edit_way_point, menu)
        // Kept so that onOptionsItemSelected can match the done item by id.
        doneMenuItem = menu?.findItem(R.id.action_done)
        return true
    }

    open fun onDoneClicked() {
        // With no changes, the waypoint either stays open behind the cancel dialog or closes with
        // a cancelled result; with changes, the update is sent before finishing.
        getChangedData().let { updatedData ->
            if (updatedData.isEmpty()) {
                if (showCancelDialogIfNoAddress()) return
                setCancelledResult()
            } else {
                sdk.waypointActions.updateWaypoint(updatedData)
                setResult(RESULT_OK, intent)
            }
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // While doneMenuItem is null this branch never matches. Every item still returns true.
            doneMenuItem?.itemId -> {
                reportMenuEvent("edit waypoint done")
                onDoneClicked()
            }
        }
        return true
    }

    override fun setContentView() {
        // The only place binding is set; every other use of binding depends on this having run.
        binding = ActivityEditWayPointBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
    }

    /**
     * The cancelled result carries the task and waypoint ids so the caller can tell which waypoint
     * was left unedited.
     */
    fun setCancelledResult() {
        val bundle = Bundle().apply {
            putLong(KEY_TASK_ID, wayPoint.taskId)
            putLong(KEY_WAY_POINT_ID, wayPoint.id)
        }
        val intent = Intent().apply { putExtras(bundle) }
        setResult(RESULT_CANCELED, intent)
    }

    // Returns true when the cancel dialog was shown instead of leaving the screen.
    fun showCancelDialogIfNoAddress(): Boolean {
        // The dialog applies only when the screen was launched from one of these two activities
        // and the waypoint has no address.
        if ("DrawerScanWithModesActivity" == launcher || "TaskListActivity" == launcher) {
            if (wayPoint.address.isNullOrEmpty()) {
                with(CancelTaskWithoutDataDialog()) {
                    // The dialog's action is handled by CancelDialogResultHandler while this
                    // activity is alive.
                    action.observe(
                        this@EditWayPointActivity,
                        EventObserver(CancelDialogResultHandler(this@EditWayPointActivity))
                    )
                    this.show(supportFragmentManager, "CancelTaskWithoutDataDialog")
                }
                return true
            }

        }
        return false
    }
}
