package evlaria.history.payments

import evlaria.history.payments.models.PaymentsHistoryResponse

/**
 * Each call returns null when the request fails or the response cannot be parsed.
 */
interface PaymentsHistoryApi {
    /**
     * Returns Daily payment records
     *
     * Api Endpoint: GET /driver_payment_history/daily?version=1
     *
     * @return [PaymentsHistoryResponse] or null
     */
    fun getDailyPaymentsHistory(): PaymentsHistoryResponse?

    /**
     * Returns Weekly payment records
     *
     * Api Endpoint: GET /driver_payment_history/weekly?version=1
     *
     * @return [PaymentsHistoryResponse] or null
     */
    fun getWeeklyPaymentsHistory(): PaymentsHistoryResponse?

    /**
     * Returns Monthly payment records
     *
     * Api Endpoint: GET /driver_payment_history/monthly?version=1
     *
     * @return [PaymentsHistoryResponse] or null
     */
    fun getMonthlyPaymentsHistory(): PaymentsHistoryResponse?

    companion object {
        // The API version is part of the path constant itself, so the path must not have another
        // query string appended with "?".
        const val PAYMENTS_HISTORY_DAILY_PATH = "/driver_payment_history/daily?version=1"
        const val PAYMENTS_HISTORY_WEEKLY_PATH = "/driver_payment_history/weekly?version=1"
        const val PAYMENTS_HISTORY_MONTHLY_PATH = "/driver_payment_history/monthly?version=1"
    }
}
