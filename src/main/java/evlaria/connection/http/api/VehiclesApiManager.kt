/*
 * Fetches the driver's vehicle list and marks a vehicle as the one in use, each through a
 * connection call whose response comes straight back to the method. Both methods treat three
 * things as failure: a missing response, a response whose success() is not true, and a body that
 * isSuccessResponse rejects. On failure getVehicles returns null and updateVehicle returns false.
 */
package evlaria.connection.http.api

import android.util.Log

import com.google.gson.reflect.TypeToken

import evlaria.ErrorCallback
import evlaria.connection.http.base.HttpConnectionManager
import evlaria.controllers.LastLocationProvider
import evlaria.gson.util.GsonUtil
import evlaria.models.Vehicle
import evlaria.util.annotations.Mockable

/**
 * Generic class to hold vehicle related requests.
 */
@Mockable
open class VehiclesApiManager(
    connection: HttpConnectionManager,
    locationProvider: LastLocationProvider,
    errorCallback: ErrorCallback
) : BaseApiManager(connection, locationProvider, errorCallback), VehiclesApi {
    private val TAG = "VehiclesApiManager"

    override fun getVehicles(): List<Vehicle>? {
        val response = connection.sendAPIGetRequest(PATH_GET, 0L)
        // A null response fails the first check, so response and its jsonContent can be used
        // directly below.
        if (response?.success() != true || !isSuccessResponse(response.jsonContent)) {
            return null
        }

        return try {
            val vehiclesArray = response.jsonContent.optJSONArray("vehicles")

            // A missing or empty vehicles array gives an empty list rather than null. Null
            // therefore means only a failed request or JSON that Gson cannot parse.
            if (vehiclesArray == null || vehiclesArray.length() == 0)
                emptyList()
            else
                GsonUtil.fromJson(vehiclesArray.toString(), TypeToken.getParameterized(List::class.java, 
                    Vehicle::class.java).type)
        } catch (e: Exception) {
            Log.e(TAG, "getVehicles: invalid json response", e)
            return null
        }
    }

    override fun updateVehicle(vehicleId: Long): Boolean {
        // For vehicleId 7 the PUT goes to /user/user_vehicles/7 with no body.
        val response = connection.sendAPIPutRequest("$PATH_PUT/$vehicleId", null, 0L)
        return response?.success() == true && isSuccessResponse(response.jsonContent)
    }

    companion object {
        const val PATH_GET = "/vehicles"
        const val PATH_PUT = "/user/user_vehicles"
    }
}
