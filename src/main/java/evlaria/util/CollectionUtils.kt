/*
 * Small collection and number helpers.
 */
package evlaria.util

/**
 * Runs [block] on the collection only when it has items; returns the collection.
 */
inline fun <C : Collection<*>> C.ifNotEmpty(block: C.() -> Unit): C = apply { if (isNotEmpty()) block() }

/**
 * Adds [item] at the start of the list.
 */
fun <T> MutableList<T>.prepend(item: T) = add(0, item)

/**
 * Works for negatives too: -3 % 2 is -1, which is not 0, so -3 counts as odd.
 */
fun Int.isOdd(): Boolean = this % 2 != 0
