package evlaria.connection.http.api

import evlaria.models.Vehicle

/**
 * Generic class to hold vehicle related requests.
 */
interface VehiclesApi {
    /**
     * Returns list of vehicles for the driver.
     */
    fun getVehicles(): List<Vehicle>?

    /**
     * Marks the vehicle as vehicle in use by the driver.
     *
     * @param vehicleId Vehicle id.
     * @return Whether marking was successful.
     */
    fun updateVehicle(vehicleId: Long): Boolean
}
