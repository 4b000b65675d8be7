/*
 * Region monitor that can also report whether an alert id is ongoing, and clear.
 */
package evlaria.location.regiondetection;

public interface SmartAlertContainer extends RegionMonitor {
	boolean hasOngoingAlert(String id);

	void clear();
}
