@file:JvmName("IterableExtensions")

package evlaria.util.ext

import android.os.Build
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.CopyOnWriteArrayList

inline fun <C : Collection<*>?> C?.ifNullOrEmpty(defaultValue: () -> C): C = if (this.isNullOrEmpty()) defaultValue() else this

fun <T> Collection<T>.replace(newValue: T, block: (T) -> Boolean): List<T> =
    map { if (block(it)) newValue else it }

/**
 * From API 24 the list sorts itself atomically; readers see either the old or the sorted contents.
 * Below that its iterator cannot set, so the copy, clear and addAll steps run instead; they are not
 * atomic for readers, which can briefly see an empty list.
 */
@Synchronized
fun <T : Comparable<T>> CopyOnWriteArrayList<T>.sort() {
    if (this.size <= 1) return

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        this.sortWith(naturalOrder())
        return
    }
    val copy = ArrayList(this)
    copy.sort()
    this.clear()
    this.addAll(copy)
}

/**
 * Keeps first-seen key order; on duplicate keys the later element replaces the earlier one.
 */
inline fun <K, I> Iterable<I>.toMapBy(keySelector: (I) -> K): Map<K, I> {
    val destination = LinkedHashMap<K, I>()
    for (element in this) {
        val key = keySelector(element)
        destination.put(key, element)
    }
    return destination
}
