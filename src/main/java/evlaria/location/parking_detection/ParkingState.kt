/*
 * Three states with fixed ids 0, 1 and 2; changing an id changes what the reports send.
 */
package evlaria.location.parking_detection

/**
 * The id is what location reports send as the parking type.
 */
enum class ParkingState(val id: Int) {
	UNKNOWN(0),
	PARKING(1),
	NOT_PARKING(2),
}
