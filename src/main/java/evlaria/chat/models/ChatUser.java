/*
 * Holds one chat participant: a numeric id, a display name, an optional profile image URL and the
 * time its data was last refreshed. Gson maps id, name and image URL by their JSON names, while
 * the Cursor constructor and fillContentValues map the same fields, plus last_update_ts, to and
 * from a database row. isUpToDate compares lastUpdated with a one-day interval, and setLastUpdated
 * and setImageUrl are the only ways to change an instance after construction.
 */
package evlaria.chat.models;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Class representing a user involved in a chat
 */
public class ChatUser {

    /**
     * One day in milliseconds (86,400,000), the age limit that isUpToDate accepts.
     */
    private final static long USER_DATA_REFRESH_INTERVAL = TimeUnit.DAYS.toMillis(1);

    @SerializedName("id")
    private final long id;

    @SerializedName("name")
    @NonNull
    private final String displayName;

    @SerializedName("image_url")
    @Nullable
    private String imageUrl;

    @Nullable
    private Date lastUpdated;

    public ChatUser(long id, @NonNull String displayName, @NonNull Date lastUpdated, @Nullable String imageUrl) {
        this.id = id;
        this.displayName = displayName;
        this.lastUpdated = lastUpdated;
        this.imageUrl = imageUrl;
    }

    /**
     * Always wraps last_update_ts in a new Date, so a user read from a row never has a null
     * lastUpdated, unlike one built by Gson.
     */
    public ChatUser(@NonNull Cursor cursor) {
        this(
                cursor.getLong(cursor.getColumnIndex("_id")),
                cursor.getString(cursor.getColumnIndex("name")),
                new Date(cursor.getLong(cursor.getColumnIndex("last_update_ts"))),
                cursor.getString(cursor.getColumnIndex("image_url"))
        );
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChatUser chatUser = (ChatUser) o;

        if (id != chatUser.id) return false;
        if (!displayName.equals(chatUser.displayName)) return false;
        if (imageUrl != null ? !imageUrl.equals(chatUser.imageUrl) : chatUser.imageUrl != null)
            return false;
        return lastUpdated != null ? lastUpdated.equals(chatUser.lastUpdated) : chatUser.lastUpdated == null;
    }

    /**
     * last_update_ts is put only when known, so a null never overwrites a stored time; image_url
     * is put even when null, so the stored URL is cleared.
     */
    public void fillContentValues(@NonNull ContentValues cv) {
        cv.put("_id", id);
        cv.put("name", displayName);
        if(lastUpdated != null) {
            cv.put("last_update_ts", lastUpdated.getTime());
        }
        cv.put("image_url", imageUrl);
    }

    /**
     * @return the display name of the user
     */
    @NonNull
    public String getDisplayName() {
        return displayName;
    }

    /**
     * @return the unique user id
     */
    public long getId() {
        return id;
    }

    /**
     * @return the url to the profile picture of the user. Can return <code>null</code> if the user has no profile picture
     */
    @Nullable
    public String getImageUrl() {
        return imageUrl;
    }

    @Nullable
    public Date getLastUpdated() {
        return lastUpdated;
    }

    /**
     * Uses the same four fields as equals, so equal users hash alike; the long id is folded by XOR
     * of its high and low 32 bits.
     */
    @Override
    public int hashCode() {
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + displayName.hashCode();
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        result = 31 * result + (lastUpdated != null ? lastUpdated.hashCode() : 0);
        return result;
    }

    /**
     * @return <code>true</code> when the user data was updated less than a day ago
     */
    public boolean isUpToDate() {
        // Example: updated 23 hours ago gives 82,800,000 < 86,400,000, so true; exactly 24 hours
        // gives 86,400,000, which is not less, so false. A null lastUpdated always gives false.
        return getLastUpdated() != null && System.currentTimeMillis() - getLastUpdated().getTime() < USER_DATA_REFRESH_INTERVAL;
    }

    /**
     * @param imageUrl the url to a profile picture of the user. Can be <code>null</code>, if image is missing
     */
    public void setImageUrl(@Nullable String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Moving this forward makes isUpToDate return true for the next day.
     */
    public void setLastUpdated(@NonNull Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    @NonNull
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ChatUser{");
        sb.append("id=").append(id);
        sb.append(", displayName='").append(displayName).append('\'');
        sb.append(", imageUrl='").append(imageUrl).append('\'');
        sb.append(", lastUpdated=").append(lastUpdated);
        sb.append('}');
        return sb.toString();
    }
}
