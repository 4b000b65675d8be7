/*
 * Wraps the outcome of a password-reset request as a parcelable result where a null error means
 * success, translating the callback's error one-to-one.
 */
package evlaria.driver.model.result

import android.os.Parcelable

import androidx.annotation.Keep

import evlaria.account.ResetPasswordRequestCallback

import kotlinx.parcelize.Parcelize

@Parcelize
data class ResetPasswordRequestResult(val error: Error? = null): Parcelable {

    val success: Boolean get() = error == null

    @Keep
    enum class Error { INVALID_EMAIL, NETWORK_ERROR; internal companion object {
        fun from(result: ResetPasswordRequestCallback): Error? = when(result.error) {
            ResetPasswordRequestCallback.Error.INVALID_EMAIL -> INVALID_EMAIL
            ResetPasswordRequestCallback.Error.NETWORK_ERROR -> NETWORK_ERROR
            // A callback with no error maps to null, which makes success true.
            null -> null
        }
    } }
}
