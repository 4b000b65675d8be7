/*
 * Parcelable reset-password outcome: success when error is null, otherwise one of two failure
 * kinds.
 */
package evlaria.account

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class ResetPasswordRequestCallback(
        val error: Error? = null) : Parcelable {

    fun success(): Boolean = error == null

    enum class Error {
        INVALID_EMAIL,
        NETWORK_ERROR
    }
}
