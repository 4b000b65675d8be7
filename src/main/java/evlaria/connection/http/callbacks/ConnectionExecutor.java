/*
 * Contract for sending the app's HTTP calls and returning WrappedResponse results. Calls marked
 * @WorkerThread are meant for background threads. The ByQueue variants are marked @AnyThread and
 * take an optional HttpResponseCallback. Each call is tuned by a long bit mask built from the
 * FLAG_ constants, and the CONTENT_TYPE_ strings name the media types in use.
 */
package evlaria.connection.http.callbacks;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.gson.JsonObject;

import evlaria.connection.http.models.WrappedResponse;

public interface ConnectionExecutor {
    /**
     * Each flag sits in its own hex digit, so flags can be OR-ed together and tested with a
     * bitwise AND; for example, FLAG_DO_NOT_ALLOW_RETRY | FLAG_ADD_NO_CACHE_HEADERS is 0x1001.
     */
    long FLAG_DO_NOT_ALLOW_RETRY = 0x1;
    long FLAG_DO_NOT_ADD_APP_HEADERS = 0x10;
    long FLAG_REMOVE_BASE_URL = 0x100;
    long FLAG_ADD_NO_CACHE_HEADERS = 0x1000;

    /**
     * WrappedRequest.getContentType falls back to this type when a request has no Content-Type
     * header.
     */
    String CONTENT_TYPE_JSON = "application/json";
    String CONTENT_TYPE_MULTIPART = "multipart/form-data";
    String CONTENT_TYPE_TEXT = "text/plain";

    @WorkerThread
    WrappedResponse sendAPIGetRequest(@NonNull String path, long flags);

    @WorkerThread
    WrappedResponse sendTokensRequest(@NonNull String path);

    @AnyThread
    WrappedResponse sendAPIGetRequestByQueue(@NonNull String path, boolean allowRetry, @Nullable HttpResponseCallback responseCallback);

    @WorkerThread
    WrappedResponse sendAPIPostRequest(@NonNull String path, @Nullable JsonObject params, long flags);

    @WorkerThread
    WrappedResponse sendAPIPostRequest(@NonNull String path, @Nullable JsonObject params, long flags, HttpResponseCallback responseCallback);

    @AnyThread
    WrappedResponse sendAPIPostRequestByQueue(@NonNull String path, @Nullable JsonObject params, long flags, @Nullable HttpResponseCallback responseCallback);

    @WorkerThread
    WrappedResponse sendAPIPutRequest(@NonNull String path, @Nullable JsonObject params, long flags);

    @AnyThread
    WrappedResponse sendAPIPutRequestByQueue(@NonNull String path, @Nullable JsonObject params, long flags, HttpResponseCallback responseCallback);

    @WorkerThread
    WrappedResponse sendApiPatchRequest(@NonNull String path, @Nullable JsonObject params, long flags);

    /**
     * Unlike the POST and PUT queue calls, the PATCH and DELETE queue calls take no flags
     * argument.
     */
    @AnyThread
    WrappedResponse sendApiPatchRequestByQueue(@NonNull String path, @Nullable JsonObject params, HttpResponseCallback responseCallback);

    @AnyThread
    WrappedResponse sendAPIDeleteRequestByQueue(@NonNull String path, @Nullable JsonObject params, HttpResponseCallback responseCallback);

    @WorkerThread
    WrappedResponse sendApiMultipartPost(@NonNull String path, @NonNull String paramName, @NonNull byte[] data,
                                         @NonNull JsonObject parts, @NonNull String mimeType, @NonNull String fileType, long flags);

    @WorkerThread
    WrappedResponse uploadImage(@NonNull String path, @NonNull byte[] data, long flags, boolean allowRetry);

    @AnyThread
    WrappedResponse uploadImageMultipartPostByQueue(@NonNull String path, String parameterName, byte[] data, @Nullable JsonObject objectParams,
                                                    @Nullable ProgressListener progressCallback, HttpResponseCallback responseCallback);
}
