/*
 * Builds, signs and sends HTTP requests to the API host over HttpURLConnection, either
 * synchronously on the calling worker thread or by handing them to a RequestQueueExecutor along
 * with a callback. Each verb-specific entry point turns a path, JSON content and a bit-flag word
 * into a WrappedRequest, then funnels it through sendAPIRequest. That method adds default and
 * no-cache headers, records POST/PATCH task ids as pending, and then either enqueues the request
 * or calls sendSynchronizedRequest. The synchronous path runs executeRequest, reports connection
 * errors and non-200 statuses to the ErrorCallback, and may re-enqueue the request. Credential and
 * region callbacks rewrite the accessToken, userEmail, region, local and baseUrl fields that every
 * later request reads when it is built.
 */
package evlaria.connection.http.base;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import evlaria.ErrorCallback;
import evlaria.NetworkTrafficCallback;
import evlaria.account.EndPointConfig;
import evlaria.account.RegionChangedListener;
import evlaria.connection.http.api.RequestLocationParams;
import evlaria.connection.http.callbacks.HttpResponseCallback;
import evlaria.connection.http.callbacks.ProgressListener;
import evlaria.connection.http.models.WrappedRequest;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.connection.http.utils.CurlLogger;
import evlaria.connection.http.utils.MultipartUtility;
import evlaria.connection.http.utils.UrlConnectionUtils;
import evlaria.connection.services.ApiRequestExecutor;
import evlaria.connection.services.RequestQueueExecutor;
import evlaria.logging.BringgLog;
import evlaria.models.User;
import evlaria.util.Emoji;
import evlaria.util.Utils;
import evlaria.util.ext.JSONObjectExtensions;
import evlaria.util.ext.StringExtensions;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Acts as the connection factory, the pending/handled request tracker, the region listener and the
 * API executor in one object, so all four roles share the same mutable credential and host state.
 */
public class BringgHttpRequestExecutor implements HttpConnectionManager, RequestTracker, RegionChangedListener, ApiRequestExecutor {
    /**
     * 10 seconds is 10,000 ms. The cast to int is safe because the value fits easily.
     */
    public static final int CONNECT_TIMEOUT_MILLIS = (int) TimeUnit.SECONDS.toMillis(10);
    /**
     * 1 minute is 60,000 ms. executeRequest raises this to 3 minutes for requests that carry a
     * body.
     */
    public static final int READ_TIMEOUT_MILLIS = (int) TimeUnit.MINUTES.toMillis(1);
    public static final String CONTENT_ENCODING_GZIP = "gzip";
    public static final String CONTENT_TYPE_IMAGE_JPEG = "image/jpeg";
    public static final String HEADER_CACHE_CONTROL = "Cache-Control";
    public static final String HEADER_EXPIRES = "Expires";
    public static final String HEADER_PRAGMA = "Pragma";
    public static final String HEADER_VALUE_ACCEPT = "application/bringg.client.v2";
    public static final String HEADER_VALUE_CACHE_CONTROL = "no-cache, no-store";
    public static final String HEADER_VALUE_CLIENT = "Android";
    public static final String HEADER_VALUE_PRAGMA = "no-cache";
    public static final String HEADER_VALUE_EXPIRES = "0";
    public static final String HEADER_VALUE_TOKEN = "Token token=";
    /**
     * Format pattern whose single %s is filled by generateHeadersMap with the client version
     * string.
     */
    public static final String HEADER_VALUE_USER_AGENT = "Bringg/%s (Android)";
    public static final String IMAGE_MULTIPART_REQUEST_FILE_NAME = "tempfile1.jpeg";

    /**
     * When true, logResult renders every request through CurlLogger, and handleHttpError skips its
     * own 400-only rendering.
     */
    public boolean loggingCurl = false;
    /**
     * Applied by sendAPIRequest when disableCache is set. Wrapping the map in unmodifiableMap
     * keeps callers from altering the shared instance.
     */
    public static final Map<String, String> NO_CACHE_HEADERS = Collections.unmodifiableMap(new HashMap<String, String>() {
        {
            put(HEADER_CACHE_CONTROL, HEADER_VALUE_CACHE_CONTROL);
            put(HEADER_PRAGMA, HEADER_VALUE_PRAGMA);
            put(HEADER_EXPIRES, HEADER_VALUE_EXPIRES);
        }
    });

    @NonNull
    public final Context context;
    /**
     * Task ids of POST/PATCH requests that sendAPIRequest has accepted and sendSynchronizedRequest
     * has not yet finished. The synchronized wrapper makes each single add, remove or contains
     * call atomic across threads.
     */
    @NonNull
    public final Set<String> pendingRequestSet = Collections.synchronizedSet(new HashSet<String>());
    /**
     * X-Request-Id values toggled by handleResponse: the first sighting of an id adds it and the
     * next sighting removes it.
     */
    @NonNull
    public final Set<String> handledRequests = Collections.synchronizedSet(new HashSet<String>());
    @NonNull
    public final EndPointConfig endPointConfig;
    @NonNull
    public final ErrorCallback errorCallback;
    @NonNull
    public final RetryPolicy retryPolicy;
    @NonNull
    public final NetworkTrafficCallback networkTrafficCallback;
    @NonNull
    public final String deviceId;
    @NonNull
    public final String mobileDeviceId;
    @NonNull
    public final RequestQueueExecutor requestQueue;
    @NonNull
    public final RequestLocationParams locationParams;
    /**
     * Null when TLSSocketFactory construction failed; openConnection then leaves the platform's
     * default socket factory in place.
     */
    @Nullable
    public final SSLSocketFactory sslSocketFactory;

