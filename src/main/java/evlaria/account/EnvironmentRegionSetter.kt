package evlaria.account

interface EnvironmentRegionSetter {
    /**
     * set region for application and api calls
     */
    fun setRegion(region: String)

    /**
     * Returns a nullable String, and callers must handle null.
     */
    fun switchToNextRegion(): String?
}
