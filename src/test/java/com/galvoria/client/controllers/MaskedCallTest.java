/*
 * Checks calling a customer when phone numbers are masked. Every task's customer and way points
 * lose their phone fields, so the app receives no direct number. The customer record, with its
 * phone, goes only into the server's customers list. After an accepted task is opened, the call
 * button on the customer page is tapped. The started intents are drained until a dial intent
 * appears, and its tel: URI must carry the masked number that the server holds for the customer
 * way point.
 */
package com.galvoria.client.controllers;

import static com.galvoria.client.ui.activities.TaskFlowTest.CUSTOMER;
import static com.galvoria.client.ui.activities.TaskFlowTest.inPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.ui.activities.TaskFlowTest;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import stubserver.StubServer;

/**
 * Calling a customer with masked phone numbers (configuration mask_phone_numbers): the tasks reach the app without the
 * customer's phone, so the call button on the customer's way point asks the server for the way point's masked number
 * and the dialer opens with it.
 */
@RunWith(RobolectricTestRunner.class)
public class MaskedCallTest {

    @Test
    public void callDialsMaskedNumber() throws Exception {
        JsonObject data = SignInTest.sample();
        data.getAsJsonObject("configuration").addProperty("mask_phone_numbers", true);
        // After the loop this holds a deep copy of the last task's customer, taken before the
        // phone is removed, so the server's record keeps the phone.
        JsonObject customer = null;
        for (JsonElement t : data.getAsJsonArray("tasks")) {
            customer = t.getAsJsonObject().getAsJsonObject("customer").deepCopy();
            t.getAsJsonObject().getAsJsonObject("customer").remove("phone");
            // Phones are removed from every way point too, so the only number the app can dial is
            // the masked one from the server.
            t.getAsJsonObject().getAsJsonArray("way_points").forEach(w -> w.getAsJsonObject().remove("phone"));
        }
        // Builds the array from the customer's JSON text; with no tasks, customer would still be
        // null and the array would hold a JSON null.
        data.add("customers", JsonParser.parseString("[" + customer + "]")); // the server knows the customer's phone
        StubServer server = SignInTest.startServer(data);
        try {
            Activity screen = TaskFlowTest.openAcceptedTask(server);
            // The customer page and its call button appear asynchronously, so the test polls until
            // the button is shown.
            assertTrue("call button", StartApp.waitFor(() -> {
                View call = inPage(screen, CUSTOMER, R.id.call_customer);
                return call != null && call.isShown();
            }));
            inPage(screen, CUSTOMER, R.id.call_customer).performClick();

            // A one-element array, because the lambda may only capture effectively final locals
            // but must hand the found intent back.
            Intent[] started = new Intent[1];
            assertTrue("dialer opened", StartApp.waitFor(() -> {
                // Drains every started intent on each poll, keeping the last dial intent and
                // skipping any other screen the app starts.
                for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                    if (Intent.ACTION_DIAL.equals(i.getAction())) started[0] = i;
                }
                return started[0] != null;
            }));
            // Way point index 1 is the customer's stop; its masked number is read from the server
            // after the call.
            JsonObject wayPoint = TaskFlowTest.task(server, 1001).getAsJsonArray("way_points").get(1).getAsJsonObject();
            assertEquals("tel:" + wayPoint.get("masked_phone_number").getAsString(), started[0].getData().toString());
        } finally {
            server.stop();
        }
    }
}
