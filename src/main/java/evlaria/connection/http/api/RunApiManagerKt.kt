/*
 * Provides a null-or-empty check for JSONArray and sorts a run list in place by externalId, then
 * by title.
 */
@file:JvmName("RunApiManagerKt")

package evlaria.connection.http.api

import com.google.android.gms.common.util.VisibleForTesting

import evlaria.models.runs.Run

import org.json.JSONArray

fun JSONArray?.isNullOrEmpty(): Boolean {
    return this == null || this.length() == 0
}

@VisibleForTesting
fun MutableList<Run>.sortRuns() {
    this.sortWith(compareBy<Run>({ it.externalId }, { it.title }))
}
