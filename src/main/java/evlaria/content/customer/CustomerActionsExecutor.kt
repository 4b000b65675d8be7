/*
 * Runs the customer operations against CustomerApi off the caller's thread. Each method creates a
 * MutableLiveData and queues a Runnable on the network executor. That Runnable makes blocking API
 * calls, parses any JSON returned with Customer.fromJSON, and then switches to the main-thread
 * executor. There a CustomerRequestCallback posts Success or Error(CUSTOMER_NOT_FOUND). The
 * returned LiveData starts empty and receives one value once that work finishes. createCustomer
 * searches by email, then by phone, and only creates a customer if neither search returns one.
 */
package evlaria.content.customer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import evlaria.SDKExecutors
import evlaria.connection.http.api.CustomerApi
import evlaria.logging.BringgLog
import evlaria.models.Customer
import org.json.JSONObject

/**
 * The api calls return a JSONObject, or null when no customer comes back. The executors provide
 * the background and main-thread queues.
 */
class CustomerActionsExecutor(
        private val api: CustomerApi,
        private val sdkExecutors: SDKExecutors) : CustomerActions {

    companion object {
        /**
         * The tag attached to every log line written by this class.
         */
        const val TAG = "CustomerActionsExecutor"
    }

    override fun createCustomer(request: CreateCustomerRequest): LiveData<CustomerActionResult> {
        val resultLiveData = MutableLiveData<CustomerActionResult>()
        sdkExecutors.network().execute(
                object: Runnable{
                    override fun run() {
                        // json stays null until a step returns a customer. query records which
                        // step ran last, so the log can name it.
                        var json: JSONObject? = null
                        var query = ""
                        // A null or blank email skips the email search entirely.
                        if (!request.email.isNullOrBlank()) {
                            json = api.searchCustomerByEmail(request.email)
                            query = "search by mail"
                        }
                        // The phone search runs only when the email step did not run or returned
                        // nothing.
                        if (json == null && !request.phone.isNullOrBlank()) {
                            json = api.searchCustomerByPhone(request.phone)
                            query = "search by phone"
                        }
                        // The customer is created only when both searches were skipped or came
                        // back empty.
                        if (json == null) {
                            BringgLog.info(TAG, "data=$request")
                            json = api.createCustomer(request)
                            query = "create new customer"
                        }

                        // postValue may be called from any thread. The value reaches observers on
                        // the main thread.
                        val callback = object: CustomerRequestCallback{
                            override fun onCustomerRequestFailed() {
                                resultLiveData.postValue(CustomerActionResult.Error(CustomerActionResult.ErrorCode.CUSTOMER_NOT_FOUND))
                            }

                            override fun onCustomerResult(customer: Customer) {
                                resultLiveData.postValue(CustomerActionResult.Success(customer))
                            }
                        }
                        // A null result from createCustomer also lands here. It is reported as
                        // CUSTOMER_NOT_FOUND, because this is the only error code.
                        if (json == null) {
                            BringgLog.info(TAG, "no customer returned from api for query [$query]")
                            sdkExecutors.mainThread().execute { callback.onCustomerRequestFailed() }
                        } else {
                            // Parsing happens on the network thread. Only the finished Customer is
                            // handed to the main thread.
                            val customer = Customer.fromJSON(json)
                            BringgLog.info(TAG, "got customer from api for query [$query], customer=$customer")
                            sdkExecutors.mainThread().execute { callback.onCustomerResult(customer) }
                        }
                    }
                }
        )


        // Returns immediately, before the Runnable has run, so callers must observe the LiveData
        // to get the result.
        return resultLiveData
    }

    /**
     * Makes a single lookup by email and reports the result the same way createCustomer does, but
     * never creates a customer.
     */
    override fun searchCustomerByEmail(email: String): LiveData<CustomerActionResult> {
        BringgLog.info(TAG, "calling search customer for email [$email]")
        val resultLiveData = MutableLiveData<CustomerActionResult>()
        sdkExecutors.network().execute(
                object: Runnable{
                    override fun run() {
                        val json = api.searchCustomerByEmail(email)
                        val callback = object: CustomerRequestCallback{
                            override fun onCustomerRequestFailed() {
                                resultLiveData.postValue(CustomerActionResult.Error(CustomerActionResult.ErrorCode.CUSTOMER_NOT_FOUND))
                            }

                            override fun onCustomerResult(customer: Customer) {
                                resultLiveData.postValue(CustomerActionResult.Success(customer))

                            }
                        }
                        // A null response is the only failure path. An exception thrown by the api
                        // or by parsing is not caught here.
                        if (json == null) {
                            BringgLog.info(TAG, "no customer returned from api for query [$email]")
                            sdkExecutors.mainThread().execute { callback.onCustomerRequestFailed() }
                        } else {
                            val customer = Customer.fromJSON(json)
                            BringgLog.info(TAG, "got customer from api for query [$email], customer=$customer")
                            sdkExecutors.mainThread().execute { callback.onCustomerResult(customer) }
                        }
                    }
                }
        )


        return resultLiveData
    }

    /**
     * The id is passed to the api unchanged. The log line calls it an externalId.
     */
    override fun searchCustomerById(customerId: String): LiveData<CustomerActionResult> {
        BringgLog.info(TAG, "calling search customer for externalId [$customerId]")
        val resultLiveData = MutableLiveData<CustomerActionResult>()
        sdkExecutors.network().execute(
                object: Runnable{
                    override fun run() {
                        val json = api.searchCustomerById(customerId)
                        val callback = object: CustomerRequestCallback{
                            override fun onCustomerRequestFailed() {
                                resultLiveData.postValue(CustomerActionResult.Error(CustomerActionResult.ErrorCode.CUSTOMER_NOT_FOUND))
                            }

                            override fun onCustomerResult(customer: Customer) {
                                resultLiveData.postValue(CustomerActionResult.Success(customer))

                            }
                        }
                        if (json == null) {
                            BringgLog.info(TAG, "no customer returned from api for query [$customerId]")
                            sdkExecutors.mainThread().execute { callback.onCustomerRequestFailed() }
                        } else {
                            val customer = Customer.fromJSON(json)
                            BringgLog.info(TAG, "got customer from api for query [$customerId], customer=$customer")
                            sdkExecutors.mainThread().execute { callback.onCustomerResult(customer) }
                        }
                    }
                }
        )


        return resultLiveData
    }

    /**
     * Makes a single lookup by phone, with the same threading and result mapping as the email
     * search.
     */
    override fun searchCustomerByPhone(phone: String): LiveData<CustomerActionResult> {
        BringgLog.info(TAG, "calling search customer for phone [$phone]")
        val resultLiveData = MutableLiveData<CustomerActionResult>()
        sdkExecutors.network().execute(
                object: Runnable{
                    override fun run() {
                        val json = api.searchCustomerByPhone(phone)
                        val callback = object: CustomerRequestCallback{
                            override fun onCustomerRequestFailed() {
                                resultLiveData.postValue(CustomerActionResult.Error(CustomerActionResult.ErrorCode.CUSTOMER_NOT_FOUND))
                            }

                            override fun onCustomerResult(customer: Customer) {
                                resultLiveData.postValue(CustomerActionResult.Success(customer))

                            }
                        }
                        if (json == null) {
                            BringgLog.info(TAG, "no customer returned from api for query [$phone]")
                            sdkExecutors.mainThread().execute { callback.onCustomerRequestFailed() }
                        } else {
                            val customer = Customer.fromJSON(json)
                            BringgLog.info(TAG, "got customer from api for query [$phone], customer=$customer")
                            sdkExecutors.mainThread().execute { callback.onCustomerResult(customer) }
                        }
                    }
                }
        )


        return resultLiveData
    }

}
