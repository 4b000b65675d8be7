/*
 * Holds one recorded step of a smart alert: the timestamp, the step number and the alert data at
 * that point. SmartAlertManager reads a stored step when a geofence is removed and when reporting
 * suspicion timing.
 */
package evlaria.location.regiondetection;

public class StepItem {
	public long currentTs;
	public int step;
	public SmartAlertData data;

	public StepItem(long currentTs, int nextStep, SmartAlertData data) {
		this.currentTs = currentTs;
		this.step = nextStep;
		this.data = data;
	}

	public long getCurrentTs() {
		return currentTs;
	}

	public SmartAlertData getData() {
		return data;
	}

	public int getStep() {
		return step;
	}

	@Override
	public String toString() {
		// Calls data.toString() directly, so a StepItem built with null data throws
		// NullPointerException here.
		return "StepItem{" +
				"currentTs=" + currentTs +
				", step=" + step +
				", data= " + data.toString() +
				'}';
	}
}
