/*
 * Declares looking up a translated string by its key.
 */
package evlaria.configuration.resources

interface ResourceProvider {

    fun getString(key: String): String
}
