/*
 * Turns a JSON array of team objects into a list of Home entries. An element is kept only if it is
 * a JSON object, builds without a JSONException and reports isValid; construction failures are
 * printed and skipped. A null array gives an empty list.
 */
package evlaria.models.configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.models.Home;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TeamsConfig {

    @NonNull
    private final List<Home> homes;

    public TeamsConfig(@Nullable final JSONArray teamDetails) {
        if (teamDetails == null) {
            // Collections.emptyList is immutable, so in this case the list returned by getHomes
            // cannot be added to.
            homes = Collections.emptyList();
            return;
        }

        final int length = teamDetails.length();
        homes = new ArrayList<>(length);

        for (int i = 0; i < length; i++) {
            final JSONObject team = teamDetails.optJSONObject(i);
            if (team != null) {
                try {
                    final Home home = new Home(team);
                    if (home.isValid()) {
                        homes.add(home);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @NonNull
    public List<Home> getHomes() {
        return homes;
    }
}
