/*
 * Exposes the current user speed together with the activity detection configuration.
 */
package evlaria.location.speedDetection

import evlaria.models.configuration.ActivityDetectionConfig

interface UserSpeedProvider {
    val userSpeed: UserSpeed
    val activityDetectionConfig: ActivityDetectionConfig
}
