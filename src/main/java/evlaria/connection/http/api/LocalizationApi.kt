/*
 * Holds the translation path, its language query key and the return code meaning no translation
 * exists. It also declares calls to look up translation data for a language and to fetch strings
 * from a URL.
 */
package evlaria.connection.http.api

import evlaria.configuration.resources.TranslateResponse

import org.json.JSONObject

internal interface LocalizationApi {

    companion object {

        const val STRINGS_PATH = "/mobile_translates"
    }

    interface Parameters {

        companion object {

            const val LANGUAGE = "language_code"
        }
    }

    interface ResponseCodes {

        companion object {

            const val TRANSLATION_NOT_AVAILABLE = 2
        }
    }

    fun getStrings(url: String): JSONObject?

    fun getStringsUrl(language: String): TranslateResponse?
}
