/*
 * Describes one REST call as a Room entity keyed by a random UUID, which is also sent as the
 * X-Request-Id header. It holds the URL, method, headers and a Gson params tree, which may be a
 * JsonObject or a JsonArray. Helpers read or write named values such as "retries" and "ct" in
 * either shape: as a top-level property of an object, or as a property of an object element inside
 * an array. Methods that touch headers, params or the retry count are synchronized on the
 * instance, while plain flag and field accessors are not.
 */
package evlaria.connection.http.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import evlaria.connection.http.callbacks.ConnectionExecutor;
import evlaria.connection.http.utils.MultipartUtility;
import evlaria.util.Utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wraps all the instances of the java classes that required to connect the REST API, as well
 * set default headers, etc....
 */
@Entity
public class WrappedRequest {
    public static final String PARAM_NAME_RETRIES = "retries";
    public static final String PARAM_NAME_CURRENT_TIMESTAMP = "ct";

    /**
     * Matches tasks/way_points urls like:
     * <ul><li>/accounts/<name>/tasks/<task_id>/*</li><li>/way_points/<way_point_id></li></ul>
     */
    private static final Pattern TASK_ID_PATTERN = Pattern.compile(".*?/(?:tasks|way_points)/([-]?\\d+).*");

    private static final boolean DEFAULT_ALLOW_RETRY = true;
    private static final int CONNECTION_TIMEOUT_MILLIS = 10000;

    @ColumnInfo(name = "urlPath")
    private String urlPath;
    @ColumnInfo(name = "creationTimeStamp")
    private long creationTimeStamp;

    @ColumnInfo(name = "allowRetry")
    private boolean allowRetry;
    @ColumnInfo(name = "showLogs")
    private boolean showLogs;
    /**
     * isRetry is separate from retryCount: setAsRetry sets the flag and onRetry raises the count,
     * and neither touches the other.
     */
    @ColumnInfo(name = "isRetry")
    private boolean isRetry;
    @ColumnInfo(name = "retryCount")
    private int retryCount;


