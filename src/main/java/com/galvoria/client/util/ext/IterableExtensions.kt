/*
 * Splits an iterable into runs of neighbouring elements that satisfy a pairwise test, and pops a
 * stack without throwing when it is empty.
 */
package com.galvoria.client.util.ext

import java.util.Stack

fun <T> Iterable<T>.groupConsecutiveBy(groupIdentifier: (T, T) -> Boolean): List<List<T>> {
    // An empty input gives an empty list, never a list with one empty group.
    if (!any()) return emptyList()

    var lastElement: T = first()
    var acc = mutableListOf<T>()

    val output: MutableList<MutableList<T>> = mutableListOf(
        acc.apply {
            add(lastElement)
        }
    )

    for (element in drop(1)) {
        // Each element is tested against its immediate predecessor, not the run's first element,
        // so [1,2,3,7] with b - a == 1 gives [[1,2,3],[7]].
        when(groupIdentifier(lastElement, element)) {
            true -> {
                acc.add(element)
            }
            else -> {
                acc = mutableListOf<T>().apply { add(element) }
                output.add(acc)
            }
        }
        lastElement = element
    }
    return output
}

fun <T> Stack<T>.popOrNull(): T? {
    return if (isEmpty()) null else pop()
}
