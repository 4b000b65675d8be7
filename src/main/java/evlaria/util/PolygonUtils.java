/*
 * Geometry helpers for polygons given as lists of latitude/longitude vertices. A polygon can be
 * reduced to a covering circle: centroid averages the vertices on the unit sphere,
 * calculatePolygonRadius takes the farthest vertex from that centre, and createPolygonAroundCenter
 * combines the two. Containment uses ray casting in polygonContains. polygonContainsWithAccuracy
 * also probes four points one accuracy distance away, found by calculateDerivedPosition, and
 * accepts the location when enough of the five probes fall inside. generatePolygonList turns a
 * JSON array of vertex arrays into vertex lists.
 */
package evlaria.util;

import android.location.Location;

import evlaria.logging.BringgLog;
import evlaria.models.Coordinates;
import evlaria.models.Polygon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PolygonUtils {
	/**
	 * Degree-to-radian factor; PI180_REVERSE converts radians back to degrees.
	 */
	private static final double PI180 = Math.PI / 180.0;
	private static final double PI180_REVERSE = 180.0 / Math.PI;

	/**
	 * calculate radius for outer circle for given polygon
	 */
	public static float calculatePolygonRadius(List<Coordinates> polygons, double centerLat, double centerLng) {
		float maxDistance = 0;
		float distance;
		if (polygons != null && !polygons.isEmpty()) {
			for (Coordinates vertex : polygons) {
				distance = LocationUtil.distanceBetween(vertex.lat, vertex.lng, centerLat, centerLng);
				if (distance > maxDistance) {
					maxDistance = distance;
				}
			}
		}
		return maxDistance;
	}

	/**
	 * Returns {lat, lng} in degrees. Each vertex becomes a unit vector, the vectors are averaged,
	 * and the mean direction is turned back into lat/lng. This stays correct across the
	 * antimeridian, where a plain average of longitudes would not: longitudes 179 and -179 give
	 * 180, not 0. Null or empty input returns the defaults unchanged.
	 */
	public static double[] centroid(List<Coordinates> polygons, double defaultCenterLat, double defaultCenterLng) {
		double[] center = new double[] { defaultCenterLat, defaultCenterLng };
		double x = 0.0D;
		double y = 0.0D;
		double z = 0.0D;
		if (polygons == null || polygons.isEmpty()) {
			return center;
		}
		if (polygons.size() == 0) {
			return center;
		}
		for (int i = 0; i < polygons.size(); i++) {
			double lat = polygons.get(i).lat * Math.PI / 180.0;
			double lon = polygons.get(i).lng * Math.PI / 180.0;

			x += Math.cos(lat) * Math.cos(lon);
			y += Math.cos(lat) * Math.sin(lon);
			z += Math.sin(lat);
		}

		double total = polygons.size();

		x /= total;
		y /= total;
		z /= total;

		double centralLon = Math.atan2(y, x);
		double centralSquareRoot = Math.sqrt(x * x + y * y);
		double centralLat = Math.atan2(z, centralSquareRoot);

		center[0] = centralLat * 180.0 / Math.PI;
		center[1] = centralLon * 180.0 / Math.PI;
		return center;
	}

	public static Polygon createPolygonAroundCenter(List<Coordinates> polygon, double centroidLat, double centroidLng) {
		double[] centroidOfDeliveryRegion = centroid(polygon, centroidLat, centroidLng);
		// The radius is measured from the computed centroid, then
		// truncated to whole units.
		int radiusOfDeliveryRegion = (int) calculatePolygonRadius(polygon, centroidOfDeliveryRegion[0], centroidOfDeliveryRegion[1]);

		return new Polygon(centroidOfDeliveryRegion, radiusOfDeliveryRegion);
	}

	/**
	 * Elements whose parsed vertex list is null or empty are dropped, so positions in the result
	 * need not match input indices.
	 */
	public static List<List<Coordinates>> generatePolygonList(JSONArray polygons) {
		List<List<Coordinates>> polygonList = new ArrayList<List<Coordinates>>();
		if (polygons != null) {
			int i;
			for (i = 0; i < polygons.length(); i++) {
				JSONArray child = polygons.optJSONArray(i);
				List<Coordinates> zones = Coordinates.parseToCoordinateList(child);
				if (zones != null && !zones.isEmpty()) {
					polygonList.add(zones);
				}
			}
		}

		return polygonList;
	}

	/**
	 * Passes the fix's coordinates and its accuracy, which Location reports in metres, to
	 * polygonContainsWithAccuracy.
	 */
	public static boolean isLocationInsidePolygon(List<Coordinates> polygon, Location location, int minimumNumberOfPolygonPoints,
		double locationAccuracyForPolygon) {
		return polygonContainsWithAccuracy(polygon, location.getLatitude(), location.getLongitude(), location.getAccuracy(),
			minimumNumberOfPolygonPoints, locationAccuracyForPolygon);
	}

	/**
	 * Even-odd ray casting, with x compared against latitudes and y against longitudes. For each
	 * edge (j, i) whose longitudes straddle y, the latitude where the edge meets longitude y is
	 * computed, and inside flips when x lies below it. The straddle test ensures the two
	 * longitudes differ, so the division never divides by zero. An empty list returns false.
	 */
	public static boolean polygonContains(List<Coordinates> polygonCoordinates, double x, double y) {
		boolean inside =false;
		int i;
		int j;
		// j starts at the last vertex so the closing edge, from last to first, is tested too.
		j = polygonCoordinates.size() - 1;
		for (i = 0; i<polygonCoordinates.size();i++) {
			if (((polygonCoordinates.get(i).lng > y) != (polygonCoordinates.get(j).lng > y)) &&
				(x < ((y - polygonCoordinates.get(i).lng) * (polygonCoordinates.get(j).lat - polygonCoordinates.get(i).lat)
					/ (polygonCoordinates.get(j).lng - polygonCoordinates.get(i).lng) + polygonCoordinates.get(i).lat))) {
				inside = !inside;
			}
			j = i;
		}
		return inside;
	}

	/**
	 * Probes five points: the location itself plus four points at distance accuracy/usedAccuracy
	 * to the north, east, south and west. Returns true when at least minimumPoints of them lie
	 * inside.
	 */
	public static boolean polygonContainsWithAccuracy(List<Coordinates> polygonCoordinates, double lat, double lng, float accuracy,
		int minimumNumberOfPointsInsidePolygon, double locationAccuracyForPolygon) {
		double destinationAngle = 0.0;
		int numOfPoints = 0;
		boolean polygonContains = false;
		// Divide the accuracy by the given factor only when it is positive and not larger than the accuracy
		double usedAccuracy = (locationAccuracyForPolygon <= 0.0) || (locationAccuracyForPolygon > accuracy) ? 1.0
			: locationAccuracyForPolygon;
		// A required count of 0 or above 4 falls back to 2; for example 5 becomes 2 and 3 stays 3.
		int minimumPoints = minimumNumberOfPointsInsidePolygon <= 4 && minimumNumberOfPointsInsidePolygon != 0 ?
			minimumNumberOfPointsInsidePolygon : 2;
		// Example: accuracy 20 with factor 4 probes 5 m away; a factor of 0 or 30 is replaced by
		// 1, so the probes sit 20 m away.
		float usedAccuracyMapsUsing = (float) (accuracy / usedAccuracy);
		for (int i = 0; i < 4; i++) {
			double[] derivedPosition = calculateDerivedPosition(lat, lng, usedAccuracyMapsUsing, destinationAngle);
			if (PolygonUtils.polygonContains(polygonCoordinates, derivedPosition[0], derivedPosition[1])) {
				numOfPoints += 1;
			}
			// Bearings step through 0, 90, 180 and 270 degrees.
			destinationAngle += 90.0;
		}
		// Need to check also the exact location
		if (PolygonUtils.polygonContains(polygonCoordinates, lat, lng)) {
			numOfPoints += 1;
		}
		BringgLog.debug("PolygonUtils", "number of points inside polygon: " + numOfPoints + " lat = " + lat + " lng = " + lng
			+ " accuracy = " + usedAccuracyMapsUsing);

		if (numOfPoints >= minimumPoints) {
			polygonContains = true;
		}
		return polygonContains;
	}

	/**
	 * Destination point on a sphere of radius 6372797.6 m. Distance over radius gives the angular
	 * distance, and the bearing in degrees is measured clockwise from north. Returns {lat, lng} in
	 * degrees; angleLon2 holds the latitude and angleLon1 the longitude.
	 */
	public static double[] calculateDerivedPosition(double lat, double lng, float accuracy, double destinesionAngle) {
		double radianAngle;
		radianAngle = PI180 * destinesionAngle;
		double radianDistance;
		radianDistance = accuracy / 6372797.6;
		double lat1;
		double lon1;
		lat1 = PI180 * lat;
		lon1 = PI180 * lng;

		double sinLat1;
		double cosLat1;
		double sinLat2;
		double sinAngularDistance = Math.sin(radianDistance);
		double cosAngularDistance = Math.cos(radianDistance);
		sinLat1 = Math.sin(lat1);
		cosLat1 = Math.cos(lat1);

		sinLat2 = sinLat1 * cosAngularDistance + cosLat1 * sinAngularDistance * Math.cos(radianAngle);
		double angleLon2 = Math.asin(sinLat2);
		double angleLon1 = lon1 + Math.atan2(Math.sin(radianAngle) * sinAngularDistance * cosLat1, cosAngularDistance - sinLat1 * sinLat2);

		double[] result = new double[] { PI180_REVERSE * angleLon2, PI180_REVERSE * angleLon1 };
		return result;
	}
}
