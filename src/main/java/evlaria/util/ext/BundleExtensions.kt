/*
 * Copies a string-keyed map into the receiving Bundle, choosing the typed put call from each
 * value's runtime type in the order of the when branches, so the first matching type wins. A null
 * map does nothing, and null values are skipped, which leaves any existing entry for that key
 * untouched; keys already in the Bundle are overwritten.
 */
package evlaria.util.ext

import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable

import java.io.Serializable

@Suppress("DEPRECATION")
fun <T : Any?> Bundle.putMap(map: Map<String, T>?) {
    if (map == null) return
    map.forEach { (key, value) ->
        when (value) {
            null -> {
                // Do nothing for null values
            }
            is IBinder -> {
                putBinder(key, value)
            }
            is Boolean -> {
                putBoolean(key, value)
            }
            is Bundle -> {
                putBundle(key, value)
            }
            is Byte -> {
                putByte(key, value)
            }
            is Char -> {
                putChar(key, value)
            }
            is CharSequence -> {
                putCharSequence(key, value)
            }
            is Double -> {
                putDouble(key, value)
            }
            is Float -> {
                putFloat(key, value)
            }
            is Int -> {
                putInt(key, value)
            }
            is Long -> {
                putLong(key, value)
            }
            is Parcelable -> {
                // Parcelable is tested before Serializable, so a value that implements both is
                // stored as a Parcelable.
                putParcelable(key, value)
            }
            is Short -> {
                putShort(key, value)
            }
            is String -> {
                putString(key, value)
            }
            is Serializable -> {
                putSerializable(key, value)
            }
            is Enum<*> -> {
                putString(key, value.name)
            }
            else -> {
                // Any other value is stored as its toString() text.
                putString(key, value.toString())
            }
        }
    }
}
