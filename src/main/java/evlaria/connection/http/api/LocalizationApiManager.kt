/*
 * Looks up translation data per language and fetches string JSON from a given URL. Both are GETs
 * whose results are returned directly to the calling thread.
 */
package evlaria.connection.http.api

import evlaria.ErrorCallback
import evlaria.configuration.resources.TranslateResponse
import evlaria.connection.http.base.HttpConnectionManager
import evlaria.connection.http.callbacks.ConnectionExecutor
import evlaria.controllers.LastLocationProvider

import org.json.JSONObject

internal open class LocalizationApiManager(connection: HttpConnectionManager,
                                           lastLocationProvider: LastLocationProvider,
                                           errorCallback: ErrorCallback)
    : BaseApiManager(connection, lastLocationProvider, errorCallback), LocalizationApi {

    /**
     * Returns null when there is no reply or the reply has no JSON body.
     */
    override fun getStrings(url: String): JSONObject? {
        // These flags differ from the 0 used by every other request here.
        return connection.sendAPIGetRequest(url, ConnectionExecutor.FLAG_REMOVE_BASE_URL or ConnectionExecutor.FLAG_DO_NOT_ADD_APP_HEADERS)?.jsonContent
    }

    /**
     * Returns a filled TranslateResponse on success, an empty one when the return code is
     * TRANSLATION_NOT_AVAILABLE, and null for any other failure or no reply. For language "fr",
     * the path is /mobile_translates?language_code=fr.
     */
    override fun getStringsUrl(language: String): TranslateResponse? {
        val path = LocalizationApi.STRINGS_PATH + "?" + LocalizationApi.Parameters.LANGUAGE + "=" + language

        val responseContent = connection.sendAPIGetRequest(path, 0)?.jsonContent

        return when {

            isSuccessResponse(responseContent) ->
                TranslateResponse(responseContent!!)

            LocalizationApi.ResponseCodes.TRANSLATION_NOT_AVAILABLE == extractReturnCode(responseContent) ->
                TranslateResponse()

            else -> null
        }
    }
}
