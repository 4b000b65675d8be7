package evlaria.settings

/**
 * Supplies dialer behaviour settings.
 */
internal interface DialerSettings {
    /**
     * Returns a flag indicating whether punctuations should be replaced by characters or not.
     */
    fun getReplacePunctuationsToCharacters(): Boolean
}
