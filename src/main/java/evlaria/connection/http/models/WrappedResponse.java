/*
 * Wraps the outcome of one HTTP call, built in one of three ways. From a live connection it reads
 * the status, reason, parsed JSON body and X-Request-Id response header at once; from a bare
 * status code and reason; or from an exception, which gets the status -1. The predicate methods
 * then sort the outcome by status code, by the body's success and rc fields, or by the exception's
 * type, so callers can choose between success handling, retry and giving up.
 */
package evlaria.connection.http.models;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.connection.http.utils.ResponseParser;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

import org.json.JSONException;
import org.json.JSONObject;

public class WrappedResponse {

    /**
     * -1 is not an HTTP status, so for an exception-built response success(), throttled(),
     * notFound(), isConflict() and irrecoverableHttpError() all return false.
     */
    private static final int CONNECTION_ERROR_CODE = -1;
    private static final String DEFAULT_CONTENT_ENCODING = "identity";
    private static final String RESPONSE_HEADER_REQUEST_ID = "X-Request-Id";

    public static final String SUCCESS_PARAM = "success";
    public static final String RESPONSE_CODE_PARAM = "rc";
    public static final String RESPONSE_CONTENT_ENCODING_GZIP = "gzip";
    public static final String RESPONSE_CONTENT_ENCODING_IDENTITY = "identity";
    public static final String RESPONSE_HEADER_CONTENT_ENCODING = "Content-Encoding";

    private String reason;
    private String xRequestId;
    private JSONObject jsonContent;

    public Exception exception;
    private final int statusCode;

    public WrappedResponse(int statusCode, String reason) {
        this.statusCode = statusCode;
        this.reason = reason;
    }

    public WrappedResponse(Exception exception) {
        this.statusCode = CONNECTION_ERROR_CODE;
        this.exception = exception;
    }

    /**
     * Reads everything eagerly; the body comes through ResponseParser, which picks the input or
     * error stream by status, and getJsonResponse turns a null body into an empty object, so
     * jsonContent is never null on this path.
     */
    public WrappedResponse(HttpURLConnection conn) throws IOException {
        this.statusCode = conn.getResponseCode();
        this.reason = conn.getResponseMessage();
        this.jsonContent = getJsonResponse(ResponseParser.getStringFromResponse(conn));
        this.xRequestId = conn.getHeaderField(RESPONSE_HEADER_REQUEST_ID);
    }

    /**
     * An empty or null string, the literal text null, and text that fails to parse all give an
     * empty object rather than null, so null yields {} while a body with rc 99 yields an object
     * holding rc 99.
     */
    public static JSONObject getJsonResponse(String response) {
        try {
            if (TextUtils.isEmpty(response) || JSONObject.NULL.toString().equals(response))
                return new JSONObject();
            else
                return new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public JSONObject getJsonContent() {
        return jsonContent;
    }

    public boolean hasContent() {
        return jsonContent != null;
    }

    public boolean success() {
        return statusCode == 200 || statusCode == 201;
    }

    /**
     * True only for a 200 whose body lacks a true success flag and carries rc 99; it reads
     * jsonContent, so it fits responses built from a connection.
     */
    public boolean accessNotAllowed() {
        return statusCode == 200 && !getJsonContent().optBoolean(SUCCESS_PARAM)
                && getJsonContent().optInt(RESPONSE_CODE_PARAM) == 99;
    }

    @Nullable
    public Integer getResponseCode() {
        // optInt with Integer.MIN_VALUE as the default marks a missing or non-numeric rc, which is
        // then turned into null; an rc of 0 comes back as 0, not null.
        Integer responseCode = getJsonContent() == null ? null :
                getJsonContent().optInt(RESPONSE_CODE_PARAM, Integer.MIN_VALUE);
        return responseCode != null && responseCode == Integer.MIN_VALUE ? null : responseCode;
    }

    public boolean throttled() {
        return statusCode == 429;
    }

    public static boolean irrecoverableHttpError(int statusCode) {
        return statusCode == 400 || statusCode == 401 || statusCode == 403 || statusCode == 404 ||
                statusCode == 405 || statusCode == 409 || statusCode == 500;
    }

    public boolean irrecoverableHttpError() {
        return irrecoverableHttpError(statusCode);
    }

    public boolean hadConnectionError() {
        return exception instanceof IOException;
    }

    /**
     * ProtocolException extends IOException, so such a failure also makes hadConnectionError()
     * true, while IllegalStateException does not.
     */
    public boolean irrecoverableConnectionError() {
        return exception instanceof IllegalStateException || exception instanceof ProtocolException;
    }

    @NonNull
    @Override
    public String toString() {
        return "WrappedResponse{" +
                "xRequestId='" + xRequestId + '\'' +
                ", statusCode=" + statusCode +
                ", reason='" + reason + '\'' +
                ", jsonContent=" + jsonContent +
                ", exception=" + exception +
                '}';
    }

    public boolean notFound() {
        return statusCode == 404;
    }

    public boolean isConflict() {
        return statusCode == 409;
    }

    public String getReason() {
        return reason;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getXRequestId() {
        return xRequestId;
    }

    public Exception getException() {
        return exception;
    }
}
