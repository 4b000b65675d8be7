/*
 * Login outcomes; success() is true for SUCCESS alone, and every failure kind returns false.
 */
package evlaria.models.enums

enum class LoginResult {
    SUCCESS, FAILED_INVALID_USER_CREDENTIALS, FAILED_INVALID_CONFIGURATION_ERROR, FAILED_INVALID_USER_ERROR, FAILED_NETWORK_ERROR, FAILED_TO_LOGIN;
    fun success() = this == SUCCESS
}
