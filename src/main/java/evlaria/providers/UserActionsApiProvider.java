/*
 * Supplies a non-null UserActionsApi to callers that need one.
 */
package evlaria.providers;

import androidx.annotation.NonNull;

import evlaria.connection.http.api.UserActionsApi;

public interface UserActionsApiProvider {
    @NonNull
    UserActionsApi getUserActionsApi();
}
