package evlaria.models.enums

/***
Logout result
 */
enum class LogoutResult {
    /**
     * Logged out successfully
     */
    SUCCESS,
    /**
     * Couldn't go offline as a part of logging out
     */
    GO_OFFLINE_BEFORE_LOGOUT_FAILED;
    /**
     * Every value other than SUCCESS counts as failure.
     */
    fun success() = this == SUCCESS
}
