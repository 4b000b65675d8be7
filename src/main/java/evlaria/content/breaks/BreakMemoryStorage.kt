/*
 * In-memory break store that can be read as a provider and updated with a whole collection at
 * once.
 */
package evlaria.content.breaks

import evlaria.models.Break
import evlaria.providers.BreakProvider

internal interface BreakMemoryStorage : BreakProvider {
    fun updateBreaks(breaks: Collection<Break>)
}
