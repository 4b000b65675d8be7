/*
 * Runs login requests on the network executor and hands each final LoginResponse to the caller's
 * callback on the main thread. Email and phone logins first point the environment at the chosen
 * merchant's region and ask the supplied LoginResponseFetcher for a result. If no merchant was
 * chosen and the server answers with exactly one merchant that has no OIDC config, they start the
 * same login again with that merchant. Otherwise they retry across regions while
 * shouldSwitchRegion allows it, then notify the LoginAttemptListener. dispatchResult turns a
 * response without a user into the matching LoginCallback event.
 */
package evlaria.account

import androidx.annotation.VisibleForTesting
import evlaria.connection.http.api.ApiManager
import evlaria.logging.BringgLog
import evlaria.logging.LogTag
import evlaria.providers.RegionProvider
import evlaria.util.Executors
import evlaria.util.Utils
import evlaria.util.annotations.Mockable
import evlaria.util.ext.StringExtensions

@Mockable
internal open class LoginRequestExecutor(private val apiManager: ApiManager,
                                private val regionProvider: RegionProvider,
                                private val environmentRegionSetter: EnvironmentRegionSetter,
                                private val loginAttemptListener: LoginAttemptListener,
                                private val executors: Executors) {
    private val tag = "LoginRequestExecutor"

    /**
     * Only the final result of a chain of attempts reaches callback, and the password is never
     * written to the log.
     */
    open fun loginWithEmail(
            email: String,
            password: String,
            merchant: LoginMerchant?,
            loginResponseFetcher: LoginResponseFetcher,
            callback: LoginResultCallback) {
        executors.network().execute {
            // A merchant whose region is null or empty is logged, and the login goes on in
            // whatever region is current.
            merchant?.let { loginMerchant ->
                val region = loginMerchant.region
                if (StringExtensions.isNullOrEmpty(region)) {
                    BringgLog.error(tag, "merchant region is empty, merchant=$loginMerchant")
                } else {
                    BringgLog.info(LogTag.LOGIN, "switching region from ${regionProvider.region} to $region for merchant=$loginMerchant")
                    environmentRegionSetter.setRegion(region)
                }
            }

            BringgLog.info(LogTag.LOGIN, "starting login by email for ${Utils.getStringHiddenStringValue(email)}, merchant=$merchant, region=${regionProvider.region}")

            var attemptLoginResult = loginResponseFetcher.login(
                    email,
                    password,
                    merchant?.uuid
            )

            val merchantsLoginResponse = attemptLoginResult.merchants
            // anonymous merchant result (no merchant selected in the server request)
            if (merchant == null && merchantsLoginResponse != null && merchantsLoginResponse.hasSingleMerchant() && merchantsLoginResponse.merchants.first().oidcConfig == null) {
                val singleMerchant = merchantsLoginResponse.merchants[0]
                // This schedules a new network task and returns, so this task calls neither
                // onLoginAttemptDone nor the callback. The repeated login does both, now carrying
                // the merchant's region and uuid.
                loginWithEmail(email, password, singleMerchant, loginResponseFetcher, callback)
            } else {
                // Example: CONNECTIVITY in the first region switches to the next one; a TIMEOUT or
                // INVALID_CREDENTIALS there stops the loop and becomes the delivered result. Each
                // retry sends the same credentials and merchant uuid.
                while (shouldSwitchRegion(attemptLoginResult)) {
                    val nextRegion = environmentRegionSetter.switchToNextRegion()
                    // A null or empty next region means every region was tried, so the last
                    // failing result is delivered unchanged.
                    if (StringExtensions.isNullOrEmpty(nextRegion)) {
                        BringgLog.error(tag, "tried all regions, can't login")
                        break
                    }

                    attemptLoginResult = loginResponseFetcher.login(
                            email,
                            password,
                            merchant?.uuid
                    )
                }
                // Runs once per finished chain, on the network thread, before the callback is
                // posted.
                loginAttemptListener.onLoginAttemptDone()

                BringgLog.info(LogTag.LOGIN, "login result=$attemptLoginResult")
                executors.mainThread().execute {
                    callback.onLoginResult(attemptLoginResult)
                }
            }
        }
    }

    /**
     * Same flow as loginWithEmail, with the phone number and verification code as the fetcher's
     * credentials; countryCode is only logged and passed along.
     */
    open fun loginWithPhone(
            phone: String,
            verificationCode: String,
            merchant: LoginMerchant?,
            countryCode: String,
            loginResponseFetcher: LoginResponseFetcher,
            callback: LoginResultCallback) {
        executors.network().execute {
            merchant?.let { loginMerchant ->
                val region = loginMerchant.region
                if (StringExtensions.isNullOrEmpty(region)) {
                    BringgLog.error(tag, "merchant region is empty, merchant=$loginMerchant")
                } else {
                    BringgLog.info(LogTag.LOGIN, "switching region from ${regionProvider.region} to $region for merchant=$loginMerchant")
                    environmentRegionSetter.setRegion(region)
                }
            }

            BringgLog.info(LogTag.LOGIN, "starting login by phone for ${Utils.getStringHiddenStringValue(phone)}, merchant=$merchant, countryCode=$countryCode, region=${regionProvider.region}")

            var attemptLoginResult = loginResponseFetcher.login(
                    phone,
                    verificationCode,
                    merchant?.uuid
            )

            val merchantsLoginResponse = attemptLoginResult.merchants
            if (merchant == null && merchantsLoginResponse != null && merchantsLoginResponse.hasSingleMerchant() && merchantsLoginResponse.merchants.first().oidcConfig == null) {
                // anonymous merchant result (no merchant selected in the server request)
                val singleMerchant = merchantsLoginResponse.merchants[0]
                // countryCode is carried into the repeated call unchanged.
                loginWithPhone(phone, verificationCode, singleMerchant, countryCode, loginResponseFetcher, callback)
            } else {
                while (shouldSwitchRegion(attemptLoginResult)) {
                    val nextRegion = environmentRegionSetter.switchToNextRegion()
                    if (StringExtensions.isNullOrEmpty(nextRegion)) {
                        BringgLog.error(tag, "tried all regions, can't login")
                        break
                    }

                    attemptLoginResult = loginResponseFetcher.login(
                            phone,
                            verificationCode,
                            merchant?.uuid
                    )
                }
                loginAttemptListener.onLoginAttemptDone()

                BringgLog.info(LogTag.LOGIN, "login result=$attemptLoginResult")
                executors.mainThread().execute {
                    callback.onLoginResult(attemptLoginResult)
                }
            }
        }

    }

    /**
     * A single request through apiManager.loginWithQRCode, with no merchant region setup, no
     * region retries and no onLoginAttemptDone call.
     */
    open fun loginWithTokenAndSecret(
            token: String,
            secret: String,
            callback: LoginResultCallback) {
        executors.network().execute {
            BringgLog.info(LogTag.LOGIN, "starting login by token and secret " +
                    "token=${Utils.getStringHiddenStringValue(token)}" +
                    ", secret=${Utils.getStringHiddenStringValue(secret)}" +
                    ", region=${regionProvider.region}")
            val loginResponse = apiManager.loginWithQRCode(
                    token,
                    secret
            )
            BringgLog.info(LogTag.LOGIN, "login result=$loginResponse")
            executors.mainThread().execute {
                callback.onLoginResult(loginResponse)
            }
        }
    }

    /**
     * Open and marked for tests, so the retry rule can be replaced there; it delegates to
     * LoginResponse.allowToSwitchRegion.
     */
    @VisibleForTesting
    open fun shouldSwitchRegion(loginResponse: LoginResponse): Boolean {
        return loginResponse.allowToSwitchRegion()
    }

    /**
     * Maps a response to one LoginCallback event. One merchant with an OIDC config gives
     * onShouldLoginWithSSO, and a list for which hasSingleMerchant is false gives
     * onLoginMultipleResults. Anything else, including one merchant without OIDC config or no
     * merchants object, gives onLoginFailed(UNKNOWN).
     */
    open fun dispatchResult(result: LoginResponse, callback: LoginCallback) {
        if (result.merchants != null) {
            if (result.merchants.hasSingleMerchant()) {
                // a single merchant with an Open Id Connect config means the user signs in with SSO
                result.merchants.merchants[0].oidcConfig?.let {
                    BringgLog.info(LogTag.LOGIN, "merchant has open id connect config, user should login with sso")
                    callback.onShouldLoginWithSSO(it)
                    return
                }
            } else {
                // several merchants match the given credentials
                callback.onLoginMultipleResults(result.merchants!!.merchants)
                return
            }
        }

        callback.onLoginFailed(LoginError.UNKNOWN)
    }
}
