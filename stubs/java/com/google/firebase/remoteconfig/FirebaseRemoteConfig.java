// Stand-in for Firebase Remote Config's FirebaseRemoteConfig (com.google.firebase:firebase-config, not served on Maven Central).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.abt.FirebaseABTesting;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote config with no server behind it: nothing is ever fetched, so there is nothing to activate.
 * b takes the activated experiments, c runs the activation steps, d holds the fetched configs and
 * e the activated ones.
 */
public class FirebaseRemoteConfig {
    public FirebaseABTesting b;
    public final Executor c = Runnable::run;
    public final ConfigCacheClient d = new ConfigCacheClient();
    public final ConfigCacheClient e = new ConfigCacheClient();

    /** Answers false: no fetched values are waiting to take effect. */
    public Task<Boolean> activate() {
        // Unlike the library's activate, this never copies the configs in d into e and never hands
        // their experiments to b.
        return Tasks.forResult(false);
    }

    /** Turns each experiment object of the array into a map of its keys to their string values. */
    public static List<Map<String, String>> b(JSONArray experiments) throws JSONException {
        List<Map<String, String>> maps = new ArrayList<>();
        for (int i = 0; i < experiments.length(); i++) {
            JSONObject experiment = experiments.getJSONObject(i);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = experiment.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, experiment.getString(key));
            }
            maps.add(map);
        }
        return maps;
    }
}
