/*
 * Handles the ETA requests. calcETAToDestination builds a Google Distance Matrix URL from the
 * configured key and both coordinate pairs, sends it as a blocking GET, and turns the JSON into a
 * DistanceMatrix. Failures end in null: no key, a failed request, or invalid matrix data, and only
 * the last of these also reaches errorCallback. sendETAToHome posts the computed duration and
 * distance to the server through the request queue and hands the reply to the shared general
 * handler together with the caller's callback.
 */
package evlaria.connection.http.api

import android.net.Uri
import androidx.annotation.VisibleForTesting
import com.google.gson.JsonObject
import evlaria.ApiConfigProvider
import evlaria.ErrorCallback
import evlaria.connection.http.base.HttpConnectionManager
import evlaria.connection.http.callbacks.ConnectionExecutor
import evlaria.connection.http.callbacks.HttpResponseCallback
import evlaria.connection.http.callbacks.ResponseCallback
import evlaria.connection.http.models.DistanceMatrix
import evlaria.connection.http.models.WrappedResponse
import evlaria.controllers.LastLocationProvider
import evlaria.logging.BringgLog
import evlaria.models.ResponseData
import evlaria.util.annotations.Mockable
import org.json.JSONObject

@Mockable
class ETAApiManager(
    connection: HttpConnectionManager,
    locationProvider: LastLocationProvider,
    errorCallback: ErrorCallback,
    val apiConfigProvider: ApiConfigProvider
) : BaseApiManager(connection, locationProvider, errorCallback), ETAApi {

    companion object {
        const val TAG = "ETAApiManager"

        const val PATH_CALC_ETA = "https://maps.googleapis.com/maps/api/distancematrix/json"
        const val PATH_ETA_TO_HOME = "/user/eta_home"
    }

    /**
     * An empty key returns null before any request is sent. The absolute external URL goes out
     * with FLAG_REMOVE_BASE_URL instead of the 0 used for server paths.
     */
    override fun calcETAToDestination(originLat: Double, originLng: Double, destinationLat: Double, destinationLng: Double): DistanceMatrix? {
        val googleDistanceMatrixKey = apiConfigProvider.getApiKeyConfig().getGoogleDistanceMatrixKey()

        if (googleDistanceMatrixKey.isEmpty()) {
            BringgLog.error(TAG, "Google DistanceMatrix: invalid api key, googleDistanceMatrixKey=[$googleDistanceMatrixKey]")

            return null
        }

        val urlApi = generateCalcETAUrl(googleDistanceMatrixKey, originLat, originLng, destinationLat, destinationLng)

        // the api key is masked so it does not end up in the logs
        BringgLog.debug("ApiManager", urlApi.replace(googleDistanceMatrixKey, "***"))
        val response = connection.sendAPIGetRequest(urlApi, ConnectionExecutor.FLAG_REMOVE_BASE_URL)

        // A null or unsuccessful response returns null silently. A successful one whose matrix
        // fails isDataValid is reported to errorCallback, with the matrix JSON as extra data, and
        // then also returns null.
        if (response?.success() == true) {
            val distanceMatrix = getDistanceMatrix(response.jsonContent)

            return if (distanceMatrix.isDataValid) distanceMatrix
            else {
                val responseData = ResponseData(response, urlApi, null)
                responseData.extraData = distanceMatrix.json
                errorCallback.onApiError(responseData)

                null
            }
        }

        return null
    }

    @VisibleForTesting
    fun generateCalcETAUrl(googleDistanceMatrixKey: String, originLat: Double, originLng: Double,
            destinationLat: Double, destinationLng: Double): String {
        // Query values are percent-encoded. For example, key K with origin 32.1,34.8 yields
        // "...json?key=K&units=metric&origins=32.1%2C34.8&destinations=...".
        return Uri.parse(PATH_CALC_ETA).buildUpon()
                .appendQueryParameter("key", googleDistanceMatrixKey)
                .appendQueryParameter("units", "metric")
                .appendQueryParameter("origins", "$originLat,$originLng")
                .appendQueryParameter("destinations", "$destinationLat,$destinationLng")
                .build().toString()
    }

    @VisibleForTesting
    fun getDistanceMatrix(json: JSONObject) = DistanceMatrix(json)

    /**
     * Builds a JSON body with duration, distance, the original JSON string and last_update. The
     * queued POST's reply goes to handleGeneralResponse together with the caller's callback.
     */
    override fun sendETAToHome(duration: Long, distance: Long,
            originalJson: String, isLastUpdate: Boolean, callback: ResponseCallback) {
        val jsonRequestBody = JsonObject()

        jsonRequestBody.apply {
            addProperty("duration", duration)
            addProperty("distance", distance)
            addProperty("original", originalJson)
            addProperty("last_update", isLastUpdate)
        }

        //communicate to server the ETA time.
        connection.sendAPIPostRequestByQueue(PATH_ETA_TO_HOME, jsonRequestBody, 0, object : HttpResponseCallback {
            override fun onReceive(response: WrappedResponse?) {
                handleGeneralResponse(ResponseData(response, PATH_ETA_TO_HOME, null), callback)
            }
        })
    }
}
