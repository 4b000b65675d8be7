/*
 * Declares team loading, lookup and selection; the default method returns the first active team
 * passing isValid, or null.
 */
package evlaria.content.teams

import evlaria.models.Home

interface TeamRepository {
    fun getActiveTeamWithValidLocation(): Home? = getActiveTeams().find { it.isValid() }
    fun getActiveTeams(): List<Home>
    fun getSelectedTeamId(): Long?
    suspend fun getTeams(): List<Home>
    fun getTeam(id: Long): Home?
    fun selectTeam(id: Long)
    fun clearTeamSelection()
}
