/*
 * Parses a directions response JSON, reading only the first entry of "routes". From that route it
 * collects the waypoint order, the two corners of the bounding box, and one Leg per leg object.
 * Each Leg joins the decoded polylines of its steps in order. calculatePolyline then joins the leg
 * polylines into one path. A field whose JSON node is absent stays null.
 */
package evlaria.models;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Directions {

    /**
     * Stays null when the route has no "legs" array or the array is empty.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private List<Leg> legs;

    /**
     * Waypoint indexes in the order the response lists them. Stays null when "waypoint_order" is
     * absent or empty.
     */
    private List<Integer> wayPointOrder;

    /**
     * The bounds corners stay null when "bounds" or the matching corner object is missing.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private LatLng northeast;
    @SuppressWarnings("FieldCanBeLocal")
    private LatLng southwest;

    @SuppressWarnings("FieldCanBeLocal")
    public static class Leg {

        private JSONObject distance;
        private JSONObject duration;
        private String endAddress;
        private String startAddress;
        private List<LatLng> polyline;

        public Leg(JSONObject data) {
            distance = data.optJSONObject("distance");
            duration = data.optJSONObject("duration");
            endAddress = data.optString("endAddress");
            startAddress = data.optString("startAddress");
            JSONArray steps = data.optJSONArray("steps");
            polyline = new ArrayList<>();

            // Steps are walked in order, and each step's encoded "points" string is decoded with
            // PolyUtil.decode. A step with no polyline or empty points adds nothing, so polyline
            // ends up empty, never null.
            if (steps != null && steps.length() > 0) {
                for (int i = 0; i < steps.length(); i++) {
                    JSONObject step = steps.optJSONObject(i);
                    if (step != null) {
                        JSONObject polylineObj = step.optJSONObject("polyline");
                        String polylineString;
                        // The empty default lets the addAll below run the same way whether or not
                        // the step could be decoded.
                        List<LatLng> decodedLatLngList = Collections.emptyList();
                        if (polylineObj != null &&
                                !TextUtils.isEmpty(polylineString = polylineObj.optString("points"))) {
                            decodedLatLngList = PolyUtil.decode(polylineString);
                        }

                        polyline.addAll(decodedLatLngList);
                    }
                }
            }
        }

        public List<LatLng> getPolyline() {
            return polyline;
        }
    }

    public Directions(JSONObject data) {
        JSONArray routes = data.optJSONArray("routes");
        if (routes != null && routes.length() > 0) {
            // Only the first route is used, and any further routes are ignored.
            JSONObject route = routes.optJSONObject(0);
            if (route != null) {
                JSONArray waypointOrderNode = route.optJSONArray("waypoint_order");
                if (waypointOrderNode != null && waypointOrderNode.length() > 0) {
                    wayPointOrder = new ArrayList<>(waypointOrderNode.length());
                    int wayPointIndex;
                    for (int i = 0; i < waypointOrderNode.length(); i++) {
                        // optInt yields 0 for an entry that is not a number.
                        wayPointIndex = waypointOrderNode.optInt(i);
                        wayPointOrder.add(wayPointIndex);
                    }
                }

                JSONObject bounds = route.optJSONObject("bounds");
                if (bounds != null) {
                    JSONObject northeastObj = bounds.optJSONObject("northeast");
                    if (northeastObj != null) {
                        // optDouble yields NaN when lat or lng is missing, and that NaN is stored
                        // in the LatLng.
                        double lat = northeastObj.optDouble("lat");
                        double lng = northeastObj.optDouble("lng");
                        northeast = new LatLng(lat, lng);
                    }

                    JSONObject southwestObj = bounds.optJSONObject("southwest");
                    if (southwestObj != null) {
                        double lat = southwestObj.optDouble("lat");
                        double lng = southwestObj.optDouble("lng");
                        southwest = new LatLng(lat, lng);
                    }
                }

                JSONArray routeLegs = route.optJSONArray("legs");
                if (routeLegs != null && routeLegs.length() > 0) {
                    legs = new ArrayList<>(routeLegs.length());
                    JSONObject routeLeg;

                    for (int i = 0; i < routeLegs.length(); i++) {
                        routeLeg = routeLegs.optJSONObject(i);
                        // Entries that are not objects are skipped, so legs can hold fewer items
                        // than routeLegs.
                        if (routeLeg != null) {
                            Leg leg = new Leg(routeLeg);
                            legs.add(leg);
                        }
                    }
                }
            }
        }
    }

    public List<LatLng> calculatePolyline() {
        // A new list is built on each call, and it is empty rather than null when there are no
        // legs. Points are appended leg by leg, so the path follows the order of the legs.
        List<LatLng> polyline = new LinkedList<>();
        if (legs != null && legs.size() > 0) {
            for (int i = 0; i < legs.size(); i++) {
                polyline.addAll(legs.get(i).getPolyline());
            }
        }

        return polyline;
    }

    public List<Leg> getLegs() {
        return legs;
    }

    public LatLng getNortheast() {
        return northeast;
    }

    public LatLng getSouthwest() {
        return southwest;
    }

    public List<Integer> getWayPointOrder() {
        return wayPointOrder;
    }
}
