/*
 * Both keys are built from one lowercased language tag, so the translations and their timestamp
 * always land under the same locale suffix, and a single saveMap call stores them together.
 */
package tasks

import evlaria.configuration.resources.ResourcesRepository
import evlaria.util.ext.locale
import org.json.JSONObject
import java.util.Locale

/**
 * Stores downloaded translations and their update time under the keys of the device locale, the
 * ones ResourcesRepository reads at start.
 */
internal class SaveStringsTask(
    private val resourcesRepository: ResourcesRepository,
    private val stringsJson: JSONObject,
    private val stringsLastUpdated: String
) : Runnable {

    override fun run() {
        // A tag such as en-US becomes en-us, and that lowercase form is the key suffix.
        val locale = resourcesRepository.context.locale.toLanguageTag().lowercase(Locale.getDefault())
        resourcesRepository.keyValueStorage.saveMap(
            mapOf(
                "key_strings_translations_$locale" to stringsJson.toString(),
                "key_strings_last_updated_$locale" to stringsLastUpdated
            )
        )
    }
}
