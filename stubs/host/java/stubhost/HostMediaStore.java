package stubhost;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the device's {@code MediaStore.Images.Media.getBitmap}, which reads the picture at the address: Robolectric's
 * own gives a blank 100x100 bitmap whatever the file holds. Registered for every run in {@code robolectric.properties}.
 */
@Implements(MediaStore.Images.Media.class)
public class HostMediaStore {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