    @NonNull
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = false)
    private String id;

    @ColumnInfo(name = "method")
    public String method;
    @ColumnInfo(name = "headers")
    public Map<String, String> headers;
    @ColumnInfo(name = "params")
    public JsonElement params;

    /**
     * Every constructor runs this one first, so each instance gets a fresh UUID id and a matching
     * X-Request-Id header. On its own it leaves urlPath and method null, and allowRetry and
     * showLogs false.
     */
    public WrappedRequest() {
        synchronized (this) {
            headers = new HashMap<>();
            id = UUID.randomUUID().toString();
            headers.put("X-Request-Id", id);
        }
    }

    public WrappedRequest(String urlPath, String method, boolean allowRetry) {
        this(urlPath, method, allowRetry, System.currentTimeMillis());
    }

    public WrappedRequest(String urlPath, String method, long creationTimeStamp) {
        this(urlPath, method, DEFAULT_ALLOW_RETRY, creationTimeStamp);
    }

    /**
     * All other argument constructors end here, the only constructor path that sets showLogs to
     * true.
     */
    public WrappedRequest(String urlPath, String method, boolean allowRetry, long creationTimeStamp) {
        this();
        this.urlPath = urlPath;
        this.method = method;
        this.allowRetry = allowRetry;
        this.showLogs = true;
        this.creationTimeStamp = creationTimeStamp;
    }

    public WrappedRequest(String urlPath, String method, JsonElement params) {
        this(urlPath, method, params, DEFAULT_ALLOW_RETRY);
    }

    /**
     * Runs the two-argument chain first, then overwrites allowRetry and the timestamp with its own
     * values.
     */
    public WrappedRequest(String urlPath, String method, JsonElement params, boolean allowRetry) {
        this(urlPath, method);
        this.params = params;
        this.allowRetry = allowRetry;
        this.creationTimeStamp = System.currentTimeMillis();
    }

    public WrappedRequest(String urlPath, String method) {
        this(urlPath, method, DEFAULT_ALLOW_RETRY, System.currentTimeMillis());
    }

    /**
     * Searches only array params and returns the first element that has the key, or null.
     * getAsJsonObject throws if an element is not an object, unlike getParamByName, which skips
     * such elements.
     */
    public final synchronized JsonElement findElementByKey(String key) {
        if (!(params instanceof JsonArray)) {
            return null;
        }
        JsonArray array = (JsonArray) params;
        for (JsonElement element : array) {
            if (element.getAsJsonObject().has(key)) {
                return element;
            }
        }
        return null;
    }

    @NonNull
    public final synchronized String headersToString() {
        // Each entry is written with a leading comma, and delete(1, 2) removes the first one. For
        // example, {A=1, B=2} gives {A: "1",B: "2"} in HashMap order; for an empty map the delete
        // does nothing and the result is {}.
        StringBuilder sb = new StringBuilder("{");
        for (String key : headers.keySet()) {
            // Values of these two headers pass through Utils.getStringHiddenStringValue before
            // being written.
            boolean isAwsHeader = "Authorization".equals(key) || "X-ov-user-email".equals(key);
            if (isAwsHeader) {
                sb.append(",")
                        .append(key)
                        .append(": ")
                        .append("\"").append(Utils.getStringHiddenStringValue(headers.get(key))).append("\"");
            } else {
                sb.append(",")
                        .append(key)
                        .append(": ")
                        .append("\"").append(headers.get(key)).append("\"");
            }
        }
        return sb.delete(1, 2).append("}").toString();
    }

    /**
     * Opens a Firebase Performance instrumented HttpURLConnection with no caches, 10 s connect and
     * read timeouts, the stored method, output enabled only when params exist, and every stored
     * header. A urlPath that is not a full URL makes new URL throw MalformedURLException, which is
     * an IOException.
     */
    public synchronized void build() throws IOException {
        URL url = new URL(urlPath);
        HttpURLConnection mHttpConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        mHttpConnection.setUseCaches(false);
        mHttpConnection.setConnectTimeout(CONNECTION_TIMEOUT_MILLIS);
        mHttpConnection.setReadTimeout(CONNECTION_TIMEOUT_MILLIS);
        mHttpConnection.setRequestMethod(method);
        mHttpConnection.setDoInput(true);
        mHttpConnection.setDoOutput(params != null);
        for(String hname:headers.keySet()){
            mHttpConnection.addRequestProperty(hname, headers.get(hname));
        }
    }

    @Override
    public synchronized boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WrappedRequest that = (WrappedRequest) o;

        // Requests are equal only with the same URL, method, creation time and id, so separately
        // built requests differ unless setId gives them one id.
        if (!urlPath.equals(that.urlPath)) return false;
        if (!method.equals(that.method)) return false;
        if (creationTimeStamp != that.creationTimeStamp) return false;
        return id.equals(that.id);

    }

    @Override
    public int hashCode() {
        int result = urlPath.hashCode();
        // The long timestamp is folded to an int by XOR-ing its high and low 32 bits; the four
        // fields match those compared in equals.
        result = 31 * result + (int) (creationTimeStamp ^ (creationTimeStamp >>> 32));
        result = 31 * result + method.hashCode();
        result = 31 * result + id.hashCode();
        return result;
    }

    public synchronized String getContentType() {
        if (headers == null || !headers.containsKey("Content-Type")) {
            return ConnectionExecutor.CONTENT_TYPE_JSON;//DEFAULT type!
        }
        return headers.get("Content-Type");
    }

    public long getCreationTimeStamp() {
        return creationTimeStamp;
    }

    /**
     * Reads "ct" through getParamByName, so either params shape works; returns 0 when it is
     * absent.
     */
    public synchronized long getCurrentTimestamp() {
        JsonElement currentTimestamp = getParamByName(PARAM_NAME_CURRENT_TIMESTAMP);
        return currentTimestamp != null ? currentTimestamp.getAsLong() : 0;
    }

    /**
     * @return: Cloned map of headers
     */
    public synchronized Map<String, String> getHeaders() {
        // Callers get copies here and from getParams, which deep-copies, so changes to them do not
        // reach the stored request.
        return new HashMap<>(headers);
    }

    @NonNull
    public String getId() {
        return id;
    }

    public String getMethod() {
        return method;
    }

    /**
     * @return top-level param of the params object, or of the first object in the params array that has it
     * */
    public synchronized JsonElement getParamByName(String paramName) {
        // Example: params [{"a":1},{"ct":5}] with name "ct" returns 5 from the second element;
        // primitive params and a null name give null.
        if (params == null || paramName == null) {
            return null;
        }
        if (params instanceof JsonObject) {// first option
            return ((JsonObject) params).get(paramName);

        } else if (params instanceof JsonArray) {// second option
            for (JsonElement element : ((JsonArray) params)) {
                if (element.isJsonObject() && ((JsonObject) element).has(paramName)) {
                    return ((JsonObject) element).get(paramName);
                }
            }
        }
        return null;
    }

    @Nullable
    public synchronized JsonElement getParams() {
        return params != null ? params.deepCopy() : null;
    }

    public synchronized int getRetryCount() {
        return retryCount;
    }

    @Nullable
    public String getTaskId() {
        // Finds a /tasks/ or /way_points/ segment followed by an optional minus and digits:
        // /accounts/x/tasks/42/notes yields "42" and /way_points/-7 yields "-7". A URL with no
        // numeric id after either segment yields null.
        Matcher matcher = TASK_ID_PATTERN.matcher(urlPath);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    public String getUrl() {
        return urlPath;
    }

    public String getUrlPath() {
        return urlPath;
    }

    /**
     * @return: True if it is a POST, PUT or PATCH request that has params
     */
    public synchronized boolean hasBodyParams() {
        boolean hasBodyParams;
        // Methods are compared case-sensitively, so "post" counts as having no body params; GET
        // and DELETE never report body params, even when params are set.
        if (("POST".equals(method) || "PUT".equals(method)) || "PATCH".equals(method)) {
            hasBodyParams = params != null;
        } else {
            hasBodyParams = false;
        }
        return hasBodyParams;
    }

    public synchronized boolean hasImageParam() {
        if (!hasBodyParams()) {
            return false;
        }
        JsonObject paramsObject = params.getAsJsonObject();
        return paramsObject.has("MULTIPART_BINARY") || paramsObject.has("MULTIPART_BINARIES");
    }

    public synchronized boolean hasMultipartData() {
        // Array params never count as multipart; object params are judged by MultipartUtility.
        if (params == null || !params.isJsonObject()) {
            return false;
        }
        return MultipartUtility.hasMultipartData(params.getAsJsonObject());
    }

    public boolean isAllowRetry() {
        return allowRetry;
    }

    public boolean isRetry() {
        return isRetry;
    }

    public boolean isShowLogs() {
        return showLogs;
    }

    /**
     * Update retry count. Inform backend services that this is retry request.
     */
    public synchronized void onRetry() {
        // Incremented before use, so the first retry sends 1. Object params get "retries" set
        // directly. Array params get a new {"retries":1} object on the first retry, then later
        // have the holding element updated. For example, [{"a":1}] becomes [{"a":1},{"retries":1}]
        // and then [{"a":1},{"retries":2}]. Null or primitive params only change the count.
        retryCount++;//starting from 1!!!
        if (params != null) {
            if (params.isJsonObject()) {
                ((JsonObject) params).addProperty(PARAM_NAME_RETRIES, retryCount);
            } else if (params.isJsonArray()) {
                JsonArray jsonArray = (JsonArray) params;
                JsonObject retries = new JsonObject();
                retries.addProperty(PARAM_NAME_RETRIES, retryCount);
                if (retryCount == 1) {
                    jsonArray.add(retries);
                } else {
                    JsonElement object = findElementByKey(PARAM_NAME_RETRIES);
                    if (object instanceof JsonObject) {
                        ((JsonObject) object).addProperty(PARAM_NAME_RETRIES, retryCount);
                    } else {
                        ((JsonArray) params).add(retries);
                    }
                }
            }
        }
    }

    public void setAllowRetry(boolean allowRetry) {
        this.allowRetry = allowRetry;
    }

    /**
     * Sets the flag only and returns this for chaining; the retry count and params are untouched.
     */
    public WrappedRequest setAsRetry() {
        setRetry(true);
        return this;
    }

    public void setCreationTimeStamp(long creationTimeStamp) {
        this.creationTimeStamp = creationTimeStamp;
    }

    public synchronized void setCurrentTimestamp() {
        // Because of this, a request built without params, even a GET, has params afterwards. That
        // turns on output in build, and body params for POST, PUT or PATCH.
        if (params == null) {
            params = new JsonObject();
        }
        if (params.isJsonObject()) {
            ((JsonObject) params).addProperty(PARAM_NAME_CURRENT_TIMESTAMP, System.currentTimeMillis());

        } else if (params.isJsonArray()) {
            JsonArray jsonArray = (JsonArray) params;
            // Updates the element already holding "ct", so repeated calls keep one timestamp;
            // otherwise it appends {"ct": now}. The cast holds because findElementByKey only
            // returns objects.
            JsonElement object = findElementByKey(PARAM_NAME_CURRENT_TIMESTAMP);
            if (object != null) {
                ((JsonObject) object).addProperty(PARAM_NAME_CURRENT_TIMESTAMP, System.currentTimeMillis());
            } else {
                JsonObject currentTime = new JsonObject();
                currentTime.addProperty(PARAM_NAME_CURRENT_TIMESTAMP, System.currentTimeMillis());
                jsonArray.add(currentTime);
            }
        }
    }

    public synchronized void setHeader(String key, String value) {
        headers.put(key, value);
    }

    public synchronized void setHeaders(Map<String, String> aAwsHeaders) {
        // Merges into the current headers: a null map is ignored, same keys are replaced and other
        // keys are kept.
        if (aAwsHeaders != null) {
            for (Map.Entry<String, String> entry : aAwsHeaders.entrySet()) {
                setHeader(entry.getKey(), entry.getValue());
            }
        }
    }

    public void setId(@NonNull String id) {
        // Only the id field changes; the X-Request-Id header keeps the id set at construction
        // unless setHeader replaces it.
        this.id = id;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public synchronized void setParams(@Nullable JsonElement params) {
        this.params = params;
    }

    public void setRetry(boolean isRetry) {
        this.isRetry = isRetry;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setShowLogs(boolean showLogs) {
        this.showLogs = showLogs;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    public WrappedRequest showLogs(boolean showLogs) {
        setShowLogs(showLogs);
        return this;
    }

    @NonNull
    @Override
    public synchronized String toString() {
        // Params are printed only when hasBodyParams is true and no image key is present;
        // otherwise the literal BINARY is appended in their place.
        return "{" +
                "method: \"" + method + "\"" +
                ", url: \"" + urlPath + "\"" +
                ", creationTimeStamp: " + creationTimeStamp +
                ", headers: " + headersToString() +
                (hasBodyParams() && !hasImageParam() ? ", params: " + params.toString() : "BINARY")
                + "}";
    }
}
