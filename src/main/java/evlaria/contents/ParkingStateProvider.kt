/*
 * Exposes two boolean queries for whether the user is parking or driving.
 */
package evlaria.contents

interface ParkingStateProvider {

    fun isParking(): Boolean
    fun isDriving(): Boolean
}
