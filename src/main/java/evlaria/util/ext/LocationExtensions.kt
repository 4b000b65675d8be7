/*
 * Coordinate and Location validity checks; Java code reaches them through the LocationExtensions
 * class named at file level.
 */
@file:JvmName("LocationExtensions")

package evlaria.util.ext

import android.location.Location

/**
 * Coordinates are valid inside the latitude/longitude ranges and not both zero.
 */
fun isValid(lat: Double, lng: Double): Boolean =
    lat in -90.0..90.0 && lng in -180.0..180.0 && !(lat == 0.0 && lng == 0.0)

/**
 * Null is invalid, and so is a location at exactly 0, 0.
 */
val Location?.isValid: Boolean
    get() = this != null && isValid(latitude, longitude)

/**
 * A null location becomes an empty one (no provider, coordinates 0).
 */
fun Location?.orEmpty(): Location = this ?: Location("")
