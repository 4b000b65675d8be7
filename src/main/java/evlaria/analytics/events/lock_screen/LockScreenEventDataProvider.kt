/*
 * Supplies activity codes, confidence levels, change timestamps and the last location, which
 * LockScreenEventData reads once each. getLastLocation may return null.
 */
package evlaria.analytics.events.lock_screen

import android.location.Location

interface LockScreenEventDataProvider {
  fun getPreviousActivity(): Int

  fun getPreviousActivityConfidenceLevel(): Int

  fun getCurrentUserActivity(): Int

  fun getCurrentActivityConfidenceLevel(): Int

  fun getLastMovingActivity(): Int

  fun getLastTimeActivityChanged(): Long

  fun getLastTimeMovingActivityChanged(): Long

  fun getTimeOfPreviousActivityChange(): Long

  fun getLastLocation(): Location?
}
