/*
 * Fetches the client configuration with a synchronous GET to the configuration path. The response
 * is wrapped together with its path in ResponseData and passed through the general handler
 * inherited from BaseApiManager. No callback is passed, so the JSON that handler returns is the
 * only result, and it may be null.
 */
package evlaria.connection.http.api

import androidx.annotation.WorkerThread
import evlaria.ErrorCallback
import evlaria.connection.http.base.HttpConnectionManager
import evlaria.controllers.LastLocationProvider
import evlaria.models.ResponseData
import evlaria.util.annotations.Mockable
import org.json.JSONObject

@Mockable
class ConfigurationApiManager(
    connection: HttpConnectionManager,
    locationProvider: LastLocationProvider,
    errorCallback: ErrorCallback,
) : BaseApiManager(connection, locationProvider, errorCallback), ConfigurationApi {

    companion object {
        const val CONFIG_API_PATH = "/client_configuration"
    }

    @WorkerThread
    override fun getConfiguration(): JSONObject? {
        return handleGeneralResponse(
            ResponseData(
                connection.sendAPIGetRequest(CONFIG_API_PATH, 0),
                CONFIG_API_PATH,
                null
            ),
            null
        )
    }
}
