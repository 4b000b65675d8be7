/*
 * Home states with integer ids for storage; getById maps any unknown id to OUTSIDE_HOME.
 */
package evlaria.location.home

enum class HomeState(val id: Int) {
	NEAR_HOME(2),
	AT_HOME(1),
	OUTSIDE_HOME(0),
	;

	companion object {
		fun getById(id: Int): HomeState {
			return values().firstOrNull { it.id == id } ?: OUTSIDE_HOME
		}
	}
}
