/*
 * Writes a multipart/form-data request body straight onto an HttpURLConnection's output stream,
 * and converts between that body and a JSON description of it. buildJsonFromMultipartData produces
 * the JSON (text fields under MULTIPART_TEXTUAL, base64 binaries under MULTIPART_BINARY or
 * MULTIPART_BINARIES), and convertJsonToMultipart later decodes it into form fields and file parts
 * on an instance made for the connection. The constructor must run first because it sets the
 * Content-Type header before opening the stream; parts are then appended in order, and finish()
 * must run last to write the closing boundary and close the stream.
 */
package evlaria.connection.http.utils;

import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import evlaria.connection.http.callbacks.HttpConnectionErrorCallback;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.Map;

public class MultipartUtility {

    public static final String MULTIPART_POST_PARAMS_TEXTUAL = "MULTIPART_TEXTUAL";
    public static final String MULTIPART_POST_PARAMS_BINARY = "MULTIPART_BINARY";
    public static final String MULTIPART_POST_PARAMS_BINARIES = "MULTIPART_BINARIES";
    public static final String BINARY_PARAM_VALUE_KEY = "BINARY_VALUE";
    public static final String BINARY_PARAM_NAME_KEY = "BINARY_PARAM_NAME";
    public static final String BINARY_FILE_NAME_KEY = "BINARY_FILE_NAME";
    public static final String BINARY_CONTENT_TYPE_KEY = "BINARY_CONTENT_TYPE";
    public static final String ERROR_ENCODE_TO_BASE64 = "error, encode to base64";
    private static final String LINE_FEED = "\r\n";
    /**
     * Made from === plus the millisecond clock; every part and the closing line are delimited by
     * it, so it has to match the value sent in the Content-Type header.
     */
    public final String boundary;
    public OutputStream outputStream;
    /**
     * Text and raw bytes share outputStream; autoflush only fires on println, so appended text
     * stays buffered until flushed, which is why the file methods flush the writer before writing
     * bytes.
     */
    public PrintWriter writer;

    /**
     * This constructor prepares the connection for a request with content type
     * set to multipart/form-data
     *
     * @throws IOException
     */
    public MultipartUtility(HttpURLConnection conn) throws IOException {
        this.boundary = "===" + System.currentTimeMillis() + "===";
        conn.setUseCaches(false);
        // The header has to be set before getOutputStream, which opens the connection; after that
        // request properties can no longer be changed.
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        this.outputStream = conn.getOutputStream();
        this.writer = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"), true);
    }

    /**
     * Adds a form field to the request
     *
     * @param name        field name
     * @param value       field value
     * @param contentType field content type
     */
    public void addFormField(String name, String value, String contentType) {
        // Each part is the delimiter line, its headers, a blank line, the value and a CRLF; the
        // text stays in the writer's buffer until the next flush or finish().
        writer.append("--").append(boundary).append(LINE_FEED)
                .append("Content-Disposition: form-data; name=\"").append(name).append("\"")
                .append(LINE_FEED)
                .append("Content-Type: ").append(contentType).append("; charset=")
                .append("UTF-8").append(LINE_FEED)
                .append(LINE_FEED)
                .append(value)
                .append(LINE_FEED);
    }

