package evlaria.models.configuration

import androidx.collection.LongSparseArray
import evlaria.util.annotations.Mockable
import org.json.JSONArray
import org.json.JSONObject

/**
 * Tag Merchants configuration. Provides tags logo.
 */
@Mockable
internal open class TagMerchantConfig(json: JSONArray? = JSONArray()) {

    private val logos: LongSparseArray<TagLogo> = LongSparseArray()

    /**
     * A null array or non-object entries are skipped; with duplicate tag ids the last entry wins.
     */
    init {
        json?.let {
            for (i in 0 until json.length()) {
                val tagLogoJson: JSONObject? = json.optJSONObject(i)
                tagLogoJson?.let {
                    val tagLogo = TagLogo(tagLogoJson)
                    logos.put(tagLogo.tagId, tagLogo)
                }
            }
        }
    }

    /**
     * Gets tag logo by tag id.
     *
     * @param id tag id
     * @return TagLogo
     */
    fun getLogoByTagId(id: Long) = logos.get(id)

}