    /**
     * Set on a 401 in handleHttpError and cleared only by onCredentialsUpdated. sendAPIRequest
     * logs when it is set but still sends the request.
     */
    public boolean unauthorized;
    /**
     * True when endPointConfig reports the current region as local. addDefaultHeaders and
     * sendTokensRequest then add the single-region header.
     */
    public boolean local;
    /**
     * Starts as the config's API endpoint and is replaced by onRegionChanged. Relative paths are
     * appended to it, and prepareRequest uses it as a prefix test.
     */
    public String baseUrl;
    public String region;
    @Nullable
    public String accessToken;
    @Nullable
    public String userEmail;
    /**
     * Space-joined emoji prefix that logResponse puts at the start of each response log line.
     */
    public final String logPrefix = TextUtils.join(" ", Arrays.asList(Emoji.SATELLITE_ANTENNA, Emoji.SPIDER_WEB, Emoji.UP_ARROW));

    public BringgHttpRequestExecutor(
        @NonNull final Context context,
        @NonNull final EndPointConfig endpoint,
        @NonNull ErrorCallback errorCallback,
        @NonNull final RetryPolicy retryPolicy,
        @NonNull final NetworkTrafficCallback networkTrafficCallback,
        @NonNull final String deviceId,
        @NonNull final String mobileDeviceId,
        @NonNull final RequestQueueExecutor requestQueue,
        @NonNull final RequestLocationParams locationParams
    ) {
        this.context = context;
        this.endPointConfig = endpoint;
        this.baseUrl = endpoint.getApiEndpoint();
        this.errorCallback = errorCallback;
        this.retryPolicy = retryPolicy;
        this.networkTrafficCallback = networkTrafficCallback;
        this.deviceId = deviceId;
        this.mobileDeviceId = mobileDeviceId;
        this.requestQueue = requestQueue;
        this.locationParams = locationParams;
        // TLS factory creation is attempted once per instance. Any Throwable is logged as
        // non-fatal so construction still succeeds with a null factory.
        SSLSocketFactory sslSocketFactory = null;
        try {
            sslSocketFactory = new TLSSocketFactory();
        } catch (final Throwable error) {
            BringgLog.error("HttpHandler", "error initializing tls factory, error=" + Utils.stackTraceToString(error));
            BringgLog.nonFatal(error);
        }

        this.sslSocketFactory = sslSocketFactory;
    }

