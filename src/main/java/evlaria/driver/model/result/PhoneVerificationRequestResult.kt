/*
 * Parcelable result of a phone verification code request, where a null error means success. from()
 * converts the account layer's request error into this enum.
 */
package evlaria.driver.model.result

import android.os.Parcelable
import androidx.annotation.Keep
import evlaria.account.PhoneVerificationCodeRequest
import kotlinx.parcelize.Parcelize

@Parcelize
data class PhoneVerificationRequestResult(val error: Error? = null) : Parcelable {
    val success: Boolean get() = error == null

    @Keep
    enum class Error {
        INVALID_PHONE,
        NETWORK_ERROR;

        companion object {
            fun from(result: PhoneVerificationCodeRequest): Error? {
                // This when has no else branch, so it covers null and every
                // PhoneVerificationCodeRequest.Error value. Adding a new value there stops this
                // from compiling until it is mapped.
                return when (result.error) {
                    null -> null
                    PhoneVerificationCodeRequest.Error.INVALID_PHONE_NUMBER -> INVALID_PHONE
                    PhoneVerificationCodeRequest.Error.NETWORK_ERROR -> NETWORK_ERROR
                }
            }
        }
    }

}
