/*
 * Integer codes for the source of an action, numbered 0 to 11, with -1 for a source that has no
 * mapping.
 */
package evlaria.util;

@SuppressWarnings({"PointlessBitwiseExpression", "WeakerAccess", "unused"})
public interface ActionType {
	int MANUAL = 0;
	int GEOFENCE = 1;
	int SUGGESTED = 2;
	int REMOTE = 3;
	int VERIFICATION = 4;
	int SERVER_CORRECTION = 5;
	int ACTIVITY = 6;
	int FROM_LOCAL = 7;
	int CAR_BLUETOOTH = 8;
	int CHARGER = 9;
	int LOCATION = 10;
	int VOICE = 11;

	int NOT_MAPPED = -1;
}
