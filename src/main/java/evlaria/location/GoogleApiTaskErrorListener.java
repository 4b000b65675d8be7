/*
 * A single callback whose exception is never null, so an implementer can resolve it without a null
 * check.
 */
package evlaria.location;

import androidx.annotation.NonNull;

/**
 * Receives errors of Google API tasks (location settings, activity detection) so the app can
 * resolve them.
 */
public interface GoogleApiTaskErrorListener {
    void onGoogleApiTaskError(@NonNull Exception e);
}
