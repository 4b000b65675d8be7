/*
 * Paired enter and exit callbacks; both always receive a non-null source label and the Home whose
 * range was crossed.
 */
package evlaria.location.home;

import androidx.annotation.NonNull;

import evlaria.models.Home;

/**
 * Told when the driver enters or leaves the range near a home; source names the detection.
 */
public interface NearHomeStateListener {
    void onEnterNearHomeRange(@NonNull String source, @NonNull Home home);

    void onExitNearHomeRange(@NonNull String source, @NonNull Home home);
}
