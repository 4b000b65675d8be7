/*
 * Supplies a non-null ImageStorage to callers that need one.
 */
package evlaria.providers;

import androidx.annotation.NonNull;

import evlaria.actions.ImageStorage;

public interface ImageStorageProvider {
    @NonNull
    ImageStorage getImageStorage();
}