    /**
     * Creates a connection wrapped by Firebase Performance instrumentation, with caching disabled
     * and fixed connect/read timeouts. Opening does not contact the server; the request is sent
     * later when the response code is first read.
     */
    @NonNull
    @WorkerThread
    public final HttpURLConnection openConnection(final String url, final String method) throws IOException {
        URL _url = new URL(url);
        HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(_url.openConnection());
        urlConnection.setUseCaches(false);
        urlConnection.setDefaultUseCaches(false);
        urlConnection.setRequestMethod(method);
        urlConnection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
        urlConnection.setReadTimeout(READ_TIMEOUT_MILLIS);
        SSLSocketFactory factory = this.sslSocketFactory;
        // The custom factory only applies to HTTPS connections; plain HTTP connections keep their
        // defaults.
        if (factory != null && urlConnection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) urlConnection).setSSLSocketFactory(factory);
        }

        return urlConnection;
    }

    /**
     * Logs diagnostics for the failed request, marks the executor unauthorized on 401, and returns
     * the ErrorCallback's verdict. sendSynchronizedRequest treats a true result as permission to
     * re-enqueue the request.
     */
    public boolean handleHttpError(final WrappedRequest request, final int statusCode, final String responseStream, final Integer errorResponseCode) {
        // log request & error response
        try {
            if (statusCode == 400) {
                // For 400 responses the curl form is produced here only when loggingCurl is off,
                // because logResult already renders it when the flag is on.
                if (!this.loggingCurl) {
                    CurlLogger.toCurl(request, true, false);
                }

                // Body params are logged only for non-multipart bodies, which keeps raw file bytes
                // out of the log.
                if (request.hasBodyParams() && !request.hasMultipartData()) {
                    BringgLog.error("HttpHandler", "params: " + request.getParams());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (401 == statusCode) {
            // Token and email are passed through getStringHiddenStringValue before logging rather
            // than written as they are.
            BringgLog.error("HttpHandler", "401 error from server, token=" + Utils.getStringHiddenStringValue(accessToken) + ", user=" + Utils.getStringHiddenStringValue(userEmail));
            String message = "got 401 when executing request, region=" + region + ", url=" + request.getMethod() + " " + request.getUrl() + " , [X-Request-Id:]=" + request.getId();
            BringgLog.nonFatal("HttpHandler", message, new Throwable(message));
            // The flag stays set until onCredentialsUpdated runs; sendAPIRequest checks it for
            // every later call.
            unauthorized = true;
        }

        return errorCallback.onHttpError(request, statusCode, responseStream, errorResponseCode);
    }

    /**
     * Reading getResponseCode here is what actually sends the request and blocks until the status
     * line arrives, so executeRequest must call this after the body is written.
     */
    public final void logResponse(@NonNull HttpURLConnection response) throws IOException {
        BringgLog.info("HttpHandler", String.format("%s [%s] %s : %d [X-Request-Id: %s]",
            logPrefix,
            response.getRequestMethod(),
            response.getURL(),
            response.getResponseCode(),
            UrlConnectionUtils.getXRequestId(response)
        ));
    }

    /**
     * Debug logging after a synchronous response: an optional curl rendering, then one line with
     * method, URL, optional params and status code, then the JSON body when isDebug is true and
     * content exists.
     */
    public final void logResult(@NonNull final WrappedRequest request, @NonNull final WrappedResponse response, final boolean isDebug) {
        final int statusCode = response.getStatusCode();

        try {
            if (this.loggingCurl) {
                BringgLog.debug("HttpHandler", CurlLogger.toCurl(request, true, true));
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }

        // Params are appended only when the request opted into logs via showLogs and has a
        // non-multipart body.
        BringgLog.debug(
            "HttpHandler",
            request.getMethod() + " " + request.getUrl() +
                (request.isShowLogs() && request.hasBodyParams() && !request.hasMultipartData() ? " params: " + request.getParams() : "") + " : " + statusCode
        );

        if (isDebug && response.hasContent()) {
            BringgLog.debug("HttpHandler", "RESPONSE: " + JSONObjectExtensions.stringify(response.getJsonContent()));
        }
    }

    /**
     * True only when every bit of flag is set in flags. For example, flags 0b1010 with flag 0b0010
     * gives 0b0010 == 0b0010, which is true, while flag 0b0110 gives 0b0010 != 0b0110, which is
     * false. A flag of 0 always yields true.
     */
    public boolean hasFlag(long flags, long flag) {
        return (flags & flag) == flag;
    }

    /**
     * Shared body of the POST entry points. It prefixes baseUrl when asked, copies content while
     * removing the show_logs control key, adds a timestamp, and then sends the request directly or
     * by queue. It returns null on the queued path and when an IllegalArgumentException is raised
     * while building.
     */
    @VisibleForTesting
    @Nullable
    public WrappedResponse postJsonRequest(
        String url,
        boolean isUseApiUrl,
        @Nullable JsonObject content,
        boolean isAllowRetry,
        boolean isQueue,
        boolean isNoCache,
        @Nullable HttpResponseCallback responseCallback
    ) {
        JsonObject postContent;
        if (isUseApiUrl) {
            url = baseUrl + url;
        }

        try {
            // A fresh object is filled with the caller's entries, so the caller's JsonObject is
            // not given the timestamp or stripped of show_logs.
            postContent = new JsonObject();
            boolean showLogs = true;
            if (content != null) {
                for (Map.Entry<String, JsonElement> entry : content.entrySet()) {
                    // show_logs is a control key, not a payload field. Its boolean value becomes
                    // the request's showLogs setting, and showLogs defaults to true when the key
                    // is absent.
                    if ("show_logs".equals(entry.getKey())) {
                        showLogs = entry.getValue().getAsBoolean();
                    } else {
                        postContent.add(entry.getKey(), entry.getValue());
                    }
                }
            }
            // A caller-supplied timestamp wins; otherwise the current epoch milliseconds are
            // added.
            if (!postContent.has("timestamp")) {
                postContent.addProperty("timestamp", System.currentTimeMillis());
            }

            // Both branches sign the request; only the direct branch returns a response, since
            // sendRequestByQueue yields null.
            return isQueue ?
                sendRequestByQueue(new WrappedRequest(url, "POST", postContent, isAllowRetry).showLogs(showLogs), isNoCache, responseCallback) :
                sendAPIRequest(new WrappedRequest(url, "POST", postContent, isAllowRetry).showLogs(showLogs), true, false, isNoCache, responseCallback);
        } catch (final IllegalArgumentException e) {
            BringgLog.error("HttpHandler", "sendAPIPostRequest: " + url + ", exception = [" + Utils.stackTraceToString(e) + "]");
            return null;
        }
    }

    /**
     * Send an HTTP POST request to the server, with multi form data.
     *
     * @param path        request path
     * @param data        request body
     * @param contentType mime type of the request body
     * @param fileName    of the request body
     * @return response received from server or null if problem occurred during sending the request
     */
    public WrappedResponse sendMultipartRequest(
        @NonNull final String path,
        final String parameterName,
        final byte[] data,
        final String contentType,
        @NonNull final String fileName,
        final JsonObject content,
        final boolean isQueue,
        final HttpResponseCallback callback,
        long flags
    ) {
        // Add default headers
        addDefaultHeaders(new WrappedRequest(baseUrl + path, "POST"));

        // Add current timestamp to request parameters.
        JsonObject postContent = content == null ? new JsonObject() : content;
        // postContent is the caller's object when one is given, so a missing timestamp is added to
        // that same object.
        if (!postContent.has("timestamp")) {
            postContent.addProperty("timestamp", System.currentTimeMillis());
        }

        // Multipart data is encoded as a JSON params object. A null result means encoding failed,
        // and the request is not sent.
        final JsonObject params = MultipartUtility.buildJsonFromMultipartData(parameterName, data, contentType, fileName, postContent, errorCallback);
        if (params == null) {
            // The failure is delivered both through the callback, when present, and as the return
            // value, so direct and queued callers both see it.
            final WrappedResponse errorResponse = new WrappedResponse(new IllegalArgumentException("request content couldn't be parsed to multipart Json"));
            if (callback != null) {
                callback.onReceive(errorResponse);
            }

            return errorResponse;
        }

        // Only FLAG_DO_NOT_ALLOW_RETRY is read from flags here.
        final boolean isAllowRetry = !hasFlag(flags, FLAG_DO_NOT_ALLOW_RETRY);
        WrappedRequest request = new WrappedRequest(baseUrl + path, "POST", params, isAllowRetry);
        request.setHeader("Content-Type", "multipart/form-data");

        // On the direct path the arguments are constants: hasFlag(0, 16) is false, so signRequest
        // is true, and hasFlag(0, 4096) is false, so no no-cache headers are added.
        return isQueue ? sendRequestByQueue(request, false, callback) : sendRequest(request, !hasFlag(0L, 16L), hasFlag(0L, 4096L));
    }

    @Override
    public String getCurrentHost() {
        // Returns the current baseUrl, which changes whenever onRegionChanged runs.
        return baseUrl;
    }

    @Nullable
    public WrappedResponse sendRequest(WrappedRequest request, boolean signRequest, boolean isNoCache) {
        // The direct path through sendAPIRequest, with queueing off and no callback.
        return sendAPIRequest(request, signRequest, false, isNoCache, null);
    }

    /**
     * Counts a network event only when the response has no exception, then toggles the response's
     * X-Request-Id in handledRequests. For example, id A seen once is added, and seen again is
     * removed. Responses with an empty id are skipped.
     */
    public void handleResponse(WrappedResponse response) {
        if (response != null) {
            if (response.getException() == null) {
                networkTrafficCallback.onNetworkEvents(2);
            }
            String requestId = response.getXRequestId();
            if (!TextUtils.isEmpty(requestId)) {
                if (!requestHandled(requestId)) {
                    addHandledRequest(requestId);
                } else {
                    removeHandledRequest(requestId);
                }
            }
        }
    }

    public WrappedResponse sendRequestByQueue(WrappedRequest request, boolean isNoCache, @Nullable HttpResponseCallback callback) {
        // Always signs the request. The result is null because sendAPIRequest only returns for
        // non-queued requests.
        return sendAPIRequest(request, true, true, isNoCache, callback);
    }

    public boolean isLocal() {
        return this.local;
    }

    @Override
    public boolean isPending(String taskId) {
        return pendingRequestSet.contains(taskId);
    }

    @Override
    public void addHandledRequest(String taskId) {
        this.handledRequests.add(taskId);
    }

    @Override
    public void removeHandledRequest(String taskId) {
        this.handledRequests.remove(taskId);
    }

    @Override
    public boolean requestHandled(String taskId) {
        return this.handledRequests.contains(taskId);
    }

    /**
     * Builds the full default header map from the current token, email, app version and package
     * name, then installs it on the request. It must run after credentials are set, because it
     * reads the fields at call time.
     */
    public void addDefaultHeaders(@NonNull WrappedRequest request) {
        final Map<String, String> headers = generateHeadersMap(
            this.accessToken,
            this.userEmail,
            Utils.getVersionName(context),
            context.getPackageName()
        );

        headers.put("Accept-Encoding", "gzip");
        headers.put("X-Bringg-Device-Id", deviceId);
        headers.put("X-Mobile-Device-Id", mobileDeviceId);
        // Single-region mode is signalled by a header only when the current region is local.
        if (this.isLocal()) {
            headers.put("X-Bringg-Single-Region", "true");
        }

        request.setHeaders(headers);
    }

    /**
     * Runs one HTTP exchange and never throws. Every failure, including IOException and any other
     * Exception, is turned into a WrappedResponse carrying the exception, and the connection is
     * disconnected in every case.
     */
    @WorkerThread
    public WrappedResponse executeRequest(@NonNull WrappedRequest request) {
        // Stamps the request with the time of this attempt, so a request run again later gets a
        // new timestamp.
        request.setCurrentTimestamp();

        HttpURLConnection urlConnection = null;
        WrappedResponse result;
        try {
            // prepareRequest must run before the connection is opened, because it can change the
            // headers and body that applyHeaders and sendParams then use.
            prepareRequest(request);
            urlConnection = openConnection(request.getUrl(), request.getMethod());
            applyHeaders(urlConnection, request);

            // Requests with a body switch to output mode and get a 3-minute read timeout (180,000
            // ms) in place of the 60,000 ms default.
            if (request.hasBodyParams()) {
                urlConnection.setDoOutput(true);
                urlConnection.setReadTimeout((int) TimeUnit.MINUTES.toMillis(3));
                UrlConnectionUtils.sendParams(urlConnection, request.getParams(), request.getContentType());
            }
            logResponse(urlConnection); // first call to urlConnection.getResponseCode();
            try {
                // Building the response object reads from the connection, so this needs its own
                // IOException guard while the connection is still open.
                result = new WrappedResponse(urlConnection);
            } catch (final IOException e) {
                result = new WrappedResponse(e);
            }

        } catch (final IOException e) {
            result = new WrappedResponse(e);
        } catch (final Exception e) {
            // Non-IO exceptions are also reported as non-fatal, while IO failures are left for
            // sendSynchronizedRequest to report.
            BringgLog.nonFatal(e);
            result = new WrappedResponse(e);
        } finally {
            if (urlConnection != null) {
                try {
                    // Any exception from disconnect is swallowed so that it cannot replace the
                    // result already produced.
                    urlConnection.disconnect();
                } catch (Exception ignored) {
                }
            }
        }
        return result;
    }

    /**
     * Repairs and enriches a request just before it is sent. It adds a missing X-Request-Id,
     * re-applies default headers when a same-host, non-token request lacks Authorization, and adds
     * location to the body of every request whose URL starts with baseUrl.
     */
    public final void prepareRequest(@NonNull final WrappedRequest request) {
        Map<String, String> headers = request.getHeaders();
        // The id is generated only for requests that already have some headers; a request with an
        // empty header map is sent without one.
        if (!headers.isEmpty() && StringExtensions.isNullOrEmpty(headers.get("X-Request-Id"))) {
            BringgLog.nonFatal("HttpHandler", "request is missing request-id. url = [" + request.getUrl() + "]", new Throwable());
            String requestId = UUID.randomUUID().toString();
            request.setId(requestId);
            request.setHeader("X-Request-Id", requestId);
        }

        final boolean isAuthHeaderMissing = StringExtensions.isNullOrEmpty(headers.get("Authorization"));
        // The check is a prefix test against the current baseUrl, so a full URL on the same host
        // also counts.
        final boolean isRelativeUrl = request.getUrl().startsWith(baseUrl);
        final boolean isTokenRequest = request.getUrl().contains("/tokens");
        if (isRelativeUrl) {
            if (isAuthHeaderMissing && !isTokenRequest) {
                BringgLog.nonFatal("HttpHandler", "request is missing authentication token. url = [" + request.getUrl() + "], token = " + Utils.getStringHiddenStringValue(this.accessToken), new Throwable());
                // With an empty token, addDefaultHeaders would still produce no Authorization
                // header, so the step is skipped.
                if (StringExtensions.nonEmpty(this.accessToken)) {
                    addDefaultHeaders(request);
                }
            }

            JsonElement body = request.getParams();
            // A missing body becomes an empty JsonObject so that addLocation always has an object
            // to write into.
            if (body == null) {
                body = new JsonObject();
            }

            // add the current location to the request params
            locationParams.addLocation(body);
            request.setParams(body);
        }
    }

    /**
     * Copies all headers of the request to the connection.
     *
     * @param request whose headers are going to be set
     */
    public static void applyHeaders(@NonNull final HttpURLConnection response, @NonNull final WrappedRequest request) {
        // setRequestProperty replaces any earlier value for the same key, so at most one value per
        // header name reaches the connection.
        for (final Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
            response.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Resets the unauthorized flag, stores the new token and on-behalf email, and then reapplies
     * the region so baseUrl and local follow the new credentials.
     */
    @Override
    public void onCredentialsUpdated(@NonNull String region, @Nullable User user, @Nullable String token, @Nullable String onBehalfEmail) {
        this.unauthorized = false;
        this.accessToken = token;
        this.userEmail = onBehalfEmail;

        BringgLog.info("HttpHandler", "on credentials updated, region=" + region + ", url=" + baseUrl + ", token=" + Utils.getStringHiddenStringValue(token));

        onRegionChanged(region);
    }

    @Override
    public void onRegionChanged(@NonNull String region) {
        this.region = region;
        // local and baseUrl are both derived from the region and are updated together, so the
        // single-region header and the target host stay consistent.
        this.local = endPointConfig.isLocal(region);
        this.baseUrl = endPointConfig.getApiUrl(region);

        BringgLog.info("HttpHandler", "on region changed, region=" + region + ", url=" + baseUrl);
    }

    @Override
    public void onCredentialsCleared() {
        // Keeps the current region and sets the token and email to empty strings.
        // generateHeadersMap skips empty values, so later requests carry no Authorization or
        // X-ov-user-email header.
        onCredentialsUpdated(region, null, "", "");
    }

    @Nullable
    public WrappedResponse sendAPIDeleteRequest(@NonNull final String uri, long flags) {
        // Grab required flags
        final boolean includeDefaultHeaders = !hasFlag(flags, FLAG_DO_NOT_ADD_APP_HEADERS);
        // Unlike the GET entry point, this method does not read FLAG_DO_NOT_ALLOW_RETRY or
        // FLAG_REMOVE_BASE_URL.
        final boolean isNoCache = hasFlag(flags, FLAG_ADD_NO_CACHE_HEADERS);
        // DELETE carries its timestamp as a query parameter rather than in a body.
        final WrappedRequest request = new WrappedRequest(baseUrl + uri + "?timestamp=" + System.currentTimeMillis(), "DELETE");

        return sendRequest(request, includeDefaultHeaders, isNoCache);
    }

    @Nullable
    @Override
    public WrappedResponse sendAPIDeleteRequestByQueue(@NonNull final String uri, @Nullable final JsonObject params, final HttpResponseCallback callback) {
        // Builds a query string from the params. For example, {"a":1} gives "?timestamp=<ms>&a=1".
        // Values are added with getAsString and no URL encoding.
        StringBuilder paramsString = new StringBuilder("?timestamp=" + System.currentTimeMillis());
        if (params != null) {
            for (Map.Entry<String, JsonElement> am : params.entrySet()) {
                paramsString.append("&").append(am.getKey()).append("=").append(am.getValue().getAsString());
            }
        }

        final WrappedRequest request = new WrappedRequest(baseUrl + uri + paramsString.toString(), "DELETE");

        return sendRequestByQueue(request, false, callback);
    }

    @Override
    public WrappedResponse sendAPIGetRequest(@NonNull final String path, long flags) {
        // Grab required flags
        final boolean isUseFullUrl = hasFlag(flags, FLAG_REMOVE_BASE_URL);
        // Each request option is read from a separate bit of flags; see hasFlag.
        final boolean includeDefaultHeaders = !hasFlag(flags, FLAG_DO_NOT_ADD_APP_HEADERS);
        final boolean isNoCache = hasFlag(flags, FLAG_ADD_NO_CACHE_HEADERS);
        final boolean isAllowRetry = !hasFlag(flags, FLAG_DO_NOT_ALLOW_RETRY);

        // With FLAG_REMOVE_BASE_URL set, the path is used as a complete URL and baseUrl is not
        // prepended.
        final WrappedRequest request = new WrappedRequest(
            isUseFullUrl ? path : baseUrl + path,
            "GET",
            isAllowRetry
        );

        return sendRequest(request, includeDefaultHeaders, isNoCache);
    }

    @Override
    public WrappedResponse sendAPIGetRequestByQueue(@NonNull String path, boolean allowRetry, @Nullable HttpResponseCallback callback) {
        WrappedRequest request = new WrappedRequest(baseUrl + path, "GET", allowRetry);

        // The request is marked as a retry from the start. If it later runs through
        // sendSynchronizedRequest, the re-queue branches there, which require isRetry() to be
        // false, will not enqueue it again.
        if (allowRetry) {
            request.setAsRetry();
        }

        return sendRequestByQueue(request, false, callback);
    }

    /**
     * Direct POST without a callback. The flags are decoded into postJsonRequest's boolean
     * arguments.
     */
    @Override
    public WrappedResponse sendAPIPostRequest(@NonNull final String uri, @Nullable final JsonObject content, long flags) {
        // Grab required flags
        return postJsonRequest(uri, !hasFlag(flags, FLAG_REMOVE_BASE_URL), content, !hasFlag(flags, FLAG_DO_NOT_ALLOW_RETRY), false, hasFlag(flags, FLAG_ADD_NO_CACHE_HEADERS), null);
    }

    /**
     * Queued POST. The result is null, and the outcome is handed to the queue along with the
     * callback.
     */
    @Override
    public WrappedResponse sendAPIPostRequestByQueue(@NonNull final String uri, @Nullable final JsonObject content, long flags, @Nullable HttpResponseCallback callback) {
        // Grab required flags
        return postJsonRequest(uri, !hasFlag(flags, FLAG_REMOVE_BASE_URL), content, !hasFlag(flags, FLAG_DO_NOT_ALLOW_RETRY), true, hasFlag(flags, FLAG_ADD_NO_CACHE_HEADERS), callback);
    }

    /**
     * Direct POST. The callback is accepted but is only forwarded by postJsonRequest on its queued
     * path.
     */
    @Override
    public WrappedResponse sendAPIPostRequest(@NonNull final String uri, @Nullable final JsonObject content, long flags, HttpResponseCallback callback) {
        // Grab required flags
        return postJsonRequest(uri, !hasFlag(flags, FLAG_REMOVE_BASE_URL), content, !hasFlag(flags, FLAG_DO_NOT_ALLOW_RETRY), false, hasFlag(flags, FLAG_ADD_NO_CACHE_HEADERS), callback);
    }

    @Nullable
    @Override
    public WrappedResponse sendAPIPutRequest(@NonNull final String path, @Nullable JsonObject content, long flags) {
        // The caller's object, when given, is mutated to carry the timestamp.
        JsonObject postContent = content == null ? new JsonObject() : content;
        if (!postContent.has("timestamp")) {
            postContent.addProperty("timestamp", System.currentTimeMillis());
        }

        // Grab required flags
        final boolean includeDefaultHeaders = !hasFlag(flags, FLAG_DO_NOT_ADD_APP_HEADERS);
        final boolean isNoCache = hasFlag(flags, FLAG_ADD_NO_CACHE_HEADERS);
        final boolean isAllowRetry = !hasFlag(flags, FLAG_DO_NOT_ALLOW_RETRY);

        final WrappedRequest request = new WrappedRequest(
            baseUrl + path,
            "PUT",
            postContent,
            isAllowRetry
        );

        return sendRequest(request, includeDefaultHeaders, isNoCache);
    }

    @Override
    public WrappedResponse sendAPIPutRequestByQueue(@NonNull final String path, @Nullable JsonObject content, long flags, HttpResponseCallback callback) {
        // Like the direct PUT, except that the app headers are always added because
        // sendRequestByQueue always signs.
        JsonObject postContent = content == null ? new JsonObject() : content;
        if (!postContent.has("timestamp")) {
            postContent.addProperty("timestamp", System.currentTimeMillis());
        }

        // Grab required flags
        final boolean isNoCache = hasFlag(flags, FLAG_ADD_NO_CACHE_HEADERS);
        final boolean isAllowRetry = !hasFlag(flags, FLAG_DO_NOT_ALLOW_RETRY);

        final WrappedRequest request = new WrappedRequest(
            baseUrl + path,
            "PUT",
            postContent,
            isAllowRetry
        );

        return sendRequestByQueue(request, isNoCache, callback);
    }

    /**
     * The common send step. It optionally adds default headers and then the no-cache headers, in
     * that order. It records a pending task id for POST and PATCH, then either enqueues the
     * request and returns null or runs it synchronously and returns its response.
     */
    @Nullable
    public WrappedResponse sendAPIRequest(@NonNull WrappedRequest request, boolean addHeaders, boolean isQueue, boolean disableCache, @Nullable HttpResponseCallback callback) {
        String requestType = request.getMethod();
        // Requests are not blocked after a 401; the call is only logged with a stack trace to
        // locate the caller.
        if (unauthorized) {
            BringgLog.error("HttpHandler", "calling API after getting 401, this call will probably fail so it is ignored request=" + request + ", stacktrace=" + Utils.stackTraceToString(new Throwable()));
        }

        if (addHeaders) {
            addDefaultHeaders(request);
        }

        if (disableCache) {
            request.setHeaders(NO_CACHE_HEADERS);
        }

        String taskId = request.getTaskId();
        // Only POST and PATCH with a task id are tracked. sendSynchronizedRequest's finally block
        // removes the id once a direct send completes.
        if (taskId != null && (requestType.equalsIgnoreCase("POST") || requestType.equalsIgnoreCase("PATCH"))) {
            pendingRequestSet.add(taskId);
        }

        if (isQueue) {
            addRequestToQueue(request, callback);
        } else {
            return sendSynchronizedRequest(request);
        }

        return null;
    }

    public void addRequestToQueue(WrappedRequest request, @Nullable HttpResponseCallback responseCallback) {
        requestQueue.addRequest(request, responseCallback);
    }

    @Override
    public void setLoggingCurl(boolean isLoggingCurl) {
        // The flag takes effect on the next call to logResult or handleHttpError.
        this.loggingCurl = isLoggingCurl;
    }

    @Override
    public WrappedResponse sendApiMultipartPost(@NonNull String path, @NonNull String name, @NonNull byte[] data, @NonNull JsonObject content, @NonNull String contentType, @NonNull String fileName, long flags) {
        // Direct multipart POST with no callback.
        return sendMultipartRequest(path, name, data, contentType, fileName, content, false, null, flags);
    }

    @Nullable
    @Override
    public WrappedResponse sendApiPatchRequest(@NonNull String path, @Nullable JsonObject content, long flags) {
        // The caller's object, when given, is mutated to carry the timestamp.
        JsonObject patchContent = content == null ? new JsonObject() : content;
        if (!patchContent.has("timestamp")) {
            patchContent.addProperty("timestamp", System.currentTimeMillis());
        }

        final boolean includeDefaultHeaders = !hasFlag(flags, FLAG_DO_NOT_ADD_APP_HEADERS);
        final boolean isNoCache = hasFlag(flags, FLAG_ADD_NO_CACHE_HEADERS);
        final boolean isAllowRetry = !hasFlag(flags, FLAG_DO_NOT_ALLOW_RETRY);

        return sendRequest(new WrappedRequest(baseUrl + path, "PATCH", patchContent, isAllowRetry), includeDefaultHeaders, isNoCache);
    }

    @Override
    public WrappedResponse sendApiPatchRequestByQueue(@NonNull String path, @Nullable JsonObject content, HttpResponseCallback callback) {
        // The queued PATCH adds no timestamp, and the content may stay null.
        return sendRequestByQueue(new WrappedRequest(baseUrl + path, "PATCH", content), false, callback);
    }

    @Override
    public WrappedResponse uploadImage(@NonNull String path, @NonNull byte[] data, long flags, boolean isQueue) {
        // Sends the bytes as a JPEG file part named "file" with a fixed file name and empty extra
        // content.
        return sendMultipartRequest(path, "file", data, CONTENT_TYPE_IMAGE_JPEG, IMAGE_MULTIPART_REQUEST_FILE_NAME, new JsonObject(), isQueue, null, flags);
    }

    @Override
    public WrappedResponse uploadImageMultipartPostByQueue(@NonNull String path, String parameterName, byte[] data, @Nullable JsonObject params, ProgressListener progressCallback, HttpResponseCallback responseCallback) {
        // Queued JPEG upload with flags 0, which leaves retry allowed.
        return sendMultipartRequest(path, parameterName, data, CONTENT_TYPE_IMAGE_JPEG, IMAGE_MULTIPART_REQUEST_FILE_NAME, params, true, responseCallback, 0);
    }

    /**
     * Blocking send that must run off the main thread. It executes the request and handles
     * connection errors and non-200 statuses, possibly re-enqueueing. For non-IO outcomes it also
     * updates traffic and request-id tracking and logs the result. It always clears the pending
     * task id and returns a response rather than throwing.
     */
    @Override
    @WorkerThread
    public WrappedResponse sendSynchronizedRequest(@NonNull WrappedRequest request) {
        WrappedResponse response;
        try {
            // A main-thread call is reported but still executed.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                BringgLog.nonFatal("HttpHandler", "calling API on main thread, this call will fail, fix this!!!! request=" + request, new Throwable());
            }

            response = executeRequest(request);

            Exception exception = response.getException();
            if (exception != null) {
                BringgLog.nonFatal("HttpHandler", "error executing request=" + request, exception);
            }

            // Connection-level failures are reported to the ErrorCallback and return early, so
            // handleResponse and logResult are skipped for them.
            if (exception instanceof IOException) {
                errorCallback.onConnectionError((IOException) exception, request);
                // retry request
                if (retryPolicy.shouldRetry(request) && request.isAllowRetry()) {
                    if (!request.isRetry()) {
                        request.setAsRetry();
                        addRequestToQueue(request, null);
                    }
                }

                return response;
            }

            // Any status other than 200, including other 2xx codes, goes through handleHttpError.
            if (response.getStatusCode() != 200) {
                // should handle retry
                if (
                    handleHttpError(request, response.getStatusCode(), response.getReason(), response.getResponseCode()) &&
                        !request.isRetry() &&
                        request.isAllowRetry()
                ) {
                    addRequestToQueue(request, null);
                }
            }

            // handleResponse and logResult run for every response that did not end in an
            // IOException, whatever its status code.
            handleResponse(response);

            logResult(request, response, Utils.isDebugMode(context));
        } catch (Exception e) {
            BringgLog.nonFatal("HttpHandler", "error executing network request, request=" + request.toString(), e);
            response = new WrappedResponse(e);
        } finally {
            String taskId = request.getTaskId();
            // Clearing in finally keeps a failed or thrown request from staying pending, and keeps
            // isPending accurate.
            if (taskId != null) {
                pendingRequestSet.remove(taskId);
            }
        }

        return response;
    }

    /**
     * Runs a GET to the given string used as the URL, with app headers but no Authorization,
     * on-behalf email or device ids. It calls executeRequest directly, so it skips pending
     * tracking, error callbacks, retries and result logging.
     */
    @Override
    public WrappedResponse sendTokensRequest(@NonNull String token) {
        final Map<String, String> headers = generateHeadersMap(
            "",
            "",
            Utils.getVersionName(context),
            context.getPackageName()
        );

        headers.put("Accept-Encoding", "gzip");
        if (this.isLocal()) {
            headers.put("X-Bringg-Single-Region", "true");
        }

        // Retry is disabled, and the request is never queued by this method.
        final WrappedRequest request = new WrappedRequest(token, "GET", false);
        request.setHeaders(headers);

        return executeRequest(request);
    }

    /**
     * Generate headers map with authorization, on behalf and version params
     *
     * @param token       -  set header if given
     * @param onBehalfId  - set header if given
     * @param version     - app version for CLIENT-APP-VERSION header
     * @param packageName - package name of caller for CLIENT-BUNDLE-ID header
     */
    @NonNull
    public static Map<String, String> generateHeadersMap(@Nullable String token, @Nullable String onBehalfId, @NonNull String version, @NonNull String packageName) {
        // Returns a mutable HashMap so that callers can add further headers. Token and on-behalf
        // values are included only when they are non-null and non-empty.
        HashMap<String, String> headers = new HashMap<>();
        if (token != null && !token.isEmpty()) {
            headers.put("Authorization", "Token token=" + token);
        }

        if (onBehalfId != null && !onBehalfId.isEmpty()) {
            headers.put("X-ov-user-email", onBehalfId);
        }

        // Locale.US keeps the formatted User-Agent independent of the device's locale settings.
        headers.put("User-Agent", String.format(Locale.US, HEADER_VALUE_USER_AGENT, "1.19.0"));
        headers.put("Accept", HEADER_VALUE_ACCEPT);

        headers.put("CLIENT", "Android");
        headers.put("CLIENT-VERSION", "1.19.0");
        headers.put("CLIENT-APP-VERSION", version);
        // The model header joins manufacturer and model with a single space.
        headers.put("CLIENT-MODEL", Build.MANUFACTURER + " " + Build.MODEL);
        headers.put("CLIENT-OS-VERSION", Build.VERSION.RELEASE);
        headers.put("CLIENT-BUNDLE-ID", packageName);

        return headers;
    }
}
