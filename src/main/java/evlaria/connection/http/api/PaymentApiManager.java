/*
 * Sends driver payment requests to paths under /driver_payments. pay is the only blocking call: it
 * posts a multipart body with a JPEG picture, with retry disabled, and returns whether the shared
 * handler produced a result. tip and collectCash are queued with no callback, so their outcome is
 * not reported to the caller.
 */
package evlaria.connection.http.api;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

import evlaria.ErrorCallback;
import evlaria.connection.http.base.HttpConnectionManager;
import evlaria.connection.http.callbacks.ConnectionExecutor;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.controllers.LastLocationProvider;
import evlaria.models.ResponseData;

public class PaymentApiManager extends BaseApiManager implements PaymentApi {
    public PaymentApiManager(@NonNull HttpConnectionManager connection,
                             @NonNull LastLocationProvider locationProvider,
                             @NonNull ErrorCallback errorCallback) {
        super(connection, locationProvider, errorCallback);
    }

    public boolean pay(long taskId, long wayPointId, float payment, float tip, String stripeToken, byte[] picture) {
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("stripe_token", stripeToken);
        requestBody.addProperty("task_id", taskId);
        requestBody.addProperty("way_point_id", wayPointId);
        requestBody.addProperty("payment", payment);
        requestBody.addProperty("tip", tip);
        // The picture goes in the image part as image/jpeg under the same file name,
        // tempfile1.jpeg, on every call. The task, way point, payment and tip go beside it as
        // fields.
        WrappedResponse response = connection.sendApiMultipartPost("/driver_payments", "image", picture, requestBody, "image/jpeg", "tempfile1.jpeg", ConnectionExecutor.FLAG_DO_NOT_ALLOW_RETRY);
        return handleGeneralResponse(new ResponseData(response, "/driver_payments", null), null) != null;
    }

    @Override
    public void tip(long taskId, long wayPointId, float tipAmount, byte[] byteArray) {
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("task_id", taskId);
        requestBody.addProperty("way_point_id", wayPointId);
        requestBody.addProperty("tip", tipAmount);
        // The tip-only upload passes null for both the progress listener and the response
        // callback.
        connection.uploadImageMultipartPostByQueue("/driver_payments/tip_only", "image", byteArray, requestBody, null, null);
    }

    public void collectCash(long taskId, long wayPointId, float cashToCollect) {
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("task_id", taskId);
        requestBody.addProperty("way_point_id", wayPointId);
        requestBody.addProperty("amount", cashToCollect);
        // Unlike tip, the sum goes under the key amount, and no picture is sent.
        connection.sendAPIPostRequestByQueue("/driver_payments/cash", requestBody, 0, null);
    }
}
