/*
 * Exposes observable streams of configuration changes and team-id changes.
 */
package evlaria.configuration

import androidx.lifecycle.LiveData

interface IConfigChangeNotifier {
    fun configurationUpdateLiveData(): LiveData<ConfigUpdate>
    fun teamIdsUpdateLiveData(): LiveData<Collection<Long>>
}
