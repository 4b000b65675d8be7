// Stand-in for Firebase Remote Config's ConfigContainer (com.google.firebase:firebase-config, not served on Maven Central).
package com.google.firebase.remoteconfig.internal;

import java.util.Date;

import org.json.JSONArray;

/**
 * A set of fetched config values with the time of the fetch and the A/B testing experiments sent with them.
 */
public class ConfigContainer {
    private final Date fetchTime;
    private final JSONArray abtExperiments;

    public ConfigContainer(Date fetchTime, JSONArray abtExperiments) {
        this.fetchTime = fetchTime;
        this.abtExperiments = abtExperiments;
    }

    public Date getFetchTime() {
        return fetchTime;
    }

    public JSONArray getAbtExperiments() {
        return abtExperiments;
    }
}
