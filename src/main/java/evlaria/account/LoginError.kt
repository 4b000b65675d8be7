package evlaria.account

/**
 * Reasons why login attempt can fail.
 */
enum class LoginError {
    /**
     * Login attempt cancelled.
     */
    CANCELED,

    /**
     * No internet connectivity to Bringg API servers.
     */
    CONNECTIVITY,

    /**
     * Login request timed out.
     */
    TIMEOUT,

    /**
     * Invalid credentials were supplied.
     */
    INVALID_CREDENTIALS,

    /**
     * User belongs to a different Bringg region.
     */
    INVALID_REGION,

    /**
     * Invalid Bringg server response structure.
     */
    INVALID_RESPONSE,

    /**
     * Unauthorized data holder as evlaria
     */
    UNAUTHORIZED_AS_DRIVER,

    /**
     * The user's password reached the number of allowed tries and now it's locked. his account is locked, try to reset password in order to login
     */
    LOCKED,

    /**
     * Something unexpected happened.
     */
    UNKNOWN,

    /**
     * Login received an error that indicated that SSO is needed
     */
    OPEN_ID_CONNECT;
}
