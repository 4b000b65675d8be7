/*
 * Holds one geofence rule as four values (transition type, triggered activity, current activity
 * and a nearer flag) and converts it to and from an underscore-joined string. Equality and hashing
 * cover all four fields, so rules can be compared and looked up by value. The string form also
 * serves as a map key elsewhere, so toString and the parsing constructor must stay in step.
 */
package evlaria.location.regiondetection.rules;

import androidx.annotation.NonNull;

public class GeofenceRule {
  public int transitionType;
  public int triggeredActivity;
  public int currentActivity;
  public boolean userShouldBeNearer;

  public GeofenceRule(int transitionType, int triggeredActivity, int currentActivity, boolean userShouldBeNearer) {
    this.transitionType = transitionType;
    this.triggeredActivity = triggeredActivity;
    this.currentActivity = currentActivity;
    this.userShouldBeNearer = userShouldBeNearer;
  }

  /**
   * Parses a rule from the form produced by {@link #toString()}.
   */
  public GeofenceRule(@NonNull String serializedGeofenceRule) {
    // Expects exactly the toString layout: "1_2_3_true" gives 1, 2, 3 and true. Fewer than four
    // parts throws ArrayIndexOutOfBoundsException, a non-numeric part throws
    // NumberFormatException, and extra parts are ignored.
    String[] data = serializedGeofenceRule.split("_");

    this.transitionType = Integer.parseInt(data[0]);
    this.triggeredActivity = Integer.parseInt(data[1]);
    this.currentActivity = Integer.parseInt(data[2]);
    // Boolean.parseBoolean never throws: any text other than "true", in any letter case, becomes
    // false.
    this.userShouldBeNearer = Boolean.parseBoolean(data[3]);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;

    GeofenceRule rule = (GeofenceRule) o;

    if (currentActivity != rule.currentActivity)
      return false;
    if (transitionType != rule.transitionType)
      return false;
    if (triggeredActivity != rule.triggeredActivity)
      return false;
    return userShouldBeNearer == rule.userShouldBeNearer;
  }

  @Override
  public int hashCode() {
    // Uses the usual multiply-by-31 combination over the same four fields that equals compares, so
    // equal rules get equal hashes.
    int result = transitionType;
    result = 31 * result + triggeredActivity;
    result = 31 * result + currentActivity;
    result = 31 * result + (userShouldBeNearer ? 1 : 0);
    return result;
  }

  @NonNull
  @Override
  public String toString() {
    // A negative int keeps its minus sign, which split("_") leaves in place, so the round trip
    // through the parsing constructor still holds.
    return transitionType + "_" + triggeredActivity + "_" + currentActivity + "_" + userShouldBeNearer;
  }
}
