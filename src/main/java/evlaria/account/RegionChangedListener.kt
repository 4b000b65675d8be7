/*
 * Listener contract receiving a region string through onRegionChanged.
 */
package evlaria.account

interface RegionChangedListener {

    fun onRegionChanged(region: String)
}
