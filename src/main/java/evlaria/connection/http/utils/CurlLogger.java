/*
 * Renders a request as a curl command line for logging, either from an HttpURLConnection's request
 * properties or from a WrappedRequest's headers, URL and optional JSON parameters; the
 * Authorization value is written only when the headers flag is true.
 */
package evlaria.connection.http.utils;

import com.google.gson.JsonElement;

import evlaria.connection.http.models.WrappedRequest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class CurlLogger {
    public static String toCurl(HttpURLConnection conn, boolean headers, boolean request) throws IOException {
        StringBuilder curl = new StringBuilder("curl ");
        // Headers
        Map<String, List<String>> hds = conn.getRequestProperties();
        // Only the first value of each header is used; when headers is false the Authorization
        // entry still emits --header with an empty quoted value. getRequestProperties throws
        // IllegalStateException once the connection is open, so call this before connecting.
        for (String key : hds.keySet()) {
            curl.append("--header" + " \"");
            if (key.equals("Authorization")) {
                if (headers) {
                    curl.append(key + ":" + hds.get(key).get(0).trim());
                }
            } else {
                curl.append(key + ":" + hds.get(key).get(0).trim());
            }
            curl.append("\" ");
        }

        URL url = conn.getURL();
        curl.append("\"" + url + "\"");

        // Request
        if (request) {
            if (conn.getDoOutput()) {
            }
        }
        return curl.toString();
    }

    public static String toCurl(WrappedRequest request, boolean headers, boolean requestParam) throws IOException {
        StringBuilder curl = new StringBuilder("curl ");
        // Headers
        Map<String, String> hds = request.getHeaders();
        for (Map.Entry<String, String> hd : hds.entrySet()) {
            curl.append("--header \"");
            if (hd.getKey().equals("Authorization")) {
                if (headers) {
                    curl.append(hd.toString().trim());
                }
            } else {
                curl.append(hd.toString().trim());
            }
            curl.append("\" ");
        }

        curl.append("\"" + request.getUrlPath() + "\"");

        // Request
        if (requestParam) {
            // Parameters are appended after -d as their JSON text only when requestParam is true
            // and the request has parameters.
            JsonElement params = request.getParams();
            if (params != null) {
                curl.append(" -d \"");
                curl.append(params.toString());
            }
        }
        return curl.toString();
    }
}
