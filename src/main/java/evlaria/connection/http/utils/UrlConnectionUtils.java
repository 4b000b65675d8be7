/*
 * Prepares HttpURLConnection requests: builds repeated array query parameters, writes the request
 * body as JSON or multipart, and reads the X-Request-Id request header back.
 */
package evlaria.connection.http.utils;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

public class UrlConnectionUtils {

    @NonNull
    public static String getArrayParameter(@NonNull String paramName, boolean firstParam,
                                           @NonNull Collection<?> values) {
        StringBuilder param = new StringBuilder();
        // Each value is followed by a fresh &name[]= and the final one is cut at the last &, so
        // for name id, firstParam true and values 1 and 2 the builder holds ?id[]=1&id[]=2&id[]=
        // and returns ?id[]=1&id[]=2. With no values and firstParam true there is no &, and
        // setLength(-1) throws.
        param.append(firstParam ? "?" : "&").append(paramName).append("[]=");
        for (Object value : values) {
            param.append(value).append("&").append(paramName).append("[]=");
        }
        param.setLength(param.lastIndexOf("&"));

        return param.toString();
    }

    public static void sendParams(HttpURLConnection httpConn, JsonElement params, String contentType)
            throws IOException {
        // Any content type other than these two writes nothing; for multipart the params must be a
        // JsonObject, and MultipartUtility sets its own Content-Type with the boundary.
        if ("application/json".equals(contentType)) {
            httpConn.setRequestProperty("Content-Type", contentType);
            OutputStream outputStream = httpConn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
            String jsonParams = params.toString();
            writer.write(jsonParams);
            writer.flush();
            writer.close();
            outputStream.close();
        } else if ("multipart/form-data".equals(contentType)) {
            MultipartUtility multipart = new MultipartUtility(httpConn);
            MultipartUtility.convertJsonToMultipart(multipart, (JsonObject) params);
            multipart.finish();
        }
    }

    public static String getXRequestId(@NonNull HttpURLConnection http) {
        // Reads the header set on this request, not the response's X-Request-Id, and throws
        // IllegalStateException once the connection is open.
        return http.getRequestProperty("X-Request-Id");
    }
}
