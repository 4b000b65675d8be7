package evlaria.account

/**
 * Possible stages of refreshing the user's auth token
 */
enum class TokensRefreshStage {

    /**
     * Reported on the caller's callback; CURRENT_USER_LOGOUT is followed later by LOGIN_SUCCESS or
     * LOGIN_ERROR.
     */
    INVALID_REGION,
    LOGIN_FAILED,
    SAME_USER,
    LOGIN_SUCCESS,
    CURRENT_USER_LOGOUT,
    LOGIN_ERROR
}
