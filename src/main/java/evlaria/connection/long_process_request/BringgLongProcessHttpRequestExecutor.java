/*
 * Extends the base HTTP executor so that requests the long-process filter matches are also
 * registered with the shared long-process monitor before being sent. Registration only happens
 * when the API config enables long-process requests. Every request, registered or not, then goes
 * through the superclass send, so tracking runs alongside the normal HTTP flow. The monitor is
 * supplied by the caller, while each executor creates its own filter.
 */
package evlaria.connection.long_process_request;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.ApiConfigProvider;
import evlaria.ErrorCallback;
import evlaria.NetworkTrafficCallback;
import evlaria.account.EndPointConfig;
import evlaria.connection.http.api.RequestLocationParams;
import evlaria.connection.http.base.BringgHttpRequestExecutor;
import evlaria.connection.http.base.RetryPolicy;
import evlaria.connection.http.callbacks.HttpResponseCallback;
import evlaria.connection.http.models.WrappedRequest;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.connection.services.RequestQueueExecutor;

public class BringgLongProcessHttpRequestExecutor extends BringgHttpRequestExecutor {

    public static final String TAG = "BringgLongProcessHttpRequestExecutor";


    public final LongProcessRequestMonitor requestMonitor;
    public LongProcessRequestFilter requestFilter;
    @NonNull public final ApiConfigProvider apiConfigProvider;

    public BringgLongProcessHttpRequestExecutor(@NonNull Context context,
                                                @NonNull EndPointConfig endPointConfig,
                                                @NonNull ApiConfigProvider apiConfigProvider,
                                                @NonNull ErrorCallback errorCallback,
                                                @NonNull RetryPolicy policy,
                                                @NonNull NetworkTrafficCallback networkTrafficCallback,
                                                @NonNull LongProcessRequestMonitor requestMonitor,
                                                @NonNull String accessToken, @NonNull String deviceId, @NonNull RequestQueueExecutor requestQueueExecutor,
                                                @NonNull RequestLocationParams locationParams) {
        super(context, endPointConfig, errorCallback, policy, networkTrafficCallback, accessToken, deviceId, requestQueueExecutor, locationParams);
        this.apiConfigProvider = apiConfigProvider;
        this.requestFilter = new LongProcessRequestFilter();
        this.requestMonitor = requestMonitor;
    }

    @Override
    @Nullable
    public WrappedResponse sendAPIRequest(@NonNull WrappedRequest request, boolean isRequestLockEnable, boolean retryEnable, boolean showProgress, HttpResponseCallback callback) {
        // Both checks must pass. For a matching request the callback passed in must be a
        // LongProcessResponseCallback, or the cast below throws ClassCastException. When polling
        // is enabled in configuration, the monitor's insert also expects initPollingRequest to
        // have run first.
        if (requestFilter.isLongProcess(request) && apiConfigProvider.isEnableLongProcessRequest()){
            requestMonitor.insert(new LongProcessListHolder.LongProcessRequest(request, (LongProcessResponseCallback) callback));
        }
        // Sent whether or not it was registered; the result is whatever the base executor returns,
        // which may be null.
        return super.sendAPIRequest(request, isRequestLockEnable, retryEnable, showProgress, callback);
    }

}