    /**
     * Adds a upload file section to the request
     *
     * @param fieldName  name attribute in <input type="file" name="..." />
     * @param uploadFile a File to be uploaded
     * @throws IOException
     */
    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        String fileName = uploadFile.getName();
        // guessContentTypeFromName works only from the file extension and returns null when it
        // does not recognise it.
        String contentType =
                URLConnection.guessContentTypeFromName(uploadFile.getName());
        // The flush at the end of this chain pushes the part headers out before the raw file
        // bytes, which bypass the writer; without it the bytes would land ahead of their headers.
        writer.append("--").append(boundary).append(LINE_FEED)
                .append("Content-Disposition: form-data; name=\"").append(fieldName)
                .append("\"; filename=\"").append(fileName).append("\"")
                .append(LINE_FEED)
                .append("Content-Type: ").append(contentType)
                .append(LINE_FEED)
                .append("Content-Transfer-Encoding: binary")
                .append(LINE_FEED)
                .append(LINE_FEED).flush();
        FileInputStream inputStream = new FileInputStream(uploadFile);
        byte[] buffer = new byte[4096];
        int bytesRead = -1;
        // Copies in 4096-byte chunks, so a file of any size is streamed without being held in
        // memory.
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
        outputStream.flush();
        inputStream.close();
        // The CRLF that ends the part is only buffered; the next part's flush or finish() writes
        // it out.
        writer.append(LINE_FEED);
    }

    /**
     * Adds a upload file section to the request
     *
     * @param fieldName      name attribute in <input type="file" name="..." />
     * @param uploadFileName file name sent with the part
     * @param contentType    content type of the part
     * @param uploadFile     the bytes to be uploaded
     * @throws IOException
     */
    public void addFilePart(String fieldName, String uploadFileName, String contentType,
                            byte[] uploadFile) throws IOException {
        String fileName = uploadFileName;
        writer.append("--").append(boundary).append(LINE_FEED)
                .append("Content-Disposition: form-data; name=\"").append(fieldName)
                .append("\"; filename=\"").append(fileName).append("\"")
                .append(LINE_FEED)
                .append("Content-Type: ").append(contentType)
                .append(LINE_FEED)
                .append("Content-Transfer-Encoding: binary")
                .append(LINE_FEED)
                .append(LINE_FEED).flush();
        // Same layout as the File overload, but with the caller's file name and content type and
        // an in-memory byte source.
        InputStream inputStream = new ByteArrayInputStream(uploadFile);
        byte[] buffer = new byte[4096];
        int bytesRead = -1;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
        outputStream.flush();
        inputStream.close();
        writer.append(LINE_FEED);
    }

    /**
     * Adds a header field to the request.
     *
     * @param name  - name of the header field
     * @param value - value of the header field
     */
    public void addHeaderField(String name, String value) {
        // Writes a name: value line into the body at the current position, not into the HTTP
        // request headers, so where it lands depends on what was written before it.
        writer.append(name).append(": ").append(value).append(LINE_FEED);
    }

    /**
     * Writes the closing boundary and closes the writer.
     *
     * @throws IOException
     */
    public void finish() throws IOException {
        // The leading CRLF ends the last part's content; closing the writer flushes it and closes
        // the connection's output stream, so no part can be added afterwards.
        writer.append(LINE_FEED)
                .append("--")
                .append(boundary)
                .append("--")
                .append(LINE_FEED)
                .close();
    }

    /**
     * Each non-empty image becomes one object with its base64 text, its map key as field name, and
     * a fixed image/jpeg type and file name; null or empty arrays are skipped, and the binaries
     * array is added even when it ends up empty.
     */
    public static JsonObject buildJsonFromMultipartData(@NonNull Map<String, byte[]> images,
                                                        @Nullable JsonObject params, HttpConnectionErrorCallback errorCallback) {
        JsonObject multipartParams = new JsonObject();

        if (params != null) {
            multipartParams.add(MULTIPART_POST_PARAMS_TEXTUAL, params);
        }

        JsonArray binaries = new JsonArray();
        for (Map.Entry<String, byte[]> entry : images.entrySet()) {
            String key = entry.getKey();
            byte[] value = entry.getValue();
            if (value != null && value.length > 0) {
                String encodedImg = null;
                try {
                    // Base64.DEFAULT inserts line breaks into long output; decoding with the same
                    // flag in addBinaryPartFromJson accepts them.
                    encodedImg = Base64.encodeToString(value, Base64.DEFAULT);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    // With a callback, an OutOfMemoryError is reported as ERROR_ENCODE_TO_BASE64
                    // and the whole method returns null, so callers have to handle a null result.
                    if (errorCallback != null) {
                        errorCallback.onError(ERROR_ENCODE_TO_BASE64, e.getMessage());
                        return null;
                    }
                }

                JsonObject binaryObj = new JsonObject();
                binaryObj.addProperty(BINARY_PARAM_VALUE_KEY, encodedImg);
                binaryObj.addProperty(BINARY_PARAM_NAME_KEY, key);
                binaryObj.addProperty(BINARY_CONTENT_TYPE_KEY, "image/jpeg");
                binaryObj.addProperty(BINARY_FILE_NAME_KEY, "tempfile1.jpeg");

                binaries.add(binaryObj);
            }
        }

        multipartParams.add(MULTIPART_POST_PARAMS_BINARIES, binaries);
        return multipartParams;
    }

    /**
     * Single-binary variant: the part goes under MULTIPART_BINARY with the caller's content type
     * and file name, and is left out entirely when fieldValue is null or empty.
     */
    public static JsonObject buildJsonFromMultipartData(String fieldName, byte[] fieldValue,
                                                        String contentType, String fileName, JsonObject params, HttpConnectionErrorCallback errorCallback) {
        JsonObject multipartParams = new JsonObject();

        if (params != null) {
            multipartParams.add(MULTIPART_POST_PARAMS_TEXTUAL, params);
        }

        if (fieldValue != null && fieldValue.length > 0) {
            String encodedImg = null;
            try {
                encodedImg = Base64.encodeToString(fieldValue, Base64.DEFAULT);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                if (errorCallback != null) {
                    errorCallback.onError(ERROR_ENCODE_TO_BASE64, e.getMessage());
                    return null;
                }
            }

            JsonObject binaryObj = new JsonObject();
            binaryObj.addProperty(BINARY_PARAM_VALUE_KEY, encodedImg);
            binaryObj.addProperty(BINARY_PARAM_NAME_KEY, fieldName);
            binaryObj.addProperty(BINARY_CONTENT_TYPE_KEY, contentType);
            binaryObj.addProperty(BINARY_FILE_NAME_KEY, fileName);

            multipartParams.add(MULTIPART_POST_PARAMS_BINARY, binaryObj);
        }

        return multipartParams;
    }

    public static void addBinaryPartFromJson(MultipartUtility multipart, JsonObject jsonObject)
            throws IOException {
        // All four keys must be present, since get returns null for a missing key and calling
        // getAsString on that throws a NullPointerException.
        String filedName = jsonObject.get(BINARY_PARAM_NAME_KEY).getAsString();
        String base64Binary = jsonObject.get(BINARY_PARAM_VALUE_KEY).getAsString();
        String contentType = jsonObject.get(BINARY_CONTENT_TYPE_KEY).getAsString();
        String fileName = jsonObject.get(BINARY_FILE_NAME_KEY).getAsString();

        byte[] decodeBinary = Base64.decode(base64Binary, Base64.DEFAULT);

        multipart.addFilePart(filedName, fileName, contentType, decodeBinary);
    }

    public static boolean hasMultipartData(JsonObject jsonObject) {
        // True when any of the three section keys exists, even if that section is empty.
        return jsonObject.has(MULTIPART_POST_PARAMS_TEXTUAL) ||
                jsonObject.has(MULTIPART_POST_PARAMS_BINARY) ||
                jsonObject.has(MULTIPART_POST_PARAMS_BINARIES);
    }

    public static void convertJsonToMultipart(MultipartUtility multipart,
                                              JsonObject multipartParams) throws IOException {
        // Parts are written in a fixed order: text fields first, then the single binary, then each
        // entry of the binaries array.
        JsonObject params = multipartParams.has(MULTIPART_POST_PARAMS_TEXTUAL) ?
                multipartParams.get(MULTIPART_POST_PARAMS_TEXTUAL).getAsJsonObject() : null;

        if (params != null) {
            for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
                // Arrays are sent as their JSON text typed application/json; every other value
                // must be a primitive, because getAsString throws for objects and for JSON null.
                if (entry.getValue() instanceof JsonArray) {
                    multipart.addFormField(entry.getKey(), entry.getValue().toString(),
                            "application/json");
                } else {
                    multipart.addFormField(entry.getKey(), entry.getValue().getAsString(),
                            "text/plain");
                }
            }
        }

        JsonObject binaryParam = multipartParams.has(MULTIPART_POST_PARAMS_BINARY) ?
                multipartParams.get(MULTIPART_POST_PARAMS_BINARY).getAsJsonObject() : null;

        // An error here propagates to the caller, unlike the per-entry handling of the binaries
        // array below.
        if (binaryParam != null)
            addBinaryPartFromJson(multipart, binaryParam);

        JsonArray binariesParams = multipartParams.has(MULTIPART_POST_PARAMS_BINARIES) ?
                multipartParams.get(MULTIPART_POST_PARAMS_BINARIES).getAsJsonArray() : null;

        if (binariesParams != null) {
            for (int j = 0; j < binariesParams.size(); j++) {
                // A malformed entry is logged and skipped, so the remaining binaries are still
                // written.
                try {
                    addBinaryPartFromJson(multipart, binariesParams.get(j).getAsJsonObject());
                } catch (Exception e) {
                    Log.e("multipartUtil", "error parsing multipart form, " + e.getMessage());
                }
            }
        }
    }
}
