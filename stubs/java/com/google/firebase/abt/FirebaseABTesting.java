// Stand-in for Firebase A/B Testing's FirebaseABTesting (com.google.firebase:firebase-abt, not served on Maven Central).
package com.google.firebase.abt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the active experiments of the app in memory.
 */
public class FirebaseABTesting {
    private final List<Map<String, String>> experiments = new ArrayList<>();

    /** Replaces every stored experiment with the given ones; each needs an "experimentId". */
    public void replaceAllExperiments(List<Map<String, String>> replacementExperiments) throws AbtException {
        for (Map<String, String> experiment : replacementExperiments) {
            // Only experimentId is checked here; the library also requires other keys, such as
            // variantId.
            if (experiment.get("experimentId") == null) {
                throw new AbtException("The experiment has no experimentId: " + experiment);
            }
        }
        synchronized (experiments) {
            experiments.clear();
            experiments.addAll(replacementExperiments);
        }
    }
}
