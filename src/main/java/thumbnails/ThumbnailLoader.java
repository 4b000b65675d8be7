/*
 * Turns an image id into a content URI under the external images collection and hands it to the
 * ImageRequest builder. loadThumbnail is an alias that delegates with its arguments unchanged.
 */
package thumbnails;

import android.content.ContentUris;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.galvoria.client.util.image_loader.ImageRequest;

/**
 * Loads a square thumbnail of a gallery image, by its media store id, under a tag that the
 * caller uses to cancel pending loads.
 */
public final class ThumbnailLoader {

    private ThumbnailLoader() {
    }

    public static void load(@NonNull ImageView imageView, int imageId, int size, @NonNull String tag) {
        // For id 42 the URI is EXTERNAL_CONTENT_URI with /42 appended.
        new ImageRequest(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId))
                .requestedImageSize(size)
                .centerInside(true)
                .tag(tag)
                .into(imageView);
    }

    public static void loadThumbnail(@NonNull ImageView imageView, int imageId, int size, @NonNull String tag) {
        load(imageView, imageId, size, tag);
    }
}
