package evlaria.connection.http.api

import evlaria.models.Home

/**
 * Api to perform teams related request.
 */
interface TeamsApi {
    /**
     * Returns list of home points for the driver.
     */
    fun getTeams(): List<Home>?
}
