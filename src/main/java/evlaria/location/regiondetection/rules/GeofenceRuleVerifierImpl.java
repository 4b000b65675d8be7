/*
 * Loads the allowed geofence rules from key-value storage, falling back to a built-in list, and
 * answers whether a given rule is among them by matching its string form.
 */
package evlaria.location.regiondetection.rules;

import androidx.annotation.NonNull;

import evlaria.storage.kvs.KeyValueStorage;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GeofenceRuleVerifierImpl implements GeofenceRuleVerifier {
  /* Rules used when none are stored, in the serialized form of GeofenceRule */
  public static final String[] defaultRules = new String[]{
      "1_2_3_true",
      "1_2_2_true",
      "2_2_0_false",
      "2_3_0_false",
      "2_3_2_false",
      "2_0_0_false"
  };

  public Map<String, GeofenceRule> rules;

  public GeofenceRuleVerifierImpl(@NonNull KeyValueStorage storage) {
    // The default list is used only when no "geofence_rules" entry is stored. A stored string that
    // is not in the rule format makes the GeofenceRule constructor throw here.
    Set<String> set = storage.getStringSet("geofence_rules", new HashSet<>(Arrays.asList(defaultRules)));

    rules = new HashMap<>();
    for (String serializedRule : set) {
      GeofenceRule rule = new GeofenceRule(serializedRule);
      // Keyed by the stored text itself, and ruleExists looks up rule.toString(), so a stored
      // entry matches only if it is written exactly as toString would produce it.
      rules.put(serializedRule, rule);
    }
  }

  @Override
  public boolean ruleExists(GeofenceRule rule) {
    return rule != null && rules.containsKey(rule.toString());
  }
}
