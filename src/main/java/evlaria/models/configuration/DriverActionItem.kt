/*
 * Holds one configured driver action and converts it between constructor arguments, a
 * configuration JSON object and an Android Parcel. The Parcel constructor must read fields in the
 * same order writeToParcel writes them, and CREATOR connects the two for the platform. equals and
 * hashCode use the same seven fields, so equal items hash alike. The companion keeps the JSON key
 * names and defaults shared by the JSON constructor and toJsonString.
 */
package evlaria.models.configuration

import android.os.Parcel
import android.os.Parcelable
import evlaria.models.enums.DriverActionRule
import evlaria.util.annotations.Mockable
import org.json.JSONException
import org.json.JSONObject

@Mockable
open class DriverActionItem : Parcelable {
    val id: Long
    val title: String
    val rule: DriverActionRule
    val isMandatory: Boolean
    val isTopLevel: Boolean
    /**
     * Only taskAction and data can change after construction, and changing them changes hashCode,
     * so don't change them while the item is in a hashed set.
     */
    var taskAction: TaskAction
    var data: JSONObject?

    constructor(id: Long, title: String, rule: DriverActionRule, isMandatory: Boolean, isTopLevel: Boolean,
                taskAction: TaskAction, data: JSONObject?) {
        this.id = id
        this.title = title
        this.rule = rule
        this.isMandatory = isMandatory
        this.isTopLevel = isTopLevel
        this.taskAction = taskAction
        this.data = data
    }

    /**
     * Throws if the data string read back is not valid JSON; a null title string becomes the text
     * "null" through toString.
     */
    @Throws(JSONException::class)
    constructor(parcel: Parcel) {
        id = parcel.readLong()
        title = parcel.readString().toString()
        rule = DriverActionRule.getById(parcel.readInt())
        isMandatory = parcel.readByte().toInt() != 0
        isTopLevel = parcel.readByte().toInt() != 0
        taskAction = TaskAction.getByName(parcel.readString())
        // Null data was written as an empty object, so it comes back as non-null empty data.
        data = JSONObject(parcel.readString())
    }

    /**
     * Missing keys fall back to id 0, an empty title, rule lookup with -1, isMandatory false and
     * isTopLevel true; data is null when absent or not an object.
     */
    constructor(json: JSONObject) {
        id = json.optLong(PARAM_NAME_ID)
        title = json.optString(PARAM_NAME_TITLE, "")
        rule = DriverActionRule.getById(json.optInt(PARAM_NAME_RULE, -1))
        isMandatory = json.optBoolean(PARAM_NAME_IS_MANDATORY, DEFAULT_IS_MANDATORY)
        isTopLevel = json.optBoolean(PARAM_NAME_IS_TOP_LEVEL, DEFAULT_IS_TOP_LEVEL)
        taskAction = TaskAction.getByName(json.optString(PARAM_NAME_VALUE))
        data = json.optJSONObject(PARAM_NAME_DATA)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class check, so a subclass instance never equals a base instance.
        if (javaClass != other?.javaClass) return false
        other as DriverActionItem
        if (id != other.id) return false
        if (title != other.title) return false
        if (rule != other.rule) return false
        if (isMandatory != other.isMandatory) return false
        if (isTopLevel != other.isTopLevel) return false
        if (taskAction != other.taskAction) return false
        return data == other.data
    }

    override fun hashCode(): Int {
        // Folds the 64-bit id into 32 bits by xoring its halves, e.g. id 5 gives 5 xor 0 = 5;
        // later fields use the multiply-by-31 step, and booleans map to 1231 or 1237.
        var hashCode = (id xor (id ushr 32)).toInt()
        hashCode = 31 * hashCode + title.hashCode()
        hashCode = 31 * hashCode + rule.hashCode()
        hashCode = 31 * hashCode + if (isMandatory) 1231 else 1237
        // The condition is negated but the mapping is the same: true gives 1231.
        hashCode = 31 * hashCode + if (!isTopLevel) 1237 else 1231
        hashCode = 31 * hashCode + taskAction.hashCode()
        hashCode = 31 * hashCode + (data?.hashCode() ?: 0)
        return hashCode
    }

    fun toJsonString(): String {
        // Null data is written as JSON null rather than omitted; taskAction goes out by its value
        // under the key the JSON constructor reads.
        return JSONObject().put(PARAM_NAME_ID, id).put(PARAM_NAME_TITLE, title).put(PARAM_NAME_DATA, data ?: JSONObject.NULL).put(PARAM_NAME_RULE, rule)
                .put(PARAM_NAME_VALUE, taskAction.value).put(PARAM_NAME_IS_TOP_LEVEL, isTopLevel).toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(title)
        parcel.writeInt(rule.getId())
        parcel.writeByte((if (isMandatory) 1 else 0).toByte())
        parcel.writeByte((if (isTopLevel) 1 else 0).toByte())
        parcel.writeString(taskAction.value)
        // Missing data is written as an empty object so it can be read back; this object keeps
        // its null data, so its equals and hashCode stay as they were.
        parcel.writeString((data ?: JSONObject()).toString())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DriverActionItem> {
        const val DEFAULT_IS_MANDATORY = false
        const val DEFAULT_IS_TOP_LEVEL = true

        const val PARAM_NAME_ID = "id"
        const val PARAM_NAME_TITLE = "title"
        const val PARAM_NAME_DATA = "data"
        const val PARAM_NAME_RULE = "rule"
        const val PARAM_NAME_IS_MANDATORY = "is_mandatory"
        const val PARAM_NAME_IS_TOP_LEVEL = "is_top_level"
        const val PARAM_NAME_VALUE = "value"

        // An id of 0 never matches any item
        @JvmStatic
        fun findDriverActionById(actionItems: Set<DriverActionItem>, id: Long): DriverActionItem? {
            // Linear scan returning the first match in the set's iteration order, or null when
            // nothing matches.
            for (item in actionItems) {
                if (id != 0L && item.id == id) {
                    return item
                }
            }
            return null
        }

        override fun createFromParcel(parcel: Parcel): DriverActionItem {
            return DriverActionItem(parcel)
        }

        override fun newArray(size: Int): Array<DriverActionItem?> {
            return arrayOfNulls(size)
        }
    }
}
