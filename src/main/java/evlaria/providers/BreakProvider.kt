/*
 * Supplies all breaks, a lookup by id, and the active break as observable LiveData.
 */
package evlaria.providers

import androidx.lifecycle.LiveData
import evlaria.models.Break

internal interface BreakProvider {

    fun getBreaks(): Collection<Break>

    /**
     * Scans getBreaks() in order and returns the first match, or null when none.
     */
    fun getBreak(id: Long): Break? = getBreaks().firstOrNull { it.id == id }

    val activeBreak: LiveData<Break?>
}
