/*
 * Implements the payments history API on BaseApiManager's connection: each period method sends a
 * GET to its fixed path and passes the wrapped response to one shared parser. The parser returns
 * null for a missing or failed response, otherwise deserializes the body's "result" object with
 * the injected Gson, logging and returning null if that throws. Callers therefore see null both
 * for transport failures and for malformed payloads.
 */
package evlaria.history.payments

import android.util.Log
import com.google.gson.Gson
import evlaria.ErrorCallback
import evlaria.connection.http.api.BaseApiManager
import evlaria.connection.http.base.HttpConnectionManager
import evlaria.connection.http.models.WrappedResponse
import evlaria.controllers.LastLocationProvider
import evlaria.history.payments.models.PaymentsHistoryResponse
import evlaria.util.annotations.Mockable

/**
 * API manager for fetching Payments history.
 *
 * @property connection                       HttpConnectionManager instance  {@see HttpConnectionManager}
 * @property locationProvider                 provider for last available location
 * @property errorCallback                    callback for Api call  of [ErrorCallback]
 * @property gson                             gson parser for embedded fields responses
 *
 */
@Mockable
open class PaymentsHistoryApiManager(
    connection: HttpConnectionManager,
    locationProvider: LastLocationProvider,
    errorCallback: ErrorCallback,
    private val gson:Gson
) : BaseApiManager(connection, locationProvider, errorCallback), PaymentsHistoryApi {

    private fun handleResponse(response: WrappedResponse?): PaymentsHistoryResponse? {
        // Both the transport-level success flag and the body-level isSuccessResponse check must
        // pass before the body is read.
        if (response == null || !response.success() || !isSuccessResponse(response.jsonContent)) {
            return null
        }

        return try {
            // Any failure while reading "result" or mapping it is caught below, so a bad payload
            // returns null instead of propagating to the caller.
            gson.fromJson(response.jsonContent.optJSONObject("result").toString(), PaymentsHistoryResponse::class.java)
        } catch (e: Exception) {
            Log.e(TAG, "handleResponse error: invalid json response", e)
            null
        }
    }

    override fun getDailyPaymentsHistory(): PaymentsHistoryResponse? {
        // The three period methods pass the same 0L second argument and differ only in the path
        // constant.
        return handleResponse(connection.sendAPIGetRequest(PaymentsHistoryApi.PAYMENTS_HISTORY_DAILY_PATH, 0L))
    }

    override fun getMonthlyPaymentsHistory(): PaymentsHistoryResponse? {
        return handleResponse(connection.sendAPIGetRequest(PaymentsHistoryApi.PAYMENTS_HISTORY_MONTHLY_PATH, 0L))
    }

    override fun getWeeklyPaymentsHistory(): PaymentsHistoryResponse? {
        return handleResponse(connection.sendAPIGetRequest(PaymentsHistoryApi.PAYMENTS_HISTORY_WEEKLY_PATH, 0L))
    }

    companion object {
        const val TAG = "PaymentsHistoryApi"
    }
}
