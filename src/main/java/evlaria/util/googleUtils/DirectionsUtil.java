/*
 * Fetches a route from the Google Maps Directions web service off the main thread and passes the
 * parsed JSON to a callback. getDirections starts an AsyncTask whose background step calls
 * buildUri to form the request URL and openConnection to issue a GET. Every outcome is turned into
 * a JSONObject. The main-thread step then sends that object to the success or failure method
 * according to its status field. The class keeps no state, and each call builds its own task.
 */
package evlaria.util.googleUtils;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import evlaria.logging.BringgLog;
import evlaria.util.Streams;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectionsUtil {

    /**
     * These are status values that a Directions response may carry; only STATUS_OK is read here,
     * compared case-insensitively in onPostExecute.
     */
    public static final String STATUS_OK = "OK";
    public static final String STATUS_INVALID_REQUEST = "INVALID_REQUEST";
    public static final String STATUS_MAX_ROUTE_LENGTH_EXCEEDED = "MAX_ROUTE_LENGTH_EXCEEDED";
    public static final String STATUS_MAX_WAYPOINTS_EXCEEDED = "MAX_WAYPOINTS_EXCEEDED";
    public static final String STATUS_NOT_FOUND = "NOT_FOUND";
    public static final String STATUS_OVER_QUERY_LIMIT = "OVER_QUERY_LIMIT";
    public static final String STATUS_REQUEST_DENIED = "REQUEST_DENIED";
    public static final String STATUS_UNKNOWN_ERROR = "UNKNOWN_ERROR";
    public static final String STATUS_ZERO_RESULTS = "ZERO_RESULTS";

    public static void getDirections(final String apiKey,
                                     final LatLng origin,
                                     final LatLng destination,
                                     final List<LatLng> wayPoints,
                                     final List<String> avoid,
                                      final GetDirectionsCallback callback){

        // AsyncTask runs doInBackground on a worker thread and onPostExecute on the main thread,
        // so callback methods are invoked on the main thread.
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            public JSONObject doInBackground(Void... voids) {

                JSONObject result = null;
                try {
                    final String uri = buildUri(apiKey, origin, destination, wayPoints,avoid);
                    final HttpURLConnection con = openConnection(uri, "GET");
                    int statusCode = con.getResponseCode();
                    // Only an HTTP 200 body is parsed as the Directions JSON.
                    if (statusCode == HttpsURLConnection.HTTP_OK) {
                        try {
                            InputStream inputStream = con.getInputStream();
                            String response = Streams.convertStreamToString(inputStream);
                            result = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An unparseable body becomes an empty object, which has no status and
                            // is therefore reported as failed.
                            result = new JSONObject();
                        }
                    } else {
                        // For any other HTTP code the status holds the number, e.g. 404, which
                        // optString later reads as "404" and routes to onDirectionsResultFailed.
                        result = new JSONObject();
                        result.putOpt("status", statusCode);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    result = new JSONObject();
                    try {
                        // On a network failure the object carries only the error message and,
                        // lacking a status, is reported as failed.
                        result.putOpt("error",e.getMessage());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // The only JSONException left for this catch is putOpt for the numeric status,
                    // and in that case the task returns null.
                    result = null;
                }

                return result;
            }

            @Override
            public void onPostExecute(JSONObject result) {
                BringgLog.debug("DirectionsUtil", "directions result received");
                // With a null callback the result is only logged.
                if (callback != null){
                    // optString returns an empty string when status is absent, so error and empty
                    // objects fail this test.
                    if (STATUS_OK.equalsIgnoreCase(result.optString("status"))){
                        callback.onDirectionsResultSuccess(result);
                    } else {
                        callback.onDirectionsResultFailed(result);
                    }
                }
            }
        }.execute();

    }


    /**
     * Builds the request URL without encoding. For example, origin (1.5,2.5), destination
     * (3.0,4.0), waypoint (5.0,6.0) and avoid [tolls] give
     * ...json?origin=1.5,2.5&destination=3.0,4.0&waypoints=optimize:true|5.0,6.0&avoid=tolls&key=K.
     */
    public static String buildUri(String apiKey, LatLng origin, LatLng destination, List<LatLng> waypoints, List<String> avoid){

        StringBuilder sb = new StringBuilder("https://maps.googleapis.com/maps/api/directions/json?");
        sb.append("origin=")
                .append(origin.latitude)
                .append(",")
                .append(origin.longitude);

        sb.append("&")
                .append("destination=")
                .append(destination.latitude)
                .append(",")
                .append(destination.longitude);

        // Each waypoint is appended with a trailing |. The delete below strips the last one, so
        // the list ends without a separator.
        if (waypoints != null && waypoints.size() > 0){
            sb.append("&waypoints=optimize:true|");

            for (LatLng wayPoint : waypoints) {

                sb.append(wayPoint.latitude)
                        .append(",")
                        .append(wayPoint.longitude)
                        .append("|");
            }
            int length = sb.length();
            sb.delete(length-1, length);
        }

        // Avoid values are joined the same way, e.g. [tolls, ferries] gives avoid=tolls|ferries. A
        // null or empty list adds no parameter.
        if (avoid != null && avoid.size() > 0){
            sb.append("&avoid=");
            for (String a : avoid) {
                sb.append(a).append("|");
            }
            int length1 = sb.length();
            sb.delete(length1 - 1, length1);
        }


        sb.append("&key=").append(apiKey);

        return sb.toString();

    }

    public static HttpURLConnection openConnection(String uri, String method) throws IOException {
        // The cast to HttpsURLConnection means uri must use https; a plain http URL would throw
        // ClassCastException here.
        final HttpURLConnection con = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(new URL(uri).openConnection());
        con.setRequestMethod(method);
        // The connect timeout is 30 seconds.
        con.setConnectTimeout(30000);
        return con;
    }

    /**
     * Both methods receive the object built in doInBackground. Success is chosen only when its
     * status equals OK.
     */
    public interface GetDirectionsCallback{
        void onDirectionsResultSuccess(JSONObject response);
        void onDirectionsResultFailed(JSONObject response);
    }
}
