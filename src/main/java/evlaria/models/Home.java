/*
 * Models a home location, built from JSON or from explicit values. It holds coordinates, optional
 * home-area polygons, a beacon config and a wifi detection config. The JSON constructor requires
 * an id and turns a null or missing lat or lng into 0. hasBeaconId only matches when the beacon
 * config is enabled. equals and hashCode cover id, name, coordinates, polygons and beacon config,
 * but not the wifi config or safePolygonRadius.
 */
package evlaria.models;

import androidx.annotation.NonNull;

import evlaria.util.LocationUtil;
import evlaria.util.PolygonUtils;

import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Home {
    /**
     * JSON key for the wifi detection config object read by the JSON constructor.
     */
    public static final String PARAM_NAME_WIFI_DETECTION_CONFIG = "wifi_detection_config";
    private final long id;
    @NonNull
    private final String name;
    private double lat;
    private double lng;

    /**
     * Built from "home_area" by PolygonUtils. isPolygonEnabled treats null and empty the same way.
     */
    private List<List<Coordinates>> polygonList;
    /**
     * Neither constructor sets this, so it stays 0 until setSafePolygonRadius is called.
     */
    private int safePolygonRadius;

    @NonNull
    private BeaconConfig beaconConfig;
    @NonNull
    private final HomeWifiDetectionConfig homeWifiDetectionConfig;

    /**
     * getLong throws JSONException when "id" is missing or not numeric. For lat, "lat": null reads
     * as the text "null" and so does a missing key through the fallback, and both give 0, while
     * "lat": 12.5 gives 12.5. lng is read the same way.
     */
    public Home(@NonNull JSONObject data) throws JSONException {
        this(
                data.getLong("id"),
                data.optString("name"),
                data.optString("lat", JSONObject.NULL.toString()).equals(JSONObject.NULL.toString()) ? 0 : data.optDouble("lat", 0),
                data.optString("lng", JSONObject.NULL.toString()).equals(JSONObject.NULL.toString()) ? 0 : data.optDouble("lng", 0),
                PolygonUtils.generatePolygonList(data.optJSONArray("home_area")),
                new BeaconConfig(data.optJSONObject("beacon_config")),
                new HomeWifiDetectionConfig(data.optJSONObject(PARAM_NAME_WIFI_DETECTION_CONFIG))
        );
    }

    public Home(long id,
                @NonNull String name,
                double lat,
                double lng,
                List<List<Coordinates>> polygonList,
                @NonNull BeaconConfig beaconConfig,
                @NonNull HomeWifiDetectionConfig homeWifiDetectionConfig) {
        this.id = id;
        this.name = name;
        this.lat = lat;
        this.lng = lng;
        this.polygonList = polygonList;
        this.beaconConfig = beaconConfig;
        this.homeWifiDetectionConfig = homeWifiDetectionConfig;
    }

    @NonNull
    public BeaconConfig getBeaconConfig() {
        return beaconConfig;
    }

    @NonNull
    public HomeWifiDetectionConfig getHomeWifiDetectionConfig() {
        return homeWifiDetectionConfig;
    }

    public long getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public List<List<Coordinates>> getPolygonList() {
        return polygonList;
    }

    public int getSafePolygonRadius() {
        return safePolygonRadius;
    }

    public boolean hasBeaconId(@NonNull String beaconUUID) {
        // When the beacon config is disabled this returns false without reading any ids.
        if (isBeaconEnabled()) {
            for (String uuid : getBeaconConfig().getBeaconIds()) {
                // The match ignores case, so "ABC-1" matches a configured "abc-1".
                if (beaconUUID.equalsIgnoreCase(uuid)) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isBeaconEnabled() {
        return beaconConfig.isEnabled();
    }

    public boolean isPolygonEnabled() {
        return polygonList != null && !polygonList.isEmpty();
    }

    public boolean isValid() {
        // Both coordinates must pass LocationUtil.isValidCoordinate. The 0 that the JSON
        // constructor puts in place of a missing value goes through the same check.
        return LocationUtil.isValidCoordinate(lat) && LocationUtil.isValidCoordinate(lng);
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setSafePolygonRadius(int safePolygonRadius) {
        this.safePolygonRadius = safePolygonRadius;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        final Home home = (Home) o;
        return id == home.id &&
                Objects.equals(name, home.name) &&
                Double.compare(home.lat, lat) == 0 &&
                Double.compare(home.lng, lng) == 0 &&
                (polygonList != null ?
                        home.polygonList != null && polygonList.size() == home.polygonList.size() && polygonList.containsAll(home.polygonList) :
                        home.polygonList == null) &&
                Objects.equals(beaconConfig, home.beaconConfig);
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = (int) (id ^ (id >>> 32));
        result = 31 * result + name.hashCode();
        // doubleToLongBits is consistent with the Double.compare used in equals, including for NaN
        // and for -0.0.
        temp = Double.doubleToLongBits(lat);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(lng);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (polygonList != null ? polygonList.hashCode() : 0);
        result = 31 * result + beaconConfig.hashCode();
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        // Only id, name and coordinates are printed. Polygons and configs are left out.
        return "Home{" +
                "id=" + id +
                ", name=" + name +
                ", lat=" + lat +
                ", lng=" + lng +
                '}';
    }
}
