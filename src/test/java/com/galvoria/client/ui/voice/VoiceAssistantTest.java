package com.galvoria.client.ui.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.galvoria.client.StartApp;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.ui.activities.TaskFlowTest;
import com.galvoria.client.ui.activities.TaskListActivity;
import com.galvoria.client.ui.login.SignInTest;
import com.galvoria.client.ui.voice.model.VoiceAssistanceMode;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;

import stubserver.StubServer;

/**
 * The voice assistant with the merchant's configuration turning it on: at the shift start the app asks whether to use
 * it, the driver says yes, then says the trigger phrase, the assistant opens, and "call office" dials the merchant's phone as
 * the server holds it; the closed assistant lets its speech engine go; opened again, "navigate to next order" opens the
 * phone's maps app at the next order's address.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceAssistantTest {

    @Test
    public void callOffice() throws Exception {
        JsonObject data = SignInTest.sample();
        data.getAsJsonObject("configuration").addProperty("voice_assistance_enabled", true);
        StubServer server = SignInTest.startServer(data);
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

            SignInTest.signIn(SignInTest.openEmailLogin(server), "driver-pass-1");
            TaskListActivity list = (TaskListActivity) StartApp.open(shadowOf(app).getNextStartedActivity());
            // the driver answered "not now" when the app offered the assistant before, so it asks at the shift start
            ((BringgApp) app).getVoiceAssistancePreference().setVoiceAssistanceMode(VoiceAssistanceMode.ASK);
            list.startShift();
            assertTrue("asked to use the assistant", StartApp.waitFor(() -> inDialog(list, "VoiceAssistanceDialog", "Yes") != null));
            inDialog(list, "VoiceAssistanceDialog", "Yes").performClick();

            SpeechRecognizer[] listening = new SpeechRecognizer[1];
            assertTrue("listening", StartApp.waitFor(() -> (listening[0] = ShadowSpeechRecognizer.getLatestSpeechRecognizer()) != null));
            say(listening[0], "hey Driver");
            Intent[] next = new Intent[1];
            assertTrue("assistant opened", StartApp.waitFor(() -> (next[0] = started(app, VoiceAssistantActivity.class.getName())) != null));
            Activity assistant = StartApp.open(next[0]);

            assertTrue("assistant listening", StartApp.waitFor(() -> ShadowSpeechRecognizer.getLatestSpeechRecognizer() != listening[0]));
            TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
            say(ShadowSpeechRecognizer.getLatestSpeechRecognizer(), "call office");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the assistant acts on what it heard after a pause
            Intent[] call = new Intent[1];
            assertTrue("dialed", StartApp.waitFor(() -> {
                for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                    if (Intent.ACTION_DIAL.equals(i.getAction())) call[0] = i;
                }
                return call[0] != null;
            }));
            assertEquals("tel:" + SignInTest.state(server).getAsJsonObject("configuration").getAsJsonObject("merchant")
                    .get("phone").getAsString(), call[0].getDataString());

            // the assistant closed: as Android does, its screen goes, and the app listens again; "navigate to next order"
            // opens the maps app at the next order's address
            assertTrue(assistant.isFinishing());
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(assistant);
            assertTrue("the closed assistant's speech engine let go", shadowOf(speech).isShutdown());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            SpeechRecognizer heard = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
            say(listening[0], "hey Driver");
            assertTrue("assistant opened again", StartApp.waitFor(() -> (next[0] = started(app, VoiceAssistantActivity.class.getName())) != null));
            StartApp.open(next[0]);
            assertTrue("assistant listening again", StartApp.waitFor(() -> ShadowSpeechRecognizer.getLatestSpeechRecognizer() != heard));
            say(ShadowSpeechRecognizer.getLatestSpeechRecognizer(), "navigate to next order");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent[] maps = new Intent[1];
            assertTrue("maps opened", StartApp.waitFor(() -> {
                for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                    if (Intent.ACTION_VIEW.equals(i.getAction())) maps[0] = i;
                }
                return maps[0] != null;
            }));
            assertEquals("geo:0,0?q=" + Uri.encode(TaskFlowTest.DEPOT), maps[0].getDataString()); // task 1001's first stop
            assertNotNull(maps[0].resolveActivity(app.getPackageManager()));
        } finally {
            server.stop();
        }
    }

    private static void say(SpeechRecognizer recognizer, String words) {
        Bundle results = new Bundle();
        ArrayList<String> heard = new ArrayList<>();
        heard.add(words);
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, heard);
        shadowOf(recognizer).triggerOnResults(results);
    }

    private static Intent started(Application app, String name) {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && name.equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    /** The clickable view that holds this text in the dialog shown under the tag. */
    private static View inDialog(TaskListActivity screen, String tag, String text) {
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        if (dialog == null || dialog.getDialog() == null) return null;
        ArrayList<View> found = new ArrayList<>();
        dialog.getDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.hasOnClickListeners()) return p;
            }
        }
        return null;
    }
}
