/*
 * Resolves which teams a driver can work with, preferring teams loaded from the teams API and
 * falling back to the home list in the configuration. An in-memory map keyed by id serves
 * single-team lookups; it is rebuilt by each getTeams call. The selected team id is held only in
 * memory.
 */
package evlaria.content.teams

import evlaria.connection.http.api.TeamsApi
import evlaria.logging.BringgLog
import evlaria.models.Home
import evlaria.providers.ConfigProvider
import evlaria.providers.ShiftProvider
import evlaria.util.ext.isValidId

internal class DefaultTeamRepository(private val teamsApi: TeamsApi,
                                     private val configProvider: ConfigProvider,
                                     private val shiftProvider: ShiftProvider) : TeamRepository {
    /**
     * Null means no team is selected; it is set only by selectTeam and cleared only by
     * clearTeamSelection.
     */
    private var selectedTeamId: Long? = null
    /**
     * Built from the configuration's home list on first access. A later getTeams call clears it
     * and refills it, so lookups reflect the last loaded list. For duplicate ids the last home
     * wins.
     */
    private val teamsById: MutableMap<Long, Home> by lazy { homes.associateByTo(mutableMapOf()) { it.id } }
    /**
     * Re-read from the configuration on every access rather than cached.
     */
    private val homes: List<Home>
        get() = configProvider.configuration.homeList

    override fun clearTeamSelection() {
        selectedTeamId = null
    }

    override fun getActiveTeams(): List<Home> {
        val shift = shiftProvider.shift
        // With an active shift, only the shift's team is returned, if it is in the map. Otherwise,
        // including an unknown id, the full configured list is returned. The return inside apply
        // leaves the whole method.
        if (shift.isOn && shift.activeTeamId.isValidId()) {
            listOfNotNull(getTeam(shift.activeTeamId)).apply {
                if (isNotEmpty()) {
                    return this
                }
            }
        }
        return homes
    }

    override fun getSelectedTeamId(): Long? = selectedTeamId

    override fun getTeam(id: Long): Home? = teamsById[id]

    override suspend fun getTeams(): List<Home> {
        var teams = teamsApi.getTeams()
        // A null or empty response falls back to the configured homes, so the map is never emptied
        // by a failed load.
        if (teams == null || teams.isEmpty()) {
            teams = homes
        }
        // The map is cleared, not merged, so ids missing from the new list stop resolving in
        // getTeam.
        teamsById.apply {
            clear()
            putAll(teams.associateBy { it.id })
        }
        return teams
    }

    override fun selectTeam(id: Long) {
        BringgLog.info("TeamRepository", "selectTeam() called with: id = [$id]")
        selectedTeamId = id
    }
}
