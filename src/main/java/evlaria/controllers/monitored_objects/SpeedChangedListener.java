/*
 * Callbacks from SpeedMonitor on each new sample: the slow status flipped, the speed changed, or
 * the speed stayed the same.
 */
package evlaria.controllers.monitored_objects;

import androidx.annotation.NonNull;

import evlaria.location.speedDetection.UserSpeed;

public interface SpeedChangedListener {
	void onSpeedChanged(@NonNull UserSpeed speed);

	void onSpeedSame();

	void onSpeedStatusChanged(boolean speedWasMonitoredAsSlow);
}
