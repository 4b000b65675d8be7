/*
 * Holds a latitude and longitude pair that can travel in an Android Parcel and be built from a
 * JSON array of lat and lng objects. writeToParcel writes lat then lng, and the private Parcel
 * constructor reads them back in the same order. Equality and hashing use the exact bit patterns
 * of both doubles, and isValid rejects a pair with either value at zero.
 */
package evlaria.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A class to hold a coordinate object
 */
public class Coordinates implements Parcelable {

    /**
     * Android uses this to rebuild instances from a Parcel. It must stay a public static field
     * named CREATOR.
     */
    public static final Creator<Coordinates> CREATOR = new Creator<Coordinates>() {
        @Override
        public Coordinates createFromParcel(Parcel source) {
            return new Coordinates(source);
        }

        @Override
        public Coordinates[] newArray(int size) {
            return new Coordinates[size];
        }
    };
    public static String TAG = "Coordinates";
    public double lat = 0.0;
    public double lng = 0.0;

    public Coordinates(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    /**
     * The reads must match the order of writeToParcel; swapping them would exchange lat and lng.
     */
    private Coordinates(Parcel in) {
        lat = in.readDouble();
        lng = in.readDouble();
    }

    /**
     * A null or empty array gives a new empty list. Elements that are not objects are skipped, and
     * a missing lat or lng becomes NaN, the default of optDouble without a fallback.
     */
    public static List<Coordinates> parseToCoordinateList(JSONArray array) {
        List<Coordinates> result = new ArrayList<>();
        if (array == null || array.length() == 0) {
            return result;
        }
        for (int i = 0; i < array.length(); ++i) {
            JSONObject coordinates = array.optJSONObject(i);
            if (coordinates != null) {
                double lat = coordinates.optDouble("lat");
                double lng = coordinates.optDouble("lng");
                result.add(new Coordinates(lat, lng));
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Coordinates that = (Coordinates) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        if (Double.compare(that.lat, lat) != 0) {
            return false;
        }
        return (Double.compare(that.lng, lng) == 0);
    }

    @Override
    public int hashCode() {
        long temp;
        // doubleToLongBits matches the Double.compare equality above, so equal objects hash alike.
        temp = Double.doubleToLongBits(lat);
        int result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(lng);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lat);
        dest.writeDouble(lng);
    }

    /**
     * The != test treats -0.0 as zero, so (0.0, 34.5) and (-0.0, 10.0) are both invalid.
     */
    public boolean isValid() {
        return lat != 0.0 && lng != 0.0;
    }
}
