/*
 * Covers taking a profile photo from the drawer header. The test opens the drawer, taps the driver
 * image and picks the first choice of the dialog that appears. It then writes a blue JPEG to the
 * output URI that the app put in the camera intent and returns RESULT_OK. It polls the server's
 * users until the sample driver has a profile_image address and downloads that image. The centre
 * colour must survive, and a fresh task list must show a laid-out bitmap in its drawer header.
 */
package com.galvoria.client.ui.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.ui.activities.TaskFlowTest;
import com.galvoria.client.ui.activities.TaskListActivity;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The profile photo from the side drawer's header: the driver taps the photo, takes a picture with the camera, and the
 * server holds it as the driver's profile image, as taken (its colour, not a blank); the drawer's header of the task list
 * opened again shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilePhotoTest {

    @Test
    public void takeProfilePhoto() throws Exception {
        StubServer server = SignInTest.startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
            TaskListActivity list = TaskFlowTest.startShift(server);
            list.drawerLayout.openDrawer(GravityCompat.START);
            // Idling the main looper runs the drawer's pending posts so that the header's image
            // view is attached and clickable.
            shadowOf(Looper.getMainLooper()).idle();
            list.findViewById(R.id.driver_image).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // the camera

            ShadowActivity.IntentForResult camera = shadowOf(list).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
            // The app names its own output location in EXTRA_OUTPUT, so the picture is written
            // there through the content resolver and the result below carries no data intent.
            Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream out = app.getContentResolver().openOutputStream(output)) { // what the camera app writes
                Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
                // Colour 0xFF3366CC gives the red, green and blue channels 0x33, 0x66 and 0xCC,
                // which are checked after the round trip.
                photo.eraseColor(0xFF3366CC);
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(list).receiveResult(camera.intent, Activity.RESULT_OK, null);

            String[] image = new String[1];
            // The assignment inside the lambda keeps the address that profileImage found for use
            // after the wait.
            assertTrue("profile image stored", StartApp.waitFor(() -> (image[0] = profileImage(server)) != null));
            try (InputStream in = new URL(image[0]).openStream()) {
                Bitmap stored = BitmapFactory.decodeStream(in);
                // Only the centre pixel is read; a 12-per-channel tolerance absorbs JPEG loss
                // while a blank image, far from 0x33, 0x66 and 0xCC, still fails.
                int pixel = stored.getPixel(stored.getWidth() / 2, stored.getHeight() / 2);
                assertEquals(0x33, Color.red(pixel), 12);
                assertEquals(0x66, Color.green(pixel), 12);
                assertEquals(0xCC, Color.blue(pixel), 12);
            }
            // A new task list activity is opened so that its drawer header loads the image from
            // the stored address.
            TaskListActivity again = (TaskListActivity) StartApp.open(new Intent(app, TaskListActivity.class));
            ImageView drawerPhoto = again.findViewById(R.id.driver_image);
            assertTrue("stored photo in the drawer of the task list opened again", StartApp.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // time passes: the image loader delivers in batches
                // A BitmapDrawable and a non-zero width together mean a decoded image in a
                // laid-out view.
                return drawerPhoto.getDrawable() instanceof BitmapDrawable && drawerPhoto.getWidth() > 0;
            }));
        } finally {
            server.stop();
        }
    }

    /** The sample driver's profile image address as the stand-in holds it, or null. */
    private static String profileImage(StubServer server) {
        // Every user entry is scanned, and only id 1 counts.
        for (JsonElement u : SignInTest.state(server).getAsJsonArray("users")) {
            JsonElement image = u.getAsJsonObject().get("profile_image");
            // An absent or JSON-null profile_image yields no match, so the caller's wait keeps
            // polling.
            if (u.getAsJsonObject().get("id").getAsLong() == 1 && image != null && !image.isJsonNull()) return image.getAsString();
        }
        return null;
    }
}
