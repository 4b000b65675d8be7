/*
 * Decides whether a failed request is resent, allowing one retry for a fixed set of reporting
 * endpoints matched by the end of the request URL.
 */
package evlaria.connection.http.api;

import androidx.annotation.NonNull;

import evlaria.connection.http.base.RetryPolicy;
import evlaria.connection.http.models.WrappedRequest;

public class BringgRetryPolicy implements RetryPolicy {

    /**
     * Retries the following APIs once, only on the first failure
     * @param request The request that failed connection
     */
    @Override
    public boolean shouldRetry(@NonNull WrappedRequest request) {
        // Only a request with retry count 0 qualifies, so a second failure (count 1) is never
        // retried. For example, a failed /analytics/report_network call is retried once, while a
        // failed customer search is not retried.
        return request.getRetryCount() == 0 && (
                request.getUrl().endsWith(ActivityApi.UPDATE_ACTIVITY_API_PATH) ||
                request.getUrl().endsWith("/user/update_location_history") ||
                request.getUrl().endsWith("/user/out_of_traffic") ||
                request.getUrl().endsWith("/user/traffic_detected") ||
                request.getUrl().endsWith("/user/client_logs") ||
                request.getUrl().endsWith("/user/update_mobile_configuration") ||
                request.getUrl().endsWith(AnalyticsApi.PATH_REPORT_REGION_DETECTION) ||
                request.getUrl().endsWith(AnalyticsApi.PATH_REPORT_EVENTS_COUNT) ||
                request.getUrl().endsWith(AnalyticsApi.PATH_REPORT_BEACON_EVENTS_ANALYTICS_API) ||
                request.getUrl().endsWith(AnalyticsApi.PATH_REPORT_BEACON_EVENT_BEACONS_API)
        );
    }
}
