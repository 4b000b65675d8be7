/*
 * Contract for fetching client configuration JSON on a worker thread, possibly null.
 */
package evlaria.connection.http.api

import androidx.annotation.WorkerThread
import org.json.JSONObject

interface ConfigurationApi {

    @WorkerThread
    fun getConfiguration() : JSONObject?
}
