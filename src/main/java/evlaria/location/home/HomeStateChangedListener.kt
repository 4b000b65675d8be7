/*
 * Listener that is notified when the user arrives at a home or leaves it.
 */
package evlaria.location.home

interface HomeStateChangedListener {
	fun onGotHome()
	fun onLeftHome()
}
