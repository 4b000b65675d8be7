/*
 * Builds a two-way map between string resource ids and their names by reading the R.string fields
 * through reflection once, when the mapper is created. Id-to-name lookups read that map directly.
 * Name-to-id lookups scan it in a linear pass and cache each name they find.
 */
package com.galvoria.client.content.res

import androidx.annotation.StringRes
import androidx.collection.SparseArrayCompat
import com.galvoria.client.R
import com.galvoria.client.logging.ActionMonitor
import evlaria.util.annotations.Mockable
import java.lang.reflect.Field

@Mockable
open class BringgStringsMapper {

    // Cache of names already resolved to resource ids
    private val resIdByName = HashMap<String, Int>()

    private lateinit var stringIdsToNamesMap: SparseArrayCompat<String>

    init {
        // If reflection fails, the error is reported to ActionMonitor and the map starts empty, so
        // every later lookup misses.
        val fields = try {
            val fields = R.string::class.java.declaredFields
            fields
        } catch (e: Throwable) {
            ActionMonitor.getInstance().onError("BringgStringsMapper", "failed reading R.string: ${e.message}")
            emptyArray<Field>()
        }
        stringIdsToNamesMap = SparseArrayCompat<String>(fields.size).apply {
            // R.string fields are static, so getInt ignores its receiver. Any field that cannot be
            // read as an int is skipped.
            for (field in fields) try {
                put(field.getInt(R.string::class), field.name)
            } catch (e: Throwable) {
                continue
            }
        }
    }

    /**
     * An unknown id gives an empty string, not null.
     */
    fun getStringName(@StringRes resId: Int) = stringIdsToNamesMap.get(resId) ?: ""

    @StringRes
    fun getStringResId(name: String): Int? {
        // Only hits are cached, so a name that is not present is rescanned on every call and
        // returns null. For example, the first call for a present name scans the map and caches
        // it, and a second call for the same name is answered from resIdByName.
        var id = resIdByName[name]
        if (id == null) {
            val size: Int = stringIdsToNamesMap.size()
            for (index in 0 until size) {
                val resId = stringIdsToNamesMap.keyAt(index)
                val stringName = stringIdsToNamesMap.valueAt(index)
                if (stringName == name) {
                    id = resId
                    resIdByName[stringName] = resId
                    break
                }
            }
        }
        return id
    }

    companion object
}
