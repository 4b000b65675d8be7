/*
 * Declares a callback that receives a Models kind, a numeric id and an updated JSONObject.
 */
package evlaria.storage.db

import org.json.JSONObject

interface DbJsonListener {
    fun onJsonUpdated(dbModel:Models, id:Long, jsonObject: JSONObject)
}
