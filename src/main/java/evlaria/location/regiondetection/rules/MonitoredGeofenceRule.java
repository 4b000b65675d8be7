/*
 * Wraps a GeofenceRule with three counters for how often it was triggered, handled and canceled.
 * The counters start at zero for a new rule, or are restored together with a serialized rule
 * string. Each rule* method adds one to its counter, and toString prints the rule with its counts.
 */
package evlaria.location.regiondetection.rules;

import androidx.annotation.NonNull;

public class MonitoredGeofenceRule {

  public GeofenceRule rule;

  public int timesTriggered;
  public int timesHandled;
  public int timesCanceled;

  public MonitoredGeofenceRule(GeofenceRule rule) {
    this.rule = rule;
  }

  public MonitoredGeofenceRule(
      @NonNull String ruleString,
      int timesTriggered,
      int timesHandled,
      int timesCanceled
  ) {
    // Parses with GeofenceRule's string constructor, so the same "a_b_c_bool" format applies and
    // the same exceptions are thrown on bad input.
    this.rule = new GeofenceRule(ruleString);
    this.timesTriggered = timesTriggered;
    this.timesHandled = timesHandled;
    this.timesCanceled = timesCanceled;
  }

  public GeofenceRule getRule() {
    return rule;
  }

  public int getTimesCanceled() {
    return timesCanceled;
  }

  public int getTimesHandled() {
    return timesHandled;
  }

  public int getTimesTriggered() {
    return timesTriggered;
  }

  public void ruleCanceled() {
    // The counters are plain ints that only ever increase; nothing in this class resets them.
    this.timesCanceled++;
  }

  public void ruleHandled() {
    this.timesHandled++;
  }

  public void ruleTriggered() {
    this.timesTriggered++;
  }

  @NonNull
  @Override
  public String toString() {
    return "rule: " + this.rule +
        " triggered: " + timesTriggered +
        " handled: " + timesHandled +
        " canceled: " + timesCanceled;
  }
}
