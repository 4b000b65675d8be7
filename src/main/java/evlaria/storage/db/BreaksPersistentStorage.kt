package evlaria.storage.db

import evlaria.models.Break

/**
 * An interface responsible to save and load break entities from persistent storage.
 */
internal interface BreaksPersistentStorage {

    /**
     * Add a break.
     *
     * @param breakItem the break entity.
     */
    fun addBreak(breakItem: Break)

    /**
     * Update a break.
     *
     * @param breakItem the break entity.
     */
    fun updateBreak(breakItem: Break)

    /**
     * Remove a break.
     *
     * @param breakId the break id.
     */
    fun removeBreak(breakId: Long)

    /**
     * Get a break by its id.
     *
     * @param breakId the break id.
     */
    fun getBreakById(breakId: Long): Break?

    /**
     * Fetch all breaks.
     */
    fun getBreaks(): Collection<Break>

    /**
     * Clear the storage from all breaks [Break].
     */
    fun clearBreaks()
}
