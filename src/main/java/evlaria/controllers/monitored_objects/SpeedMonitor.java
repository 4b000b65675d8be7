/*
 * Tracks the user's speed across successive locations and notifies a listener, with create storing
 * the latest monitor in a static field. Each onNewLocation copies the current speed into the
 * previous one and recomputes the current speed. It reports any slow/fast change first, then
 * whether the speed changed.
 */
package evlaria.controllers.monitored_objects;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.location.speedDetection.UserSpeed;
import evlaria.logging.BringgLog;
import evlaria.providers.ConfigProvider;

public class SpeedMonitor {

	public static SpeedMonitor instance;
	@NonNull
	public final ConfigProvider configProvider;
	/**
	 * Starts true, so a first sample at or above the threshold fires onSpeedStatusChanged(false).
	 */
	public boolean speedSlow = true;
	public SpeedChangedListener listener;
	public UserSpeed currentSpeed, previousSpeed;

	public SpeedMonitor(SpeedChangedListener listener, @NonNull ConfigProvider configProvider) {
		this.listener = listener;
		this.configProvider = configProvider;
		this.currentSpeed = new UserSpeed();
		this.previousSpeed = new UserSpeed();
	}

	public static SpeedMonitor create(SpeedChangedListener listener, @NonNull ConfigProvider configProvider) {
		instance = new SpeedMonitor(listener, configProvider);
		return instance;
	}

	public static SpeedMonitor getInstance() {
		return instance;
	}

	public void onNewLocation(@NonNull Location newLocation, @Nullable Location oldLocation) {
		// Must run before the current speed is updated; both objects are kept and reused across
		// calls.
		previousSpeed.update(currentSpeed);
		currentSpeed.update(newLocation, oldLocation);

		boolean slow = isSlow(getCurrentSpeedMps());
		if (slow != speedSlow) { // speed level changed
			listener.onSpeedStatusChanged(slow);
			speedSlow = slow;
			BringgLog.debug("SpeedMonitor", "speed level changed; is slow? : " + speedSlow);
		}
		if (currentSpeed.equals(previousSpeed)) {
			listener.onSpeedSame();
		} else {
			listener.onSpeedChanged(currentSpeed);
		}
	}

	public boolean isCurrentSpeedSlow() {
		return speedSlow;
	}

	public boolean isSlow(float intervalSpeedMps) {
		// Speed strictly below the configured threshold counts as slow; a speed equal to it counts
		// as fast.
		return intervalSpeedMps < configProvider.getConfiguration().getLocationFrequencyConfig().getSpeedThreshold();
	}

	public float getCurrentSpeedMps() {
		return currentSpeed.getMeterPerSecondSpeed();
	}
}
