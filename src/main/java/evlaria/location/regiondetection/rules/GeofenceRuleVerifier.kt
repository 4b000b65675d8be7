/*
 * Declares one check for whether a given, possibly null, geofence rule exists.
 */
package evlaria.location.regiondetection.rules

interface GeofenceRuleVerifier {

    fun ruleExists(rule: GeofenceRule?): Boolean
}
