/*
 * Single-getter interface for the latest known Location; callers must handle null before the first
 * fix.
 */
package evlaria.controllers;

import android.location.Location;

import androidx.annotation.Nullable;

/**
 * Gives the last known device location; null until one is known.
 */
public interface LastLocationProvider {
    @Nullable
    Location getLastLocation();
}
