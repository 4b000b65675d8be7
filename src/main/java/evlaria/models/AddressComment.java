/*
 * Read-only model of one comment left about an address, filled once from a JSON object under the
 * public key constants and exposed through getters.
 */
package evlaria.models;

import org.json.JSONObject;

public class AddressComment {

    public static final String KEY_COMMENTER_NAME = "commenter_name";
    public static final String KEY_COMMENTED_AT = "commented_at";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_COMMENT = "comment";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_LAT = "lat";
    public static final String KEY_LNG = "lng";

    private String commenterName;
    private long commentedAt;
    private String avatar;
    private String comment;
    private String address;
    private double lat;
    private double lng;

    /**
     * Each missing key falls back to the optString or optLong default, or 0 for lat and lng, so a
     * partial object never throws.
     */
    public AddressComment(JSONObject addressComment) {
        // optString gives an empty string for a missing key, so the string getters never return
        // null.
        commenterName = addressComment.optString(KEY_COMMENTER_NAME);
        // A missing or non-numeric commented_at reads as 0.
        commentedAt = addressComment.optLong(KEY_COMMENTED_AT);
        avatar = addressComment.optString(KEY_AVATAR);
        comment = addressComment.optString(KEY_COMMENT);
        address = addressComment.optString(KEY_ADDRESS);
        // With the explicit 0 default, a missing coordinate reads the same as one at 0 degrees,
        // whereas optDouble without a default would yield NaN.
        lat = addressComment.optDouble(KEY_LAT, 0);
        lng = addressComment.optDouble(KEY_LNG, 0);
    }
    public String getAddress() {
        return address;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getComment() {
        return comment;
    }

    public long getCommentedAt() {
        return commentedAt;
    }

    public String getCommenterName() {
        return commenterName;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

}
