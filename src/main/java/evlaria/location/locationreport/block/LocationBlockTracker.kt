/*
 * Counts consecutive blocked locations and remembers when the first one happened, until reset
 * clears both for the next run.
 */
package evlaria.location.locationreport.block

internal class LocationBlockTracker {

    var firstBlockedTimestamp: Long? = null
    var blockedCount = 0

    fun onBlockedLocation() {
        if(firstBlockedTimestamp == null) {
            firstBlockedTimestamp = System.currentTimeMillis()
        }
        blockedCount++
    }

    fun reset () {
        firstBlockedTimestamp = null
        blockedCount = 0
    }


}
