/*
 * Converts a raw HTTP login reply into a LoginResponse carrying either a user, a merchant list or
 * one LoginError. Transport failures are checked first, then the status code, then the JSON
 * success flag and rc field.
 */
package evlaria.account

import evlaria.connection.http.models.WrappedResponse
import evlaria.logging.BringgLog
import evlaria.util.annotations.Mockable
import java.net.HttpURLConnection
import java.net.HttpURLConnection.HTTP_OK
import java.net.SocketTimeoutException
import java.net.UnknownHostException

@Mockable
open class LoginResponseMapper {
    companion object {
        /**
         * Values of the JSON rc field: 1 on a 200 reply means LOCKED, 2 on a 401 reply means
         * UNAUTHORIZED_AS_DRIVER.
         */
        const val RESPONSE_CODE_LOCKED = 1
        const val RESPONSE_CODE_NOT_A_DRIVER = 2
    }

    open fun map(wrappedResponse: WrappedResponse?): LoginResponse {
        // A missing reply or unknown host becomes CONNECTIVITY, which lets the executor try
        // another region; a timeout becomes TIMEOUT, which does not.
        if (wrappedResponse == null || wrappedResponse.exception is UnknownHostException) {
            return LoginResponse(error = LoginError.CONNECTIVITY)
        }

        if (wrappedResponse.exception is SocketTimeoutException) {
            return LoginResponse(error = LoginError.TIMEOUT)
        }

        if (HTTP_OK == wrappedResponse.statusCode) {
            // A missing body or success flag counts as false. With success true, a user object is
            // used over merchants_data when both are present.
            return if (wrappedResponse.jsonContent?.optBoolean("success") ?: false) {
                if (wrappedResponse.jsonContent?.optJSONObject("user") != null) {
                    val response = UserLoginResponse(wrappedResponse.jsonContent!!)
                    LoginResponse(user = response)
                } else if (wrappedResponse.jsonContent?.optJSONArray("merchants_data") != null) {
                    val response = MerchantsLoginResponse(wrappedResponse.jsonContent!!)
                    LoginResponse(merchants = response)
                } else {
                    LoginResponse(error = LoginError.INVALID_RESPONSE)
                }
            } else {
                // rc defaults to -1 when absent, so a body with success false and no rc maps to
                // UNKNOWN.
                val rc = wrappedResponse.jsonContent?.optInt("rc", -1) ?: -1
                if (RESPONSE_CODE_LOCKED == rc) {
                    LoginResponse(error = LoginError.LOCKED)
                } else {
                    LoginResponse(error = LoginError.UNKNOWN)
                }
            }
        } else if (HttpURLConnection.HTTP_UNAUTHORIZED == wrappedResponse.statusCode) {
            // On 401, any rc other than 2, including a missing one, means INVALID_CREDENTIALS.
            return if ((wrappedResponse.jsonContent?.optInt("rc", -1)
                            ?: -1) == RESPONSE_CODE_NOT_A_DRIVER) {
                LoginResponse(error = LoginError.UNAUTHORIZED_AS_DRIVER)
            } else {
                LoginResponse(error = LoginError.INVALID_CREDENTIALS)
            }
        }

        // Reached for any other status, such as 500 or 404, including replies with an exception
        // other than the two above. The UNKNOWN result lets the executor retry in another region.
        BringgLog.error("LoginResponseMapper", "got unknown login result, " +
                "response.statusCode=${wrappedResponse.statusCode}, " +
                "response content=${wrappedResponse.jsonContent}, " +
                "response exception=${wrappedResponse.exception}")
        // should be UNKNOWN error
        return LoginResponse(error = LoginError.UNKNOWN)
    }
}
