/*
 * Holds one signed-in user's profile and token, built either from raw values or from a server JSON
 * object. It is written to a database row through serializeToDB, and rendered for logs through
 * toString. The two constructors chain, so all text cleanup ends in the first one. equals and
 * hashCode cover every field, including the mutable public ones and the token.
 */
package evlaria.models;

import android.content.ContentValues;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import evlaria.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class User implements BringgUser {
    public String name;
    public long id;
    public String phone;
    public String status;
    private String subStatus;
    private String imageUrl;
    private String authToken;
    private boolean admin;
    private boolean beta;
    private boolean debug;
    public String email;

    public User(long id, String name, String phone, String status, String subStatus,
                String imageUrl, boolean admin, boolean beta, boolean debug, String email,
                String authToken) {
        this.id = id;
        this.name = name;
        this.phone = phone == null || JSONObject.NULL.toString().equals(phone) ? "" : phone;
        this.email = email == null || JSONObject.NULL.toString().equals(email) ? "" : email;
        this.authToken = authToken;
        this.status = status;
        this.subStatus = subStatus;
        this.imageUrl = imageUrl;
        this.admin = admin;
        this.beta = beta;
        this.debug = debug;
    }

    /**
     * Only "id" is required: getLong throws JSONException when it is missing or not a number.
     * Every other key uses optString/optBoolean, which yield "" or false when absent. A JSON null
     * in "sub" becomes "free", while in "phone", "profile_image" and "authentication_token" it
     * becomes "". Email is left raw and cleaned by the delegated constructor.
     */
    public User(@NonNull JSONObject jsonObject) throws JSONException {
        this(jsonObject.getLong("id"),
                jsonObject.optString("name"),
                JSONObject.NULL.toString().equals(jsonObject.optString("phone")) ?
                        "" : jsonObject.optString("phone"),
                jsonObject.optString("status"),
                JSONObject.NULL.toString().equals(jsonObject.optString("sub")) ?
                        "free" : jsonObject.optString("sub"),
                JSONObject.NULL.toString().equals(jsonObject.optString("profile_image")) ?
                        "" : jsonObject.optString("profile_image"),
                jsonObject.optBoolean("admin", false),
                jsonObject.optBoolean("beta", false),
                jsonObject.optBoolean("debug", false),
                jsonObject.optString("email"),
                JSONObject.NULL.toString().equals(jsonObject.optString("authentication_token")) ?
                        "" : jsonObject.optString("authentication_token"));
    }

    public String getAuthenticationToken() {
        return authToken;
    }

    @NonNull
    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String getName() {
        return name;
    }

    @NonNull
    @Override
    public String getPhone() {
        return phone;
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public String getSubStatus() {
        return subStatus;
    }

    /**
     * Column names here are the snake_case keys the row uses. The booleans are stored through
     * ContentValues' Boolean overload.
     */
    public ContentValues serializeToDB() {
        ContentValues values = new ContentValues();

        values.put("id", getId());
        values.put("name", getName());
        values.put("status", getStatus());
        values.put("sub_status", getSubStatus());
        values.put("phone", getPhone());
        values.put("image", getImageUrl());
        values.put("admin", isAdmin());
        values.put("beta", isBeta());
        values.put("debug", isDebug());
        values.put("email", getEmail());

        // The token column is added only when the token is non-null and non-empty, so a User
        // without a token yields ContentValues with no "authentication_token" key at all.
        if(!TextUtils.isEmpty(getAuthenticationToken())) {
            values.put("authentication_token", getAuthenticationToken());
        }

        return values;
    }

    @Override
    public boolean isAdmin() {
        return admin;
    }

    @Override
    public boolean isBeta() {
        return beta;
    }

    @Override
    public boolean isDebug() {
        return debug;
    }

    /**
     * The token is part of equals and hashCode, so changing it on a User already held in a HashSet
     * or used as a HashMap key leaves it filed under its old hash.
     */
    public void setAuthenticationToken(String authToken) {
        this.authToken = authToken;
    }

    @Override
    @NonNull
    public String toString() {
        // name, token, phone and email pass through Utils.getStringLengthValue instead of being
        // printed directly. An empty or null image URL prints as "null".
        return "id: " + id + "," +
                "name: " + Utils.getStringLengthValue(name) + "," +
                "status: " + status + "," +
                "sub: " + subStatus + "," +
                "profile_image: " + (TextUtils.isEmpty(imageUrl) ? null : imageUrl) + "," +
                "authentication_token: " + Utils.getStringLengthValue(authToken) + "," +
                "phone: " + Utils.getStringLengthValue(phone) + "," +
                "admin: " + admin + "," +
                "beta: " + beta + "," +
                "debug: " + debug + "," +
                "email: " + Utils.getStringLengthValue(email);
    }


    /**
     * Field-by-field equality over all eleven fields. Strings are compared null-safely, so two
     * null names count as equal and a null versus "" does not.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        User user = (User) o;

        if (id != user.id) return false;
        if (name != null ? !name.equals(user.name) : user.name != null) return false;
        if (phone != null ? !phone.equals(user.phone) : user.phone != null) return false;
        if (status != null ? !status.equals(user.status) : user.status != null) return false;
        if (subStatus != null ? !subStatus.equals(user.subStatus) : user.subStatus != null) return false;
        if (imageUrl != null ? !imageUrl.equals(user.imageUrl) : user.imageUrl != null) return false;
        if (email != null ? !email.equals(user.email) : user.email != null) return false;
        if (admin != user.admin) return false;
        if (beta != user.beta) return false;
        if (debug != user.debug) return false;
        return !(authToken != null ? !authToken.equals(user.authToken) : user.authToken != null);

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its halves. For id 4294967297 (high half 1,
        // low half 1) the result is 0, the same as for id 0.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (phone != null ? phone.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (subStatus != null ? subStatus.hashCode() : 0);
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        result = 31 * result + (email != null ? email.hashCode() : 0);
        result = 31 * result + (admin ? 1 : 0);
        result = 31 * result + (beta ? 1 : 0);
        result = 31 * result + (debug ? 1 : 0);
        result = 31 * result + (authToken != null ? authToken.hashCode() : 0);
        return result;
    }
}
