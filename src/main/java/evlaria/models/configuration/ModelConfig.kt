/*
 * Abstract base that reads one JSON object into an id, task actions, location update intervals and
 * a set of ad hoc scan patterns. Each subclass passes the JSON key that its id is read from, and
 * callers then look up update intervals per task status.
 */
package evlaria.models.configuration

import evlaria.models.parsers.TaskActionsParser
import evlaria.util.ext.isValidRegex
import evlaria.util.ext.nonEmpty
import evlaria.util.ext.toStringList
import org.json.JSONObject

/**
 * Base model config entity.
 */
abstract class ModelConfig(json: JSONObject, paramNameID: String) {

    var id: Long = 0L
    val taskActionList: Collection<TaskActionItem>
    /**
     * Open so subclasses can change which task actions are exposed; by default it returns the
     * parsed list unchanged.
     */
    open val taskActionsList: Collection<TaskActionItem>
        get() = taskActionList

    private val locationUpdateIntervals: LocationUpdateConfiguration
    val adHocScanRegexMatchSet: Set<String>

    init {
        this.id = json.optLong(paramNameID)
        this.taskActionList = TaskActionsParser.parseActions(json.optJSONArray(PARAM_NAME_ACTION_DATA))
        this.locationUpdateIntervals = LocationUpdateConfiguration(
                json.optJSONObject(PARAM_NAME_LOCATION_FREQUENCY_UPDATE_INTERVALS_DATA))
        // A missing array or a failed string conversion leaves an empty set; blank or invalid
        // patterns are dropped and duplicates collapse.
        this.adHocScanRegexMatchSet = json.optJSONArray(PARAM_NAME_AD_HOC_SCAN_REGEX_MATCH)?.let { regexList ->
            regexList.toStringList()?.let { list ->
                list.filter {
                    it.nonEmpty() && it.isValidRegex()
                }.toSet<String>()
            }
        } ?: setOf()
    }

    /**
     * Calculates location update intervals for provided task status.
     *
     * @param taskStatus a task status.
     */
    fun getLocationUpdateIntervals(taskStatus: Int): Long? {
        return locationUpdateIntervals.getUpdateIntervalMillisForStatus(taskStatus)
    }

    companion object {
        const val PARAM_NAME_ACTION_DATA = "action_data"
        const val PARAM_NAME_LOCATION_FREQUENCY_UPDATE_INTERVALS_DATA = "gps_configuration"
        const val PARAM_NAME_AD_HOC_SCAN_REGEX_MATCH = "ad_hoc_scan_regex_match"
    }

}
