/*
 * Holds a detected activity code, its confidence and the time the activity last changed. The
 * fields are public and mutable, and the getters read them directly. toString lists all three
 * values for logging.
 */
package evlaria.location.regiondetection;

public class SmartAlertActivityData {

	public int currentActivity;
	public int confidence;
	public long timeOfLastActivityChanged;

	public SmartAlertActivityData(int currentActivity, int confidence, long timeOfLastActivityChanged) {
		this.currentActivity = currentActivity;
		this.confidence = confidence;
		this.timeOfLastActivityChanged = timeOfLastActivityChanged;
	}

	public int getConfidence() {
		return confidence;
	}

	public int getCurrentActivity() {
		return currentActivity;
	}

	public long getTimeOfLastActivityChanged() {
		return timeOfLastActivityChanged;
	}

	@Override
	public String toString() {
		return "SmartAlertActivityData{" +
				"currentActivity=" + currentActivity +
				", confidence=" + confidence +
				", timeOfLastActivityChanged=" + timeOfLastActivityChanged +
				'}';
	}
}
