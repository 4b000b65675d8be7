/*
 * Supplies a non-null RunDataProvider to callers that need one.
 */
package evlaria.providers;

import androidx.annotation.NonNull;

import evlaria.content.RunDataProvider;

public interface RunDataStorageProvider {
    @NonNull
    RunDataProvider getRunDataProvider();
}
