/*
 * Binds a Task into one task-list row. bind picks the due text from the ETA or the scheduled time,
 * colours it, toggles the late marker and then hands the row to the subclass's setLayout. The
 * flags read once from dynamicTaskLayoutFields decide which address pieces may appear.
 * setCustomerAddress, updateAddressSecondLine and setAddressSecondLayoutVisibility share the
 * address views. The last one reads the visibility the other two set, so it must run after them.
 * Every lateinit view must be assigned before bind or any helper runs.
 */
package com.galvoria.client.ui.adapters.viewholder

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.ViewCompat

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.logging.ActionMonitor
import com.galvoria.client.logging.CrashLogger
import com.galvoria.client.ui.adapters.tasklist.TaskListCallback
import com.galvoria.client.util.AddressTypeUtil
import com.galvoria.client.util.ext.remove
import com.galvoria.client.util.ext.setText
import com.galvoria.client.util.ext.show
import com.galvoria.client.util.ui.ColorUtils

import evlaria.models.enums.AddressType
import evlaria.models.tasks.Task
import evlaria.util.TimeUtil
import evlaria.util.ext.StringExtensions

import listeners.TaskDueClickListener

abstract class TaskViewHolderBase(itemView: View, resourceCollect: String, resourceDelivery: String, dynamicTaskLayoutFields: Collection<String>, callback: TaskListCallback) : MainViewHolder<Task>(itemView) {
    val resourceCollect: String

    val resourceDelivery: String
    val callback: TaskListCallback
    val TAG: String = "TaskViewHolderBase"

    @JvmField
    val showLocationName: Boolean = dynamicTaskLayoutFields.contains("location_name")
    @JvmField
    val showAddressType: Boolean = dynamicTaskLayoutFields.contains("address_type")
    @JvmField
    val showAddressSecondLine: Boolean = dynamicTaskLayoutFields.contains("address_second_line")
    @JvmField
    val showTaskTypeLabels: Boolean = dynamicTaskLayoutFields.contains("task_type_labels")
    @JvmField
    val showEta: Boolean = dynamicTaskLayoutFields.contains("eta")

