/*
 * Gives MutableMap a putIfAbsent that works on every API level: it uses the platform method from
 * API 24 and a get-then-put fallback below that.
 */
@file:JvmName("CompatExtensions")

package evlaria.util.ext

import android.os.Build

fun <K, V> MutableMap<K, V>.putIfAbsentCompat(key: K, value: V): V? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        putIfAbsent(key, value)
    } else {
        val existingValue: V? = get(key)
        if (existingValue == null) {
            put(key, value)
        } else {
            existingValue
        }
    }
}
