/*
 * Base for server calls: request runs an action's onActionBackground in an AsyncTask on a
 * background thread and passes its JSONObject, possibly null, to onResponse on the main thread.
 */
package evlaria.contents;

import android.os.AsyncTask;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public abstract class ApiConnectionProvider {

    /**
     * Null input or a missing success key gives false.
     */
    public boolean isSuccess(@Nullable JSONObject jsonObject) {
        return jsonObject != null && jsonObject.optBoolean("success", false);
    }

    public void request(ActionWithCallbackResponse response) {
        new ActionBackgroundTask(response).execute();
    }

    public class ActionBackgroundTask extends AsyncTask<Void, Void, JSONObject> {

        public ActionWithCallbackResponse response;

        public ActionBackgroundTask(ActionWithCallbackResponse response) {
            this.response = response;
        }

        @Override
        public JSONObject doInBackground(Void... voids) {
            return response.onActionBackground();
        }

        @Override
        public void onPostExecute(@Nullable JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // Runs on the main thread, receiving null whenever the background action returned
            // null.
            response.onResponse(jsonObject);
        }
    }

    public interface ActionWithCallbackResponse {
        @Nullable
        JSONObject onActionBackground();
        void onResponse(@Nullable JSONObject jsonObject);
    }
}