    /**
     * Not assigned in this class; reading any of these lateinit views before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var due: TextView

    lateinit var address: TextView

    lateinit var lateIndication: View

    lateinit var title: TextView

    lateinit var servicePlanLabel: TextView

    lateinit var typeLabel: TextView

    lateinit var customerAddressName: TextView

    lateinit var customerAddressType: TextView

    lateinit var customerAddressDivider: View

    lateinit var customerAddressSecondLayout: View

    lateinit var addressSecondLine: TextView

    fun getDrawable(itemView: View, @DrawableRes drawableResourceId: Int): Drawable? {
        return AppCompatResources.getDrawable(itemView.context, drawableResourceId)
    }

    fun shouldShowTypeLabels(): Boolean = showTaskTypeLabels

    /**
     * The container is hidden only when both the type and the second line are GONE. For example, a
     * GONE type with a VISIBLE second line keeps it VISIBLE. A view that is INVISIBLE counts as
     * shown here.
     */
    fun setAddressSecondLayoutVisibility() {
        if (customerAddressType.visibility == View.GONE) {
            if (addressSecondLine.visibility == View.GONE) {
                customerAddressSecondLayout.visibility = View.GONE
            } else {
                customerAddressSecondLayout.visibility = View.VISIBLE
            }
        } else {
            customerAddressSecondLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Tries the drawable background first. If setting it throws anything, the error is logged and
     * a flat colour matching the same shift state is used instead.
     */
    override fun setBackgroundForShiftState(isOnShift: Boolean) {
        val drawable: Int
        if (isOnShift) {
            drawable = R.drawable.list_item_task_background_on_shift_not_selected
        } else {
            drawable = R.drawable.list_item_task_background_off_shift
        }
        try {
            ViewCompat.setBackground(itemView, getDrawable(itemView, drawable))
        } catch (e: Throwable) {
            CrashLogger.log(e)
            val color: Int
            if (isOnShift) {
                color = R.color.white
            } else {
                color = R.color.task_list_item_off_shift
            }
            itemView.setBackgroundColor(ColorUtils.getColor(itemView.context, color))
        }
    }

    fun setCustomerAddress(task: Task) {
        // Waypoint fallback order: the current waypoint, then the first one not done, then the
        // customer waypoint, then the last one. An empty waypoint list just moves on to the next
        // fallback.
        var wayPoint = task.currentWayPoint
        if (wayPoint == null) {
            wayPoint = task.wayPoints.firstOrNull { !it.isDone }
        }
        if (wayPoint == null) {
            wayPoint = task.customerWayPoint
        }
        if (wayPoint == null) {
            wayPoint = task.lastWayPoint
        }
        var showDivider = false
        if (wayPoint != null) {
            var anyValueToShow = false
            val locationName: String = wayPoint.locationName
            if (showLocationName && StringExtensions.nonEmpty(locationName)) {
                customerAddressName.visibility = View.VISIBLE
                customerAddressName.text = locationName
            } else {
                customerAddressName.visibility = View.GONE
            }

            // Only the address type decides whether the divider is shown
            if (showAddressType && wayPoint.addressType != AddressType.ADDRESS_TYPE_UNDEFINED) {
                anyValueToShow = true
                customerAddressType.visibility = View.VISIBLE
                val addressType = wayPoint.addressType
                customerAddressType.text = AddressTypeUtil.getTextByType(addressType)
            } else {
                customerAddressType.visibility = View.GONE
            }

            // The divider tracks only whether the type label was shown, not the location name.
            showDivider = anyValueToShow

        } else {
            // With no waypoint, the name and type views keep whatever visibility a previous bind
            // left on this recycled row; only the divider is reset below.
            ActionMonitor.getInstance().onError(TAG, "setGeneralFields waypoint = null , taskId = " + task.id)
        }

        // The divider needs both a shown address type and the second-line feature enabled.
        if (showDivider && showAddressSecondLine) {
            customerAddressDivider.visibility = View.VISIBLE
        } else {
            customerAddressDivider.visibility = View.GONE
        }
    }

    /**
     * Unlike setCustomerAddress, this uses only the current waypoint. A task whose address came
     * from a fallback waypoint shows no second line.
     */
    fun updateAddressSecondLine(view: TextView, task: Task) {
        val wayPoint = task.currentWayPoint
        if (showAddressSecondLine && wayPoint != null && !TextUtils.isEmpty(wayPoint.secondLineAddress)) {

            view.visibility = View.VISIBLE
            view.text = wayPoint.secondLineAddress

        } else {
            view.visibility = View.GONE
        }
    }

    /**
     * A missing service plan, or one with a null or empty name, removes the label.
     */
    fun updateLabelServicePlan(task: Task) {
        val servicePlan = task.servicePlan
        val label = if (servicePlan != null) servicePlan.name else null
        if (StringExtensions.nonEmpty(label)) {
            servicePlanLabel.text = label
            servicePlanLabel.show()
        } else {
            servicePlanLabel.remove()
        }
    }

    override fun bind(task: Task, selectionEnabled: Boolean, isSelected: Boolean, queryString: String?) {
        // The task is stored as the view's tag. Selection state comes from task.isStarted; the
        // isSelected argument only reaches setLayout.
        itemView.tag = task
        itemView.isSelected = task.isStarted
        val context = itemView.context

        var taskDate: String?
        if (showEta) {
            var eta = task.currentWayPoint?.eta
            if (eta == null) {
                eta = task.firstWayPoint?.eta
            }
            taskDate = eta
        } else {
            taskDate = task.scheduledAt
        }
        // Fall back to the scheduled time when no ETA is available
        if (StringExtensions.isNullOrEmpty(taskDate)) {
            taskDate = task.scheduledAt
        }

        // A date that is still null is passed on as an empty string.
        val taskTime = TimeUtil.getTaskTimeDynamicFormat(context, taskDate ?: "", R.string.tomorrow_label_for_date)

        due.text = taskTime

        // Lateness follows the same source as the date: ETA lateness when ETA is shown, schedule
        // lateness otherwise.
        val isLate = if (showEta) task.isLateForETA else task.isLate
        if (isLate) {
            due.setTextColor(ColorUtils.getColor(itemView.context, R.color.list_item_red))
            lateIndication.visibility = View.VISIBLE
            due.setOnClickListener(TaskDueClickListener(this, task))
        } else {
            due.setTextColor(ColorUtils.getColor(itemView.context, R.color.list_item_black))
            lateIndication.visibility = View.GONE
            // The listener is cleared so that a recycled row no longer opens the late handler for
            // a task that is not late.
            due.setOnClickListener(null)
        }

        // Subclass layout runs last, after the shared due fields are set.
        setLayout(task, selectionEnabled, isSelected, queryString)
    }

    abstract fun setLayout(task: Task, selectionEnabled: Boolean, isSelected: Boolean, queryString: String?)

    fun setAddress(task: Task, queryString: String?) {
        val currentWayPoint = task.currentWayPoint
        // A find-me waypoint shows a fixed message instead of the address, and queryString is
        // ignored in that case.
        if (currentWayPoint != null && currentWayPoint.isFindMe) {
            address.text = BringgResources.getString(R.string.find_me_message)
        } else {
            val extendedAddress = task.extendedAddress
            address.setText(extendedAddress, queryString)
        }
    }

    /**
     * Copies the constructor arguments into the vals declared above without initializers.
     */
    init {

        this.resourceCollect = resourceCollect
        this.resourceDelivery = resourceDelivery
        this.callback = callback
    }
}
