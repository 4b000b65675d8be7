/*
 * Fetches the OpenID Connect login configuration over HTTP with a blocking Retrofit call. The
 * constructor builds the service once, using a client whose interceptor receives the app version
 * and package name. Each lookup executes the discovery request and returns the first config from
 * the list, or null on any failure.
 */
package evlaria.account.oidc

import android.content.Context
import androidx.annotation.WorkerThread
import evlaria.account.EndPointConfig
import evlaria.connection.http.utils.HeaderInterceptor
import evlaria.gson.util.GsonUtil
import evlaria.logging.BringgLog
import evlaria.util.Utils
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * get OpenId Connect configuration data from the remote API.
 */
internal class OpenIdConnectRemoteDataProvider(context: Context, endPointConfig: EndPointConfig) : OpenIdConnectDataProvider {

    val api: OpenIdConnectApi
    private val logTag = "OpenIdConnectProvider"


    init {
        // Falls back to a fixed host when no server is selected.
        val apiEndpoint =
            endPointConfig.selectedServerConfig?.apiEndpoint ?: "https://driver-api.example"
        val appVersion = Utils.getVersionName(context)
        val packageName = context.packageName

        // The Gson converter maps the JSON array body into the config list.
        api = Retrofit.Builder()
            .baseUrl(apiEndpoint)
            .client(
                OkHttpClient.Builder()
                    .addInterceptor(HeaderInterceptor(appVersion, packageName))
                    .build()
            )
            .addConverterFactory(GsonConverterFactory.create(GsonUtil.gson))
            .build()
            .create(OpenIdConnectApi::class.java)
    }

    /**
     * execute() blocks the calling thread, so callers must stay off the main thread.
     */
    @WorkerThread
    override fun getOpenIdConnectLoginConfig(merchantUuid: String, application: String): OpenIdConnectLoginConfig? {
        var response: Response<List<OpenIdConnectLoginConfig>?>

        val openIdConnectResponse = api.getOpenIdcConnectConfiguration(merchantUuid, application)
        try {
            response = openIdConnectResponse.execute()
            if (response.isSuccessful) {
                // Only the first element is used; an empty list or a null body gives null.
                return response.body()?.firstOrNull()
            } else BringgLog.error(logTag, "getOpenIdConnectLoginConfig: unsuccessful remote api response")
        } catch (e: Exception) {
            // Network and parsing exceptions are logged and swallowed, so they also end in the
            // null below.
            BringgLog.error(logTag, "error getting openid connect login config, error=${Utils.stackTraceToString(e)}")
        }
        return null
    }
}
