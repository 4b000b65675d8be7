package evlaria.account

/**
 * Interface used to inform that the login attempt is done.
 */
interface LoginAttemptListener {
    /**
     * Called when a login attempt is done.
     */
    fun onLoginAttemptDone()
}
