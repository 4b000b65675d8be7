package evlaria.chat.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Container for the message payload containing the actual text message or to-be-uploaded image depending
 * on the {@link ChatMessagePayloadType} of {@link ChatMessage}
 */
public class ChatMessagePayload {

    @Nullable
    private final String text;

    @Nullable
    private final String imageUrl;

    @Nullable
    private final String thumbnailUrl;

    // the local URI of the image to be uploaded
    @Nullable
    private final String imageUri;

    public ChatMessagePayload(@NonNull String text) {
        this(text, null, null, null);
    }

    public ChatMessagePayload(@NonNull Uri imageUri) {
        // The local URI is kept as its string form. That is the form written to and read back from
        // payload_image_uri.
        this(null, null, null, imageUri.toString());
    }

    public ChatMessagePayload(@Nullable String text, @Nullable String imageUrl, @Nullable String thumbnailUrl) {
        this(text, imageUrl, thumbnailUrl, null);
    }

    public ChatMessagePayload(@Nullable String text, @Nullable String imageUrl, @Nullable String thumbnailUrl,
                                 @Nullable String imageUri) {
        this.text = text;
        this.imageUrl = imageUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.imageUri = imageUri;
    }

    /**
     * The cursor must include all four payload columns. A NULL column yields a null field.
     */
    public ChatMessagePayload(@NonNull Cursor cursor) {
        this(
                cursor.getString(cursor.getColumnIndex("payload_text")),
                cursor.getString(cursor.getColumnIndex("payload_image_url")),
                cursor.getString(cursor.getColumnIndex("payload_thumbnail_url")),
                cursor.getString(cursor.getColumnIndex("payload_image_uri"))
        );
    }

    public void fillContentValues(@NonNull ContentValues cv) {
        cv.put("payload_image_url", imageUrl);
        cv.put("payload_text", text);
        cv.put("payload_thumbnail_url", thumbnailUrl);

        // imageUri is written only when present. All the other columns are always written, with
        // nulls included, so an update clears them.
        if (imageUri != null) {
            cv.put("payload_image_uri", imageUri);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChatMessagePayload that = (ChatMessagePayload) o;

        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        if (imageUrl != null ? !imageUrl.equals(that.imageUrl) : that.imageUrl != null) return false;
        if (thumbnailUrl != null ? !thumbnailUrl.equals(that.thumbnailUrl) : that.thumbnailUrl != null)
            return false;
        return imageUri != null ? imageUri.equals(that.imageUri) : that.imageUri == null;

    }

    @Nullable
    public String getImageUri() {
        return imageUri;
    }

    /**
     * @return the url of the full version of {@link ChatMessagePayloadType#IMAGE}. Can return <code>null</code> when no image is set
     */
    @Nullable
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * @return the string value of this message payload.
     * Only use this method if {@link ChatMessage#getPayloadType()} is {@link ChatMessagePayloadType#TEXT}
     */
    @Nullable
    public String getText() {
        return text;
    }

    /**
     * @return the url of the thumbnail version of {@link ChatMessagePayloadType#IMAGE}. Can return <code>null</code> when no image is set.
     */
    @Nullable
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public boolean hasImage() {
        // Any one of the three image fields is enough to count as an image. ChatMessage.Builder
        // uses this to tell TEXT apart from UNKNOWN.
        return imageUri != null || imageUrl != null || thumbnailUrl != null;
    }

    @Override
    public int hashCode() {
        int result = text != null ? text.hashCode() : 0;
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        result = 31 * result + (thumbnailUrl != null ? thumbnailUrl.hashCode() : 0);
        result = 31 * result + (imageUri != null ? imageUri.hashCode() : 0);
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ChatMessagePayload{");
        sb.append("text='").append(text).append('\'');
        sb.append(", imageUrl='").append(imageUrl).append('\'');
        sb.append(", thumbnailUrl='").append(thumbnailUrl).append('\'');
        sb.append(", imageUri='").append(imageUri).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
