/*
 * Holds one login outcome: a user, a merchant list to choose from, or an error;
 * LoginResponseMapper sets exactly one of these.
 */
package evlaria.account

import evlaria.util.annotations.Mockable

@Mockable
data class LoginResponse @JvmOverloads constructor(val user: UserLoginResponse? = null,
                                                   val merchants: MerchantsLoginResponse? = null,
                                                   val error: LoginError? = null) {

    val success: Boolean
        get() = user?.isValid() ?: false

    /**
     * Only CONNECTIVITY and UNKNOWN errors let the executor retry in another region; success or
     * any other error returns false.
     */
    fun allowToSwitchRegion(): Boolean {
        if (!isError()) {
            return false
        }

        return when (error) {
            LoginError.CONNECTIVITY,
            LoginError.UNKNOWN -> true
            else -> false
        }
    }

    fun isError(): Boolean {
        return error != null
    }
}
