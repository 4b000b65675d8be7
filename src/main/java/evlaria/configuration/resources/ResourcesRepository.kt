/*
 * Keeps the current locale's translations as an in-memory JSON object. At construction it loads
 * them from key-value storage on the disk executor, and later refreshes them from the localization
 * API on the network executor. getString reads only the in-memory object, so it gives empty
 * strings until the disk load or a download has filled it. updateStrings first fetches a
 * descriptor holding the download URL and timestamp, downloads only when needed, and then persists
 * the result on the disk executor, with every callback posted to the main-thread executor.
 */
package evlaria.configuration.resources

import android.content.Context
import evlaria.SDKExecutors
import evlaria.connection.http.api.LocalizationApi
import evlaria.storage.kvs.KeyValueStorage
import evlaria.util.TimeUtil
import evlaria.util.ext.locale
import evlaria.util.ext.retry
import tasks.SaveStringsTask
import org.json.JSONObject
import java.util.Locale

internal class ResourcesRepository(
    internal val context: Context,
    private val sdkExecutors: SDKExecutors,
    internal val keyValueStorage: KeyValueStorage,
    private val localizationApi: LocalizationApi
) : ResourceProvider, ResourceUpdater {

    /**
     * Translations keyed by string key; the disk load, a download or clearStrings replaces the
     * whole object.
     */
    private var stringsJson = JSONObject()
    /**
     * Server timestamp of the held translations; empty means none are held, which forces a
     * download on the next update.
     */
    private var stringsLastUpdated: String = ""

    init {
        // Storage keys end in the lowercased locale language tag, so each locale keeps its own
        // translations and timestamp; an empty stored value leaves the empty object in place.
        sdkExecutors.disk().execute {
            val jsonString =
                keyValueStorage.getString(
                    "key_strings_translations_" +
                            context.locale.toLanguageTag().lowercase(Locale.getDefault())
                )
            if (jsonString.isNotEmpty()) {
                stringsJson = JSONObject(jsonString)
            }
            stringsLastUpdated = keyValueStorage.getString(
                "key_strings_last_updated_" +
                        context.locale.toLanguageTag().lowercase(Locale.getDefault())
            )
        }
    }

    /**
     * Resets only the in-memory copy and leaves stored values untouched; because the timestamp is
     * now empty, the next update downloads again.
     */
    override fun clearStrings() {
        stringsJson = JSONObject()
        stringsLastUpdated = ""
    }

    /**
     * optString yields an empty string for an unknown key or before any translations are loaded.
     */
    override fun getString(key: String): String {
        return stringsJson.optString(key)
    }

    override fun updateStrings(onSuccess: (() -> Unit)?, onFailure: (Throwable) -> Unit) {
        sdkExecutors.network().execute {
            try {
                val locale = context.locale.toLanguageTag().lowercase(Locale.getDefault())
                val translateResponse = localizationApi.getStringsUrl(locale)
                // A null descriptor ends the update with a failure and leaves the held
                // translations unchanged.
                if (translateResponse == null) {
                    sdkExecutors.mainThread().execute {
                        onFailure(Exception("failed getting strings url"))
                    }
                    return@execute
                }

                // Download only when nothing is stored yet or the server copy is newer
                if (translateResponse.isNotEmpty() && (stringsLastUpdated.isEmpty() ||
                            TimeUtil.getTimeFromServerDateString(translateResponse.updated) >
                            TimeUtil.getTimeFromServerDateString(stringsLastUpdated))
                ) {
                    // The result is a local that shadows the field, hence the explicit this.
                    // below; a null result fails the update and keeps the old translations.
                    val stringsJson = retry({
                        localizationApi.getStrings(translateResponse.url)
                    }, 1)
                    if (stringsJson == null) {
                        sdkExecutors.mainThread().execute {
                            onFailure(Exception("strings json is null"))
                        }
                        return@execute
                    }
                    this.stringsJson = stringsJson
                    this.stringsLastUpdated = translateResponse.updated
                    // Saving is queued on the disk executor after the in-memory fields are set, so
                    // getString already serves the new strings while the save is pending.
                    sdkExecutors.disk().execute(
                        SaveStringsTask(
                            resourcesRepository = this,
                            stringsJson = stringsJson,
                            stringsLastUpdated = translateResponse.updated
                        )
                    )
                }
                // Reached both after a download and when the held copy is current, so success does
                // not mean anything was fetched.
                sdkExecutors.mainThread().execute {
                    onSuccess?.invoke()
                }
            } catch (e: Exception) {
                // Any exception, from the descriptor call, date parsing or the download, is
                // reported through onFailure on the main thread.
                sdkExecutors.mainThread().execute {
                    onFailure(e)
                }
            }
        }
    }

    companion object {
        const val TAG = "ResourcesRepository"
    }
}
