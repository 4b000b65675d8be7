/*
 * Turns configuration changes into two LiveData streams. Every old/new pair is published as a
 * ConfigUpdate, and the new team ids are published on a second stream only when they differ from
 * the old ones. Both use postValue, so onConfigUpdate can be called off the main thread.
 */
package evlaria.configuration

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import evlaria.logging.BringgLog
import evlaria.models.configuration.Configuration
import evlaria.util.annotations.Mockable

@Mockable
class ConfigChangeNotifier : IConfigChangeNotifier {

    private val configUpdates = MutableLiveData<ConfigUpdate>()
    private val teamIdsUpdates = MutableLiveData<Collection<Long>>()

    override fun configurationUpdateLiveData(): LiveData<ConfigUpdate> = configUpdates

    override fun teamIdsUpdateLiveData(): LiveData<Collection<Long>> = teamIdsUpdates

    fun onConfigUpdate(oldConfig: Configuration, newConfig: Configuration) {
        // postValue delivers on the main thread. If several updates are posted before that runs,
        // observers see only the latest one.
        configUpdates.postValue(ConfigUpdate(oldConfig, newConfig))

        val oldTeamIds = oldConfig.teamIds
        val newTeamIds = newConfig.teamIds

        // Structural equality on the collections, so a new configuration with the same ids posts
        // nothing to teamIdsUpdates.
        if (oldTeamIds != newTeamIds) {
            BringgLog.info(TAG, "teamIdsUpdateLiveData, ids: $newTeamIds")
            teamIdsUpdates.postValue(newTeamIds)
        }
    }
}

private const val TAG = "ConfigChangeNotifier"
