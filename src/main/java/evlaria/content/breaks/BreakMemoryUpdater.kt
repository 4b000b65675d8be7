/*
 * Single-break add, update and remove operations on the in-memory break state.
 */
package evlaria.content.breaks

import evlaria.models.Break

internal interface BreakMemoryUpdater {
    fun updateBreak(breakToUpdate: Break)
    fun addBreak(newBreak: Break)
    fun removeBreak(id: Long)
}
