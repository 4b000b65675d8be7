/*
 * Checks whether the internet is reachable by requesting each public domain in turn. It returns
 * true at the first 2xx response. The one OkHttp client retries on connection failure and logs
 * traffic under the connectivity tag. Each call blocks on the network, so it belongs on a worker
 * thread.
 */
package evlaria.connection

import androidx.annotation.WorkerThread
import evlaria.connection.http.api.BringgPublicConfigurationsApi
import evlaria.connection.interfaces.ConnectivityChecker
import evlaria.logging.BringgLog
import evlaria.logging.LogTag
import evlaria.logging.logger.BringgOkHttpLogger
import java.net.UnknownHostException
import okhttp3.OkHttpClient
import okhttp3.Request

internal class BringgConnectivityChecker : ConnectivityChecker {

    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .retryOnConnectionFailure(true)
        .addInterceptor(BringgOkHttpLogger(LogTag.NETWORK_CONNECTIVITY.name).interceptor)
        .build()

    @WorkerThread
    override fun hasActiveConnection(): Boolean {
        for (domain in BringgPublicConfigurationsApi.DOMAINS) {
            val request = Request.Builder().url(domain)
                .header("Connection", "close")
                .build()

            // Any exception counts as an unreachable domain and the loop moves on to the next one.
            // Exceptions other than UnknownHostException are also reported through nonFatal.
            if (try {
                    httpClient.newCall(request).execute().use { it.isSuccessful}
            } catch (e: Exception) {
                if(e !is UnknownHostException)
                    BringgLog.nonFatal(e)
                false
            }
            ) return true
        }

        return false
    }
}
