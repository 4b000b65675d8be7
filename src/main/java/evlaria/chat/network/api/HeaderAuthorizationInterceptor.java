/*
 * Adds login and client headers to every outgoing chat request. When there is no authentication
 * token, it answers the request locally with a 403 instead. Token and credentials are read from
 * the CredentialsProvider on each request, so a later login takes effect without rebuilding the
 * client.
 */
package evlaria.chat.network.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import evlaria.account.CredentialsProvider;
import evlaria.connection.http.base.BringgHttpRequestExecutor;
import evlaria.logging.BringgLog;
import evlaria.util.EncodingUtilsKt;

import java.io.IOException;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HeaderAuthorizationInterceptor implements Interceptor {

    @NonNull
    public final CredentialsProvider credentialsProvider;

    @NonNull
    public final String deviceId;

    @NonNull
    public final String appVersion;

    public HeaderAuthorizationInterceptor(@NonNull final CredentialsProvider credentialsProvider, @NonNull final String appVersion,
                                          @NonNull String deviceId) {
        this.credentialsProvider = credentialsProvider;
        this.appVersion = appVersion;
        this.deviceId = deviceId;
    }

    @Override
    @NonNull
    public Response intercept(@NonNull final Chain chain) throws IOException {
        final Request originalRequest = chain.request();
        final Headers.Builder requestBuilder = originalRequest.headers()
                .newBuilder();
        final String token = credentialsProvider.getAuthenticationToken();
        final String credentials = credentialsProvider.getCredentials();
        // A null or empty token short-circuits: no network call is made. Retrofit hands the caller
        // a non-successful response, which the parsers turn into null.
        if (TextUtils.isEmpty(token)) {
            final String msg = "User must be logged in before entering the chat, token=" + token;
            BringgLog.error("ChatApiError", msg);
            return buildUnauthorizedResponse(originalRequest, msg);
        }

        // Credentials are URL-encoded by urlEncodeEmail when present; otherwise an empty string is
        // passed.
        final Map<String, String> headers = BringgHttpRequestExecutor.generateHeadersMap(token, !TextUtils.isEmpty(credentials) ?
                EncodingUtilsKt.urlEncodeEmail(credentials) : "", appVersion, deviceId);
        // putAll runs after the generated headers, so a no-cache header with the same name
        // replaces the generated value.
        headers.putAll(BringgHttpRequestExecutor.NO_CACHE_HEADERS);

        for (final Map.Entry<String, String> entry : headers.entrySet()) {
            // add keeps any header of the same name already on the request, so both values are
            // sent.
            requestBuilder.add(entry.getKey(), entry.getValue());
        }
        final Request request = originalRequest.newBuilder()
                .headers(requestBuilder.build())
                .build();
        return chain.proceed(request);
    }

    @NonNull
    private Response buildUnauthorizedResponse(@NonNull final Request originalRequest, @NonNull final String msg) {
        // The body is empty, and the log message becomes the status message. OkHttp's Response
        // builder requires the request, protocol, code and message set here.
        return new Response.Builder()
                .code(403)
                .protocol(Protocol.HTTP_2)
                .body(ResponseBody.create(MediaType.get("text/html; charset=utf-8"), ""))
                .message(msg)
                .request(originalRequest)
                .build();
    }
}
