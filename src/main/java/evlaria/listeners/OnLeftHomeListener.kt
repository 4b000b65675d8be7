/*
 * One-method callback contract that implementers fulfil through onUserLeftHome.
 */
package evlaria.listeners

interface OnLeftHomeListener {
    fun onUserLeftHome()
}
