/*
 * Checks the car Bluetooth question at shift start. The test turns on the bluetooth_monitoring
 * feature flag and grants the connect permission. It makes the default adapter report one enabled,
 * bonded hands-free device and then starts a shift. It waits for the CarBTSelectionDialog fragment
 * to show, clicks OK, and expects the dialog to close and the SDK client's car detector to hold
 * the device's address as its selection.
 */
package com.galvoria.client.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.ui.activities.TaskFlowTest;
import com.galvoria.client.ui.activities.TaskListActivity;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;

import stubserver.StubServer;

/**
 * The car Bluetooth question: the merchant turns Bluetooth monitoring on and the phone is paired with a car kit; when
 * the shift starts the app asks whether that car is the driver's, and OK makes it the car that the app watches.
 */
@RunWith(RobolectricTestRunner.class)
public class CarBluetoothTest {

    @Test
    public void okSavesRecommendedCar() throws Exception {
        JsonObject data = SignInTest.sample();
        // Gson's parseString reads leniently, so the unquoted key still yields an object with
        // bluetooth_monitoring set to true.
        data.getAsJsonObject("configuration").add("feature_flags", JsonParser.parseString("{bluetooth_monitoring: true}"));
        StubServer server = SignInTest.startServer(data);
        try {
            // The permission is granted before the shift starts because newer Android versions
            // require BLUETOOTH_CONNECT to read bonded devices and their names.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
            BluetoothDevice car = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
            shadowOf(car).setName("Car kit");
            // BluetoothClass has no public constructor, so reflection builds one whose bits
            // combine the hands-free audio device class with the audio service bit.
            shadowOf(car).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class, ReflectionHelpers.ClassParameter
                    .from(int.class, BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE | BluetoothClass.Service.AUDIO)));
            shadowOf(car).setUuids(new ParcelUuid[] {ParcelUuid.fromString("0000111e-0000-1000-8000-00805f9b34fb")});
            // This device is the adapter's only bonded one, so it is the only car the question can
            // name.
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(car));
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

            TaskListActivity list = TaskFlowTest.startShift(server);
            CarBTSelectionDialog[] asked = new CarBTSelectionDialog[1];
            // The fragment is found by its tag, and the assignment inside the lambda keeps it for
            // the click below; the wait holds until its dialog exists and is showing.
            assertTrue("car question", StartApp.waitFor(() -> (asked[0] = (CarBTSelectionDialog)
                    list.getSupportFragmentManager().findFragmentByTag("CarBTSelectionDialog")) != null && asked[0].getDialog() != null
                    && asked[0].getDialog().isShowing()));
            asked[0].getDialog().findViewById(R.id.dialog_car_btn_ok).performClick();
            // The dialog counts as closed once it is gone or hidden.
            assertTrue("question closed", StartApp.waitFor(() -> asked[0].getDialog() == null || !asked[0].getDialog().isShowing()));
            // The detector's field is read directly, so it must equal the device's address string
            // exactly.
            assertEquals("00:11:22:33:44:55",
                    ((BringgApp) RuntimeEnvironment.getApplication()).getSDKClientInstance().carBluetoothDetector.selectedDeviceAddress);
        } finally {
            server.stop();
        }
    }
}
