/*
 * Turns a JSON array of field names into a set of fields, keeping only names in VALID_FIELDS. When
 * nothing usable is given, it falls back to four defaults.
 */
package evlaria.models.configuration

import org.json.JSONArray

open class DynamicTaskListConfig(jsonArray: JSONArray?) {

    companion object {
        val VALID_FIELDS by lazy { setOf(FIELD_EXTERNAL_ID, FIELD_ADDRESS, FIELD_ADDRESS_SECOND_LINE,
                FIELD_TASK_TITLE, FIELD_CUSTOMER_NAME, FIELD_TASK_TYPE_LABELS, FIELD_CUSTOMER_ADDRESS_TYPE,
                FIELD_CUSTOMER_LOCATION_NAME, FIELD_ETA) }

        const val FIELD_EXTERNAL_ID = "external_id"
        const val FIELD_ADDRESS = "address"
        const val FIELD_ADDRESS_SECOND_LINE = "address_second_line"
        const val FIELD_TASK_TITLE = "task_title"
        const val FIELD_CUSTOMER_NAME = "customer_name"
        const val FIELD_TASK_TYPE_LABELS = "task_type_labels"
        const val FIELD_CUSTOMER_ADDRESS_TYPE = "address_type"
        const val FIELD_CUSTOMER_LOCATION_NAME = "location_name"
        const val FIELD_ETA = "eta"
    }

    /**
     * Declared above init so it exists before init fills it; as a HashSet it drops duplicate names
     * and keeps no order.
     */
    val fields = HashSet<String>()

    fun addDefaultFields() {
        fields.add(FIELD_ADDRESS)
        fields.add(FIELD_TASK_TITLE)
        fields.add(FIELD_EXTERNAL_ID)
        fields.add(FIELD_TASK_TYPE_LABELS)
    }

    init {
        // A null or empty array gives the defaults; otherwise invalid names are skipped, e.g.
        // ["eta", "foo"] gives {eta}, while ["foo"] alone leaves the set empty and so gets the
        // defaults.
        if (jsonArray?.length() == 0 || jsonArray == null) {
            addDefaultFields()
        } else {
            for (i in 0..jsonArray.length() - 1) {
                val field = jsonArray.optString(i)

                if (isValidField(field)) {
                    fields.add(field)
                }
            }

            if (fields.isEmpty()) {
                addDefaultFields()
            }
        }
    }

    /**
     * Called from init once per array entry.
     */
    open fun isValidField(field: String): Boolean {
        return VALID_FIELDS.contains(field)
    }
}
