/*
 * Reads every value from a LockScreenEventDataProvider once, during construction, in declaration
 * order. The Int and Long properties therefore keep the values read at that moment, even if the
 * provider changes later.
 */
package evlaria.analytics.events.lock_screen

class LockScreenEventData constructor(
    provider: LockScreenEventDataProvider,
    val triggeredBy: String?
) {
  val currentActivity = provider.getCurrentUserActivity()

  val currentActivityConfidence = provider.getCurrentActivityConfidenceLevel()

  val previousActivity = provider.getPreviousActivity()

  val previousActivityConfidence = provider.getPreviousActivityConfidenceLevel()

  val lastMovingActivity = provider.getLastMovingActivity()

  val lastTimeActivityChanged = provider.getLastTimeActivityChanged()

  val lastTimeMovingActivityChanged = provider.getLastTimeMovingActivityChanged()

  val timePreviousActivityChanged = provider.getTimeOfPreviousActivityChange()

  /**
   * This may be null, and LockScreenEvent then leaves out its location keys.
   */
  val lastLocation = provider.getLastLocation()
}
