/*
 * Declares refreshing translated strings, with result callbacks, and clearing them.
 */
package evlaria.configuration.resources

interface ResourceUpdater {

    fun updateStrings(onSuccess: (() -> Unit)? = null, onFailure: (Throwable) -> Unit)

    fun clearStrings()
}
