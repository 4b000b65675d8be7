/*
 * Builds a create-order form, fills it in from the shared view model and the app config, and turns
 * what the user entered into a CreateTaskRequest. onViewCreated shows only the fields named in the
 * dynamic add-task config and pre-fills them from the view model's task and its last waypoint.
 * Customer fields start lookups when they lose focus. A customer that is found is offered in a
 * suggestion dialog. The time and date pickers write into timeWindowStart, timeWindowEnd and the
 * shared calendar, which attemptSubmit reads later. attemptSubmit either returns the request to
 * the host activity in group mode, or sends it through the view model and handles the reply in
 * onCreateOrderResult.
 */
package com.galvoria.client.ui.create_order

import android.app.Activity
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import app.createorder.CustomerSuggestionResultHandler
import app.createorder.ServicePlanClickListener
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.databinding.FragmentCreateOrderBinding
import com.galvoria.client.ui.fragments.CustomerSuggestionDialog
import com.galvoria.client.util.ext.applyThemeColor
import com.galvoria.client.util.ext.applyThemeColorTint
import com.galvoria.client.util.ext.hide
import com.galvoria.client.util.ext.remove
import com.galvoria.client.util.ext.show
import com.galvoria.client.util.ui.toasts.ToastUtil
import evlaria.content.customer.CustomerActionResult
import evlaria.content.tasks.CreateOrderResult
import evlaria.logging.BringgLog
import evlaria.models.Customer
import evlaria.models.Task.TASK_TYPE_ID_DROP_OFF
import evlaria.models.Task.TASK_TYPE_ID_PICKUP
import evlaria.models.configuration.DynamicAddTaskConfig
import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint
import evlaria.tasks.CreateTaskRequest
import evlaria.util.TimeUtil
import evlaria.util.event.EventObserver
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

class CreateOrderFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDetach. Every member reads it with !!, so any call
     * outside that span throws a NullPointerException.
     */
    var binding: FragmentCreateOrderBinding? = null
    /**
     * Taken from the view model in onViewCreated. When it is not null, attemptSubmit works in
     * group mode. It also supplies the pre-filled external id and title.
     */
    var task: Task? = null
    /**
     * The last waypoint of the existing task. It pre-fills the address, customer name, zip code,
     * time window and scheduled time. It is null when there is no task.
     */
    var lastWayPoint: Waypoint? = null
    /**
     * Scan codes from the view model. More than one code forces group mode. Exactly one code is
     * pre-filled into the scan field.
     */
    var scanStrings: Array<String>? = null
    /**
     * Set as soon as a lookup succeeds, before the user accepts the suggestion. Its id goes on the
     * request. While it is set, email searches are skipped, and so are id or phone searches for
     * unchanged values.
     */
    var customer: Customer? = null
    /**
     * Epoch milliseconds, with 0 meaning unset. It comes from the last waypoint or from the
     * start-time picker. timeWindowEnd below follows the same rule for the end-time picker.
     */
    var timeWindowStart: Long = 0
    var timeWindowEnd: Long = 0
    /**
     * Added to the request only when it is not null.
     */
    var servicePlanId: Long? = null
    /**
     * Shared by the date picker, the scheduled-time picker and attemptSubmit. It stays null until
     * one of those pickers fires, so scheduledAt is left off the request until then.
     */
    var calendar : Calendar? = null

    /**
     * Scoped to the activity, so the view model is shared with the host activity and outlives this
     * fragment's view.
     */
    private val viewModel: CreateOrderViewModel by activityViewModels()

    /**
     * Gives null for a null or empty array, and otherwise the first element. For example, ["A",
     * "B"] gives "A".
     */
    val firstScanString: String?
        get() = if (!scanStrings.isNullOrEmpty()) scanStrings?.get(0) else null


    /**
     * Returns the text as typed, with no whitespace removed. Only an empty field is turned into
     * null, so builder setters get null for fields the user left blank.
     */
    fun getTrimmedText(text: EditText): String? {
        return if (text.text.isNullOrEmpty()) null else text.text.toString()
    }

    /**
     * Called when a lookup or a create request ends, so the user can submit again.
     */
    fun showSubmitButton() {
        binding!!.bottomLayout.progressBar.remove()
        binding!!.bottomLayout.btnSubmit.show()
        binding!!.bottomLayout.btnSubmit.isEnabled = true
    }

    /**
     * Hides and disables submit while a lookup or a create request is in flight, so a second tap
     * cannot start another one.
     */
    fun showProgress() {
        binding!!.bottomLayout.progressBar.show()
        binding!!.bottomLayout.btnSubmit.hide()
        binding!!.bottomLayout.btnSubmit.isEnabled = false
    }

    fun attemptSubmit() {
        // The address is the only required field. The error colours are set to the box's current
        // stroke colour rather than to a separate error colour.
        if (binding!!.editOrderDetails.addressAutocomplete.text.isNullOrEmpty()) {
            BringgLog.error(TAG, "address field is empty")
            binding!!.editOrderDetails.addressLayout.apply {
                val colorList = ColorStateList.valueOf(boxStrokeColor)
                setBoxStrokeErrorColor(colorList)
                setErrorTextColor(colorList)
                isErrorEnabled = true
                error = BringgResources.getString(R.string.error_field_required)
            }
            // Returns before anything is built, so nothing is sent. The error is cleared when the
            // address field gets focus again.
            return
        }

        val builder = CreateTaskRequest.Builder()
        builder.externalId(getTrimmedText(binding!!.editOrderDetails.externalId))
        builder.title(getTrimmedText(binding!!.editOrderDetails.title))
        builder.address(getTrimmedText(binding!!.editOrderDetails.addressAutocomplete))
        builder.secondLineAddress(getTrimmedText(binding!!.editOrderDetails.addressSecondLine))
        builder.customerName(getTrimmedText(binding!!.editOrderDetails.customerName))
        builder.customerEmail(getTrimmedText(binding!!.editOrderDetails.customerEmail))
        builder.customerPhone(getTrimmedText(binding!!.editOrderDetails.customerPhone))
        builder.zipCode(getTrimmedText(binding!!.editOrderDetails.zipcode))
        // A typed scan code wins over a scanned one. For example, an empty field with scanStrings
        // ["X1", "X2"] gives scanCode "X1".
        val scanCode = getTrimmedText(binding!!.editOrderDetails.scanCode)
        builder.scanCode(if (scanCode.isNullOrEmpty()) firstScanString else scanCode)
        // Customer id, scheduled time and service plan are set only when present, so the builder's
        // defaults apply otherwise.
        customer?.let { builder.customerId(it.id) }
        calendar?.let { builder.scheduledAt(it.time) }
        servicePlanId?.let { builder.servicePlanId(it) }
        // A value of zero or below means "not set", so the request gets no time window bound at
        // all rather than one at the epoch. This relies on the waypoint returning a value of zero or
        // below when it has no bound.
        if (timeWindowStart > 0L) {
            builder.timeWindowStart(Date(timeWindowStart))
        }
        if (timeWindowEnd > 0L) {
            builder.timeWindowEnd(Date(timeWindowEnd))
        }
        // Deliver maps to the drop-off type and type id. Any other id maps to pickup, including -1
        // when nothing is checked.
        val checkedRadioButtonId =
            binding!!.viewAddTaskRadioWayPointType.pickupDropOffOption.checkedRadioButtonId
        builder.taskType(if (checkedRadioButtonId == R.id.radio_button_deliver) Waypoint.DROP_OFF_TYPE else Waypoint.PICKUP_TYPE)
        builder.taskTypeId(if (checkedRadioButtonId == R.id.radio_button_deliver) TASK_TYPE_ID_DROP_OFF else TASK_TYPE_ID_PICKUP)
        // Address details from the autocomplete view are added only when it holds them.
        binding!!.editOrderDetails.addressAutocomplete.addressDetails?.let { builder.addressDetails(it) }
        val request = builder.build()

        // For example, task null with two scan strings gives true, and task null with one scan
        // string gives false.
        val groupMode = task != null || (scanStrings != null && scanStrings!!.size > 1)
        BringgLog.info(TAG, "submitTask, groupMode=$groupMode, customer=$customer, createTaskRequest=$request")
        if (groupMode) {
            // In group mode the request is handed back to the calling activity instead of being sent here
            activity?.apply {
                // The caller has to treat RESULT_CODE_SHOULD_GROUP_TASKS as meaning that a request
                // is waiting in the "create_task_request" extra. The extra is put on the activity's
                // own intent before that intent is returned as the result data.
                setResult(CreateOrderActivity.RESULT_CODE_SHOULD_GROUP_TASKS, intent.putExtra("create_task_request", request))
                finish()
            }
        } else {
            // The result does not come back here. It arrives through the createOrderResult
            // observer registered in onViewCreated.
            showProgress()
            viewModel.createTask(request)
        }
    }

    /**
     * Undoes the error state that attemptSubmit sets on an empty address.
     */
    fun clearError(layout: TextInputLayout) {
        layout.error = null
        layout.isErrorEnabled = false
    }

    /**
     * Name and address are always overwritten, even with null when the customer lacks them. Phone,
     * email and customer id are filled only when empty, so values the user typed are kept.
     */
    fun fillCustomerDetails() {
        binding!!.editOrderDetails.apply {
            customerName.setText(customer?.name)
            addressAutocomplete.setText(customer?.address)
            if (customerPhone.text.isNullOrEmpty()) {
                customerPhone.setText(customer?.phone)
            }
            if (customerEmail.text.isNullOrEmpty()) {
                customerEmail.setText(customer?.email)
            }
            if (customerId.text.isNullOrEmpty()) {
                customerId.setText(customer?.externalId)
            }
        }
    }

    /**
     * The chosen hour and minute are applied to today's date in the default time zone, or for the
     * scheduled time to the date already held in the shared calendar. For example, choosing 14:30
     * gives today at 14:30, which is shown as "02:30 PM". Seconds and milliseconds keep their
     * current values. Only the scheduled time pick updates the shared calendar read as scheduledAt.
     */
    fun getFormattedTime(viewId: Int, hour: Int, minute: Int): String {
        val dateFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())
        val isWindow = viewId == binding!!.editOrderDetails.startTimeWindow.id || viewId == binding!!.editOrderDetails.endTimeWindow.id
        // Window times use a fresh calendar, so they never touch the scheduled date. Any other
        // view id reuses the shared calendar, or creates it and stores it.
        val cal = if (isWindow) GregorianCalendar.getInstance() else (calendar ?: GregorianCalendar.getInstance()).also { calendar = it }
        cal.set(Calendar.HOUR_OF_DAY, hour)
        cal.set(Calendar.MINUTE, minute)
        val time: Long? = cal.timeInMillis
        // Only the two window fields keep the millisecond value in a field. A scheduled-time pick
        // is kept only through the shared calendar.
        if (viewId == binding!!.editOrderDetails.startTimeWindow.id) {
            timeWindowStart = time ?: 0L
        } else if (viewId == binding!!.editOrderDetails.endTimeWindow.id) {
            timeWindowEnd = time ?: 0L
        }
        // DateFormat.format accepts a Number as epoch milliseconds, so the Long is formatted
        // directly.
        return dateFormat.format(time)
    }

    /**
     * On success, the created task is registered locally, the activity gets RESULT_OK with a
     * "taskId" extra, and it finishes. On error, the activity gets RESULT_CANCELED but stays open,
     * so the user can correct the form and submit again.
     */
    private fun onCreateOrderResult(result: CreateOrderResult) {
        when (result) {
            is CreateOrderResult.Success ->
                result.run {
                    // Inside run, `this` is the result, so fragment members are reached through
                    // this@CreateOrderFragment.
                    val orderId = this.task.id
                    val scanString = this@CreateOrderFragment.firstScanString
                    BringgLog.info(
                        TAG,
                        "onOrderCreated, task.isValid = true, KEY_SCAN_STRING = $scanString" +
                                ", activityInForeground=${this@CreateOrderFragment.isVisible}"
                    )
                    (task as? Task)?.let { orderCreated ->
                        (requireActivity().application as BringgApp).contentManager.addLocallyCreatedTask(orderCreated)
                    }

                    // The button is restored only when the view is visible, since the activity
                    // finishes right after.
                    if (this@CreateOrderFragment.isVisible) {
                        this@CreateOrderFragment.showSubmitButton()
                    }

                    activity?.apply {
                        setResult(Activity.RESULT_OK, intent.putExtra("taskId", orderId))
                        finish()
                    }
                }
            is CreateOrderResult.Error -> {
                result.run {

                    BringgLog.info(
                        TAG,
                        "onOrderCreationFailed,  message = $error" +
                                ", activityInForeground=${this@CreateOrderFragment.isVisible}"
                    )
                    // The result code is set even while not visible, so a caller sees a cancel if
                    // the activity later finishes.
                    activity?.setResult(Activity.RESULT_CANCELED)
                    if (this@CreateOrderFragment.isVisible) {
                        this@CreateOrderFragment.showSubmitButton()
                        // A null or empty error message falls back to the generic "task not
                        // created" string.
                        if (error.isNullOrEmpty()) {
                            ToastUtil.showToast(context, R.string.error_task_not_created, Toast.LENGTH_SHORT)
                        } else ToastUtil.showToast(context, error, Toast.LENGTH_SHORT)
                    }
                }
            }
        }
    }

    /**
     * Only restores the submit button. A failed lookup shows no message and leaves the form as it
     * was.
     */
    fun onCustomerRequestFailed() {
        BringgLog.info(TAG, "customer request failed , activityInForeground=$isVisible")
        if (isVisible) {
            showSubmitButton()
        }
    }

    /**
     * Results that arrive while the fragment is not visible are dropped. Otherwise the found
     * customer is stored right away, before the user accepts the suggestion. fillCustomerDetails
     * only runs once the dialog's positive button fires.
     */
    fun onCustomerResult(foundCustomer: Customer) {
        if (!isVisible) {
            BringgLog.error(
                TAG,
                "got customer response after activity is not in foreground anymore, response is ignored"
            )
        } else {
            // Restores the button before the dialog opens, because the lookup put the form into
            // progress state.
            showSubmitButton()
            customer = foundCustomer
            val dialog = CustomerSuggestionDialog.newInstance(foundCustomer)
            // The dialog's action is observed with this fragment as the lifecycle owner.
            // CustomerSuggestionResultHandler gets both the fragment and the dialog.
            dialog.getAction().observe(this, EventObserver(CustomerSuggestionResultHandler(this, dialog)))
            dialog.show(childFragmentManager, CustomerSuggestionDialog.TAG)
        }
    }

    /**
     * Unlike id and phone, email starts a search only while no customer is set. A changed email
     * starts no new lookup once a customer is known.
     */
    fun searchCustomerByEmail(email: String) {
        if (customer == null) {
            showProgress()
            viewModel.searchCustomerByEmail(email).observe(this, Observer { foundCustomer ->
                if (foundCustomer is CustomerActionResult.Success) onCustomerResult(foundCustomer.customer) else onCustomerRequestFailed()
            })
        }
    }

    /**
     * For example, if the customer's externalId is "C1" and the user enters "C1" again, no request
     * is made. A different id searches again.
     */
    fun searchCustomerById(id: String) {
        val current = customer
        if (current == null || id != current.externalId) {
            showProgress()
            viewModel.searchCustomerById(id).observe(this, Observer { foundCustomer ->
                if (foundCustomer is CustomerActionResult.Success) onCustomerResult(foundCustomer.customer) else onCustomerRequestFailed()
            })
        }
    }

    /**
     * Same rule as the id search, compared against the current customer's phone.
     */
    fun searchCustomerByPhone(phone: String) {
        val current = customer
        if (current == null || phone != current.phone) {
            showProgress()
            viewModel.searchCustomerByPhone(phone).observe(this, Observer { foundCustomer ->
                if (foundCustomer is CustomerActionResult.Success) onCustomerResult(foundCustomer.customer) else onCustomerRequestFailed()
            })
        }
    }

    fun showDatePicker(title: String, view: TextView) {
        val builder = MaterialDatePicker.Builder.datePicker().setTitleText(title)
            .setTheme(R.style.FormDatePicker)
        val picker = builder.build()
        // The selection is a UTC epoch value in milliseconds. Its day is copied into the shared
        // calendar read as scheduledAt.
        picker.addOnPositiveButtonClickListener { selection ->
            val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = selection }
            val cal = calendar ?: GregorianCalendar.getInstance()
            // This set call changes only year, month and day, so a time already picked into the
            // calendar is kept. Reading the fields in UTC keeps the picked day from shifting by
            // the local offset.
            cal.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH))
            calendar = cal
            // Formatted in UTC as well, so the displayed day matches the day that was picked.
            view.text = DateFormat.getDateInstance().apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(selection))
        }
        // The title doubles as the fragment tag.
        picker.show(childFragmentManager, title)
    }

    fun showTimePicker(title: String, view: TextView) {
        // The picker uses a 24-hour clock, while getFormattedTime displays the result in the
        // 12-hour "hh:mm a" pattern.
        val builder = MaterialTimePicker.Builder().setTimeFormat(TimeFormat.CLOCK_24H).setTitleText(title)
        val picker = builder.build()
        picker.addOnPositiveButtonClickListener {
            // The field's view id tells getFormattedTime whether this is the window start, the
            // window end or the scheduled time.
            view.text = getFormattedTime(view.id, picker.hour, picker.minute)
        }
        picker.show(childFragmentManager, title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflated without attaching to the container. The fragment machinery adds the returned
        // root.
        binding = FragmentCreateOrderBinding.inflate(inflater, container, false)

        return binding?.root
    }


    override fun onDetach() {
        super.onDetach()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read before the config loop, because the pre-fill branches use task, lastWayPoint and
        // scanStrings.
        task = viewModel.task
        lastWayPoint = task?.lastWayPoint
        scanStrings = viewModel.scanStrings

        val dynamicAddTaskConfig: DynamicAddTaskConfig =
            ((requireActivity().application) as BringgApp).config.dynamicAddTaskConfig

        // Each listed name shows and themes its layout. Names that match no branch are skipped.
        // The loop follows the config's order.
        dynamicAddTaskConfig.fieldsList.forEach {
            when (it) {
                "customer_id" -> {
                    binding!!.editOrderDetails.apply {
                        customerIdLayout.show()
                        customerIdLayout.applyThemeColor()
                        customerId.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                            if (!hasFocus) {
                                // The lookup runs when the field loses focus and holds text.
                                getTrimmedText(customerId)?.let { id -> searchCustomerById(id) }
                            }
                        }
                    }
                }
                "address" -> {
                    binding!!.editOrderDetails.apply {
                        addressLayout.show()
                        addressLayout.applyThemeColor()
                        addressSecondLineLayout.show()
                        addressSecondLineLayout.applyThemeColor()
                        // Initialised with the app's presenter provider before the waypoint
                        // address is written into it.
                        addressAutocomplete.init(((requireActivity().application) as BringgApp).presenterProvider)
                        addressAutocomplete.setText(lastWayPoint?.address)
                        addressSecondLine.setText(lastWayPoint?.secondLineAddress)
                        // Getting focus clears the required-field error from a failed submit.
                        addressAutocomplete.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                            if (hasFocus) {
                                clearError(addressLayout)
                            }
                        }

                    }
                }
                "customer_name" -> {
                    binding!!.editOrderDetails.apply {
                        customerNameLayout.show()
                        customerNameLayout.applyThemeColor()
                        customerName.setText(lastWayPoint?.customerName)
                    }
                }
                "phone" -> {
                    binding!!.editOrderDetails.apply {
                        customerPhoneLayout.show()
                        customerPhoneLayout.applyThemeColor()
                        customerPhone.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                            if (!hasFocus) {
                                getTrimmedText(v as EditText)?.let { phone -> searchCustomerByPhone(phone) }
                            }
                        }
                    }
                }
                "email" -> {
                    binding!!.editOrderDetails.apply {
                        customerEmailLayout.show()
                        customerEmailLayout.applyThemeColor()
                        customerEmail.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                            if (!hasFocus) {
                                getTrimmedText(v as EditText)?.let { email -> searchCustomerByEmail(email) }
                            }
                        }
                    }
                }
                "zipcode" -> {
                    binding!!.editOrderDetails.apply {
                        zipcodeLayout.show()
                        zipcodeLayout.applyThemeColor()
                        zipcode.setText(lastWayPoint?.zipCode)
                    }
                }
                "external_id" -> {binding!!.editOrderDetails.apply {
                    externalIdLayout.show()
                    externalIdLayout.applyThemeColor()
                    externalId.setText(task?.externalId)
                }}
                "time_window" -> {
                    binding!!.editOrderDetails.apply {
                        timeWindowLayout.show()
                        startTimeWindowLayout.show()
                        startTimeWindowLayout.applyThemeColor()
                        // A focus gain opens the picker, so the picker reopens each time focus
                        // enters this field.
                        startTimeWindow.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                            if (hasFocus) {
                                showTimePicker(startTimeWindowLayout.hint.toString(), v as TextView)
                            }
                        }
                        // The text comes from the waypoint's formatted value. The millisecond
                        // bound comes from the waypoint, or is 0 when there is none.
                        startTimeWindow.setText(lastWayPoint?.timeFormattedNoEarlierThan)
                        timeWindowStart = lastWayPoint?.timeWindowStart ?: 0L
                        endTimeWindowLayout.show()
                        endTimeWindowLayout.applyThemeColor()
                        // Same focus-driven picker as the start field, writing into timeWindowEnd
                        // through getFormattedTime.
                        endTimeWindow.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                            if (hasFocus) {
                                showTimePicker(endTimeWindowLayout.hint.toString(), v as TextView)
                            }
                        }
                        endTimeWindow.setText(lastWayPoint?.timeFormattedNoLaterThan)
                        timeWindowEnd = lastWayPoint?.timeWindowEnd ?: 0L
                    }
                }

                "scheduled_at" -> {
                    binding!!.editOrderDetails.apply {
                        scheduledAtLayout.show()
                        scheduledAtDateLayout.show()
                        scheduledAtDateLayout.applyThemeColor()
                        scheduledAtTimeLayout.show()
                        scheduledAtTimeLayout.applyThemeColor()

                        // The waypoint's scheduled time fills only the text fields, not the shared
                        // calendar. So scheduledAt is sent only after the user picks a date or a
                        // time.
                        lastWayPoint?.scheduledAt?.let {
                            scheduledAtTime.setText(TimeUtil.getReadableDateFormatMinutes(it))
                            scheduledAtDate.setText(TimeUtil.getFormatDayMonthYear(it))
                        }
                        scheduledAtTime.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                            if (hasFocus) {
                                showTimePicker(scheduledAtTimeLayout.hint.toString(), v as TextView)
                            }
                        }
                        scheduledAtDate.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                            if (hasFocus) {
                                showDatePicker(scheduledAtDateLayout.hint.toString(), v as TextView)
                            }
                        }
                    }
                }
                "service_plan" -> {
                    // A null or empty plan list removes the layout instead of showing an empty
                    // dropdown.
                    val plans = (requireActivity().application as BringgApp)
                        .config.servicePlanProvider.servicePlans

                    if (plans.isNullOrEmpty()) {
                        binding!!.editOrderDetails.servicePlanLayout.remove()
                    } else {
                        binding!!.editOrderDetails.servicePlanLayout.let {
                            it.show()
                            it.applyThemeColor()
                        }

                        // The adapter lists the plans with the form dropdown item layout.
                        binding!!.editOrderDetails.servicePlan.setAdapter(ArrayAdapter(binding!!.editOrderDetails.servicePlan.context, R.layout.form_dropdown_list_item, plans))
                        // ServicePlanClickListener receives this fragment and the same plan list
                        // the adapter shows.
                        binding!!.editOrderDetails.servicePlan.setOnItemClickListener(ServicePlanClickListener(this, plans))
                    }
                }
                "scan" -> {
                    binding!!.editOrderDetails.apply {
                        scanCodeLayout.show()
                        scanCodeLayout.applyThemeColor()
                        // Exactly one code is pre-filled. More than one leaves the field empty,
                        // since submit then runs in group mode. None only logs.
                        when {
                            scanStrings?.size == 1 -> scanCode.setText(scanStrings!![0])
                            scanStrings.isNullOrEmpty() -> BringgLog.info(
                                TAG,
                                "initScanCodeField() isDynamicField = true ,scanStrings = empty"
                            )
                        }
                    }
                }
                "title" -> {
                    binding!!.editOrderDetails.apply {
                        titleLayout.show()
                        titleLayout.applyThemeColor()
                        // Pre-filled from the existing task's title, or left empty when there is
                        // no task.
                        title.setText(task?.title)
                    }
                }
            }

        }



        // Tinted with the theme colour and wired to attemptSubmit, which does all validation.
        binding!!.bottomLayout.btnSubmit.apply {
            applyThemeColorTint()
            text = BringgResources.getString(R.string.submit_task)
            setOnClickListener { attemptSubmit() }
        }

        // Observed with the fragment itself as the lifecycle owner. Every create result, success
        // or error, is routed to onCreateOrderResult.
        viewModel.createOrderResult.observe(this, Observer {
            onCreateOrderResult(it)
        }
        )
    }
    companion object {
        /**
         * Log tag for every BringgLog call in this class.
         */
        const val TAG = "CreateOrderFragment"
    }
}
