/*
 * Parses the merchants_data array of a login response into LoginMerchant entries when the object
 * is built. Each entry needs a non-empty region and uuid. Test merchants get a name suffix, and an
 * optional OIDC config is read from the first element of the entry's oidc array. Entries that fail
 * the check are logged and dropped, and a missing array leaves merchants empty.
 */
package evlaria.account

import androidx.annotation.VisibleForTesting

import com.google.gson.JsonSyntaxException

import evlaria.account.oidc.OpenIdConnectLoginConfig
import evlaria.gson.util.GsonUtil
import evlaria.logging.BringgLog
import evlaria.util.annotations.Mockable
import evlaria.util.ext.isNullOrEmpty

import org.json.JSONObject

/**
 * Class representing a login response with multiple merchants data
 */
@Mockable
open class MerchantsLoginResponse(jsonObject: JSONObject) {

    companion object {

        /**
         * Only type 1 gets the test suffix; a missing type or any other value is handled as
         * production.
         */
        const val MERCHANT_TYPE_PRODUCTION = 0
        const val MERCHANT_TYPE_TEST = 1

        const val MERCHANT_NAME_TEST_POSTFIX = " [TEST]"

        const val KEY_MERCHANTS_DATA = "merchants_data"
    }

    /**
     * Never null; empty when the array is absent or no entry is valid.
     */
    val merchants: List<LoginMerchant>

    init {
        var merchants: List<LoginMerchant> = listOf()

        jsonObject.optJSONArray(KEY_MERCHANTS_DATA)?.let { merchantsArray ->
            val tempList = ArrayList<LoginMerchant>(merchantsArray.length())
            for (i in 0 until merchantsArray.length()) {
                // Non-object array items are skipped without a log.
                merchantsArray.optJSONObject(i)?.let { json ->
                    val merchantId = json.optLong("id")
                    val merchantUuid = json.optString("uuid")
                    // A missing type defaults to production, so no suffix is added.
                    val type = json.optInt("type", MERCHANT_TYPE_PRODUCTION)
                    var merchantName = json.optString("name")
                    if (type == MERCHANT_TYPE_TEST) {
                        // For example, name "Store" with type 1 becomes "Store [TEST]".
                        merchantName += MERCHANT_NAME_TEST_POSTFIX
                    }
                    val region = json.optString("region")
                    // The config is parsed before validation, even for entries dropped next.
                    val config = parseOIDCConfig(json, merchantUuid, region)
                    // optString yields an empty string for a missing key, so an absent region or
                    // uuid rejects the entry.
                    if (!region.isNullOrEmpty() && !merchantUuid.isNullOrEmpty()) {
                        tempList.add(LoginMerchant(
                                merchantId,
                                merchantUuid,
                                merchantName,
                                region,
                                config
                        ))
                    }
                    else {
                        BringgLog.error("MerchantsLoginResponse", "got invalid merchant, $json")
                    }

                }
            }
            merchants = tempList
        }
        this.merchants = merchants
    }

    @VisibleForTesting
    open fun parseOIDCConfig(json: JSONObject, uuid: String, region: String): OpenIdConnectLoginConfig? {
        var config: OpenIdConnectLoginConfig? = null
        json.optJSONArray("oidc")?.optJSONObject(0)?.let { oidcJson ->
            try {
                config = GsonUtil.fromJson(oidcJson.toString(), OpenIdConnectLoginConfig::class.java).apply {
                    // Empty values in the parsed config are filled from the merchant's own uuid
                    // and region.
                    if (this.merchantUuid.isEmpty()) {
                        this.merchantUuid = uuid
                    }
                    if (this.region.isEmpty()) {
                        this.region = region
                    }
                }
            } catch (e: JsonSyntaxException) {
                BringgLog.error("MerchantsLoginResponse", "error deserializing oidc config [json=$oidcJson]")
            }
        }
        return config
    }

    /**
     * False for zero merchants as well as for several.
     */
    open fun hasSingleMerchant(): Boolean = merchants.size == 1

}
