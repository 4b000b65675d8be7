/*
 * Reports which homes exist and whether the user is in one, and gives distance and radius checks
 * against a location.
 */
package evlaria.location.home

import android.location.Location
import evlaria.models.Home

interface HomeStateProvider {
	fun isInHome(homeId: Long): Boolean
	fun isInAnyHome(): Boolean
	fun getDistanceToHome(home: Home, currentLocation: Location): Float?
	fun getHomeList(): Collection<Home>
	fun isWithinHomeRadius(location: Location): Boolean
}
