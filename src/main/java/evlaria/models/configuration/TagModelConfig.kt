/*
 * Model config keyed by tag_id, which exposes the id parsed by the base class as tagId.
 */
package evlaria.models.configuration

import androidx.annotation.NonNull
import org.json.JSONObject

internal open class TagModelConfig(@NonNull json: JSONObject) : ModelConfig(json, PARAM_NAME_ID) {

    /**
     * @return Tag id
     */
    val tagId: Long
        get() = id

    companion object {
        const val PARAM_NAME_ID = "tag_id"
    }

}
