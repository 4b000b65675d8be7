/*
 * Single-method callback that delivers the loaded breaks once loading is done.
 */
package evlaria.content.actions.callback

import evlaria.models.Break

fun interface LoadBreaksCallback {
    fun onLoadingDone(breaks: Collection<Break>)
}
