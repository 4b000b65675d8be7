/*
 * Distance helpers built on Location.distanceBetween, which returns meters. They order two points
 * by their distance to a target, test whether a coordinate is set, and check whether a position
 * lies within a limit of a waypoint or point. Every within-distance test is strict, so a distance
 * exactly equal to the limit counts as outside.
 */
package evlaria.util;

import android.location.Location;

import androidx.annotation.NonNull;

import evlaria.models.Task;
import evlaria.models.Waypoint;

public class LocationUtil {

	public static int compareByDistance(double aLat, double aLng, double bLat, double bLng, double targetLat, double targetLng) {
		// The arrays have size 3 because distanceBetween also writes the bearings when there is
		// room; only index 0, the distance, is compared.
		float[] aResult = new float[3];
		float[] bResult = new float[3];
		Location.distanceBetween(aLat, aLng, targetLat, targetLng, aResult);
		Location.distanceBetween(bLat, bLng, targetLat, targetLng, bResult);
		if (aResult[0] < bResult[0]) {
			return -1;
		}
		if (aResult[0] > bResult[0]) {
			return 1;
		}
		return 0;
	}

	public static boolean isValidCoordinate(double coordinate) {
		// Zero is treated as unset, so 0.0 fails the check just as NaN does.
		return coordinate != 0 && !Double.isNaN(coordinate);
	}

	public static float distanceBetween(double startLat, double startLng, double endLat, double endLng) {
		float[] results = new float[1];
		Location.distanceBetween(startLat, startLng, endLat, endLng, results);
		return results[0];
	}

	public static float distanceBetween(@NonNull Location location, double lat, double lng) {
		return distanceBetween(location.getLatitude(), location.getLongitude(), lat, lng);
	}

	public static boolean isWithinDistance(Waypoint destination, double lat, double lng, int distanceInMeters) {
		// A null destination is never within distance.
		return destination != null && distanceBetween(lat, lng, destination.getLat(), destination.getLng()) < distanceInMeters;
	}

	public static boolean isWithinDistance(Task task, Location lastLocation, final int toleranceForDistance, final boolean includeAccuracy) {
		if (lastLocation == null || task == null){
			return false;
		}

		Waypoint waypoint = task.getCurrentWayPoint();
		if (waypoint == null) {
			return false;
		}

		final float distance = distanceBetween(lastLocation, waypoint.getLat(), waypoint.getLng());
		// With includeAccuracy, half the fix's accuracy radius widens the limit: a tolerance of
		// 100 and an accuracy of 40 give 120 meters.
		final float adjustedTolerance = includeAccuracy ? toleranceForDistance + lastLocation.getAccuracy()/2f : toleranceForDistance;

		return distance < adjustedTolerance;
	}

	public static boolean isWithinDistance(double startLat, double startLng, double endLat, double endLng, int distanceInMeters) {
		return distanceBetween(startLat, startLng, endLat, endLng) < distanceInMeters;
	}

}
