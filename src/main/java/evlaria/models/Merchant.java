/*
 * Holds a merchant's identity, location, home-area polygons and a set of home check-in and
 * check-out tuning values, built either from explicit values or from a JSON object. The JSON
 * constructor reads the identity fields and passes the home_area array to PolygonUtils to build
 * the polygon list. It then replaces the default MerchantConfig with one parsed from the same JSON
 * object, so every tuning key missing from the JSON falls back to its DEFAULT_ constant. Fields
 * id, name, phone, lat, lng and merchantConfig are public and mutable, while beta and polygonList
 * are set only by the constructor.
 */
package evlaria.models;

import androidx.annotation.NonNull;

import evlaria.util.PolygonUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Merchant{
    public long id;
    public String name;
    public String phone;
    private boolean beta;
    public double lat,lng;
    /**
     * Keys of the merchant JSON object; the private ones are read only by
     * MerchantConfig(JSONObject), the public ones also by the Merchant JSON constructor and
     * toString.
     */
    private static final String PARAM_NAME_NUM_OF_MIN_COORDINATES_INSIDE_POLYGON = "min_coordinates_inside_polygon";
    private static final String PARAM_NAME_HOME_WORST_CHECK_IN_ACCURACY = "home_checkin_worst_allowed_accuracy";
    private static final String PARAM_NAME_HOME_WORST_CHECKOUT_ACCURACY = "home_checkout_worst_allowed_accuracy";
    public static final String PARAM_NAME_HOME_AREA = "home_area";
    private static final String PARAM_NAME_POLYGON_ACCURACY_DIVIDER = "polygon_accuracy_divider";
    private static final String PARAM_NAME_HOME_ACCURACY_RETRIES = "home_accuracy_retries";
    private static final String PARAM_NAME_HOME_POLYGON_CHECK_RETRIES = "home_polygon_check_retries";
    private static final String PARAM_NAME_HOME_INVALID_ACCURACY = "home_invalid_accuracy";
    public static final String PARAM_NAME_ID = "id";
    public static final String PARAM_NAME_LATITUDE = "lat";
    public static final String PARAM_NAME_LONGITUDE = "lng";
    public static final String PARAM_NAME_NAME = "name";
    public static final String PARAM_NAME_PHONE = "phone";
    public static final String PARAM_NAME_BETA = "beta";

    /**
     * Fallbacks MerchantConfig uses when a key is absent or not numeric; the explicit-value
     * Merchant constructor gets all of them.
     */
    public static final int DEFAULT_NUM_OF_MIN_COORDINATE_INSIDE_POLYGON = 2;
    public static final int DEFAULT_POLYGON_ACCURACY_DIVIDER = 1;
    public static final int DEFAULT_PARAM_NAME_HOME_INVALID_ACCURACY = 100;
    public static final int DEFAULT_HOME_WORST_CHECKIN_ACCURACY = 30;
    public static final int DEFAULT_HOME_WORST_CHECKOUT_ACCURACY = 30;
    public static final int DEFAULT_HOME_ACCURACY_RETRIES = 5;
    public static final int DEFAULT_HOME_NUM_OF_POLYGON_RETRIES = 5;

    /**
     * One list of coordinates per polygon, as built by PolygonUtils from the home_area array.
     */
    private List<List<Coordinates>> polygonList;
    /**
     * Bundle of home accuracy, retry and polygon settings; fields are set only through the
     * constructors and exposed read-only.
     */
    public static class MerchantConfig {
        private int numOfMinCoordinatesInsidePolygon;
        private int homeWorstCheckInAccuracyAllowed;
        private int homeWorstCheckoutAccuracyAllowed;
        private double polygonAccuracyDivider;
        private int homeAccuracyToDiscard;
        private int homeMaxAccuracyRetries;
        private int homePolygonCheckRetries;

        public int getHomeAccuracyToDiscard() {
            return homeAccuracyToDiscard;
        }

        public int getHomeMaxAccuracyRetries() {
            return homeMaxAccuracyRetries;
        }

        public int getHomePolygonCheckRetries() {
            return homePolygonCheckRetries;
        }

        public int getHomeWorstCheckInAccuracyAllowed() {
            return homeWorstCheckInAccuracyAllowed;
        }

        public int getHomeWorstCheckoutAccuracyAllowed() {
            return homeWorstCheckoutAccuracyAllowed;
        }

        public int getNumOfMinCoordinatesInsidePolygon() {
            return numOfMinCoordinatesInsidePolygon;
        }

        public double getPolygonAccuracyDivider() {
            return polygonAccuracyDivider;
        }

        /**
         * Parameter order differs from field declaration order, and the JSON constructor passes
         * values by position, so reordering parameters here silently swaps settings.
         */
        public MerchantConfig(int homeWorstCheckInAccuracyAllowed,
                              int homeWorstCheckoutAccuracyAllowed,
                              int homeMaxAccuracyRetries,
                              int numOfMinCoordinatesInsidePolygon,
                              int homeAccuracyToDiscard,
                              int homePolygonCheckRetries,
                              double polygonAccuracyDivider){
            this.homeWorstCheckInAccuracyAllowed = homeWorstCheckInAccuracyAllowed;
            this.homeWorstCheckoutAccuracyAllowed = homeWorstCheckoutAccuracyAllowed;

            this.homeMaxAccuracyRetries = homeMaxAccuracyRetries;
            this.numOfMinCoordinatesInsidePolygon = numOfMinCoordinatesInsidePolygon;
            this.homeAccuracyToDiscard = homeAccuracyToDiscard;
            this.homePolygonCheckRetries = homePolygonCheckRetries;
            this.polygonAccuracyDivider = polygonAccuracyDivider;
        }

        /**
         * Each value comes from optInt or optDouble with a DEFAULT_ fallback, so an empty object
         * yields all defaults and a present but non-numeric value also falls back;
         * home_invalid_accuracy feeds homeAccuracyToDiscard, and the divider default of 1 is
         * widened to 1.0.
         */
        public MerchantConfig(JSONObject json) {
            this(json.optInt(Merchant.PARAM_NAME_HOME_WORST_CHECK_IN_ACCURACY, Merchant.DEFAULT_HOME_WORST_CHECKIN_ACCURACY),
                    json.optInt(Merchant.PARAM_NAME_HOME_WORST_CHECKOUT_ACCURACY,
                            Merchant.DEFAULT_HOME_WORST_CHECKOUT_ACCURACY),
                    json.optInt(Merchant.PARAM_NAME_HOME_ACCURACY_RETRIES,
                            Merchant.DEFAULT_HOME_ACCURACY_RETRIES),
                    json.optInt(Merchant.PARAM_NAME_NUM_OF_MIN_COORDINATES_INSIDE_POLYGON,
                            Merchant.DEFAULT_NUM_OF_MIN_COORDINATE_INSIDE_POLYGON),
                    json.optInt(Merchant.PARAM_NAME_HOME_INVALID_ACCURACY,
                            Merchant.DEFAULT_PARAM_NAME_HOME_INVALID_ACCURACY),
                    json.optInt(Merchant.PARAM_NAME_HOME_POLYGON_CHECK_RETRIES,
                            Merchant.DEFAULT_HOME_NUM_OF_POLYGON_RETRIES),
                    json.optDouble(Merchant.PARAM_NAME_POLYGON_ACCURACY_DIVIDER,
                            Merchant.DEFAULT_POLYGON_ACCURACY_DIVIDER));
        }
    }
    public MerchantConfig merchantConfig;

    public long getId() {
        return id;
    }
    public double getLat() {
        return lat;
    }
    public double getLng() {
        return lng;
    }
    public MerchantConfig getMerchantConfig() {
        return merchantConfig;
    }
    public String getName() {
        return name;
    }
    public String getPhone() {
        return phone;
    }

    public List<List<Coordinates>> getPolygonList() {
        return polygonList;
    }
    public boolean isBeta() {
        return beta;
    }

    public Merchant(long id, String name, String phone, double lat, double lng, boolean beta,
                    JSONArray polygonJson){
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.lat = lat;
        this.lng = lng;
        this.beta = beta;
        // The config starts with defaults because every opt lookup on an empty JSONObject returns
        // its fallback.
        this.polygonList = PolygonUtils.generatePolygonList(polygonJson);
        merchantConfig = new Merchant.MerchantConfig(new JSONObject());
    }

    /**
     * Throws JSONException when id is missing or not a number, or when beta is present, non-null
     * and not a boolean; a missing lat or lng becomes NaN through optDouble and a missing name
     * becomes an empty string.
     */
    public Merchant(@NonNull JSONObject json) throws JSONException {
        // optString turns a JSON null into the text null, so the phone check maps both a JSON null
        // and the literal string null to an empty string; beta is false when missing or null.
        this(json.getLong(Merchant.PARAM_NAME_ID), json.optString(Merchant.PARAM_NAME_NAME),
                json.optString(Merchant.PARAM_NAME_PHONE).equals(JSONObject.NULL.toString())?"":json.optString(Merchant.PARAM_NAME_PHONE),

                json.optDouble(Merchant.PARAM_NAME_LATITUDE),
                json.optDouble(Merchant.PARAM_NAME_LONGITUDE),
                !json.isNull(Merchant.PARAM_NAME_BETA)&&json.getBoolean(Merchant.PARAM_NAME_BETA),
                json.optJSONArray(Merchant.PARAM_NAME_HOME_AREA));
        // Runs after this(...) has installed a default config and overwrites it with values read
        // from the same JSON object.
        merchantConfig = new Merchant.MerchantConfig(json);
    }

    @Override
    public String toString(){
        // Leaves out the polygon list and the config, and values are not quoted, so the output is
        // for reading only and is not JSON.
        return "{" + Merchant.PARAM_NAME_ID + ": " + id +
                "," + Merchant.PARAM_NAME_NAME + ": " + name +
                "," + Merchant.PARAM_NAME_BETA + ": " + beta +
                "," + Merchant.PARAM_NAME_LATITUDE + ": " + lat +
                "," + Merchant.PARAM_NAME_LONGITUDE + ": " + lng +
                "," + Merchant.PARAM_NAME_PHONE + ": " + phone + "}";
    }
}
