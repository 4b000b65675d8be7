/*
 * Reads a connection's body into a String: the normal stream for 200 and 201, the error stream
 * otherwise, gunzipped when the Content-Encoding is gzip, and null instead of an exception on any
 * read failure.
 */
package evlaria.connection.http.utils;

import evlaria.util.CompressUtil;
import evlaria.util.Streams;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class ResponseParser {

    public static String getStringFromResponse(HttpURLConnection conn) {
        String stringResponse = null;
        try {
            // getErrorStream can be null when the server sent no body; that null comes out as a
            // null result, which WrappedResponse turns into an empty JSON object.
            stringResponse = getStringFromInputStream(conn.getResponseCode() == HttpURLConnection.HTTP_OK
                            || conn.getResponseCode() == HttpURLConnection.HTTP_CREATED ? conn.getInputStream() : conn.getErrorStream(),
                    conn.getContentEncoding());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return stringResponse;
    }

    public static String getStringFromInputStream(InputStream input, String responseEncoding) {
        String stringResponse;
        if (input == null)
            return null;

        try {
            // The comparison is exact and case-sensitive, so any other encoding value is read as
            // plain text.
            stringResponse = "gzip".equals(responseEncoding) ?
                    CompressUtil.decompress(input) : Streams.convertStreamToString(input);
        } catch (IOException e) {
            stringResponse = null;
            e.printStackTrace();
        }
        try {
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return stringResponse;
    }
}
