/*
 * Drives order creation: createTask hands each request to the task actions with this view model as
 * the callback. The success and failure callbacks publish a CreateOrderResult through LiveData for
 * the screen to observe. Customer searches by email, id or phone pass straight to the customer
 * actions and return their LiveData unchanged. initData stores the task and scan strings taken
 * from the activity.
 */
package com.galvoria.client.ui.create_order

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import evlaria.TaskActions
import evlaria.content.customer.CustomerActionResult
import evlaria.content.customer.CustomerActions
import evlaria.content.tasks.CreateOrderResult
import evlaria.models.tasks.Task
import evlaria.tasks.CreateTaskCallback
import evlaria.tasks.CreateTaskRequest

class CreateOrderViewModel(private val taskActions: TaskActions, private val customerActions: CustomerActions) :
        ViewModel(),
        CreateTaskCallback {

    var scanStrings = arrayOf<String>()

    var task: Task? = null
    private val mutableCreateOrderResult: MutableLiveData<CreateOrderResult> = MutableLiveData()
    val createOrderResult: LiveData<CreateOrderResult>
        get() = mutableCreateOrderResult


    class Factory(private val taskActions: TaskActions, private val customerActions: CustomerActions) : ViewModelProvider.NewInstanceFactory() {
        /**
         * Builds a CreateOrderViewModel for any requested class, cast to T without looking at
         * modelClass.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T =

                CreateOrderViewModel(taskActions, customerActions) as T
    }

    fun createTask(createTaskRequest: CreateTaskRequest) {
        taskActions.createTask(createTaskRequest, this)
    }

    fun initData(task: Task?, scanStrings: Array<String>?) {
        this.task = task
        // A null array keeps the current value, which starts as an empty array, so scanStrings is
        // never null.
        scanStrings?.let {
            this.scanStrings = scanStrings
        }
    }

    /**
     * The callback gets evlaria.models.Task, a different type from the task field, and wraps it in
     * Success; setting value directly means both callbacks must arrive on the main thread.
     */
    override fun onTaskCreated(task: evlaria.models.Task) {
        mutableCreateOrderResult.value = CreateOrderResult.Success(task)
    }

    override fun onTaskCreationFailed(message: String?) {
        mutableCreateOrderResult.value = CreateOrderResult.Error(message)
    }

    fun searchCustomerByEmail(email: String): LiveData<CustomerActionResult> {
        return customerActions.searchCustomerByEmail(email)
    }

    fun searchCustomerById(customerId: String): LiveData<CustomerActionResult> {
        return customerActions.searchCustomerById(customerId)
    }

    fun searchCustomerByPhone(phone: String): LiveData<CustomerActionResult> {
        return customerActions.searchCustomerByPhone(phone)
    }
}
