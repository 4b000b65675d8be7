/*
 * Wraps the delivery-block endpoints in blocking calls. Each method builds a path, sends it
 * through the shared connection with no flags (0) and returns parsed JSON or null. Assigning,
 * listing and the invite analytics report go through the base class's handleGeneralResponse with
 * no callback. Unassigning checks the response itself and skips that handler.
 */
package evlaria.connection.http.api;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

import evlaria.ErrorCallback;
import evlaria.connection.http.base.HttpConnectionManager;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.controllers.LastLocationProvider;
import evlaria.models.ResponseData;

import org.json.JSONObject;

public class DeliveryBlocksApiManager extends BaseApiManager implements DeliveryBlocksApi {

    public DeliveryBlocksApiManager(@NonNull HttpConnectionManager connection,
                                    LastLocationProvider locationProvider,
                                    @NonNull ErrorCallback errorCallback) {
        super(connection, locationProvider, errorCallback);
    }

    @Override
    public JSONObject assignToDeliveryBlock(long deliveryBlockId) {
        // The block id is formatted into the path, so id 42 gives /delivery_blocks/42/assign. The
        // same string is built again for ResponseData below, and the two must stay in step.
        WrappedResponse response = connection.sendAPIPutRequest(
                String.format("/delivery_blocks/%d/assign", deliveryBlockId), null, 0);
        return handleGeneralResponse(new ResponseData(response, String.format("/delivery_blocks/%d/assign", deliveryBlockId), null), null);
    }

    @Override
    public JSONObject getDeliveryBlocks() {
        WrappedResponse response = connection.sendAPIGetRequest("/delivery_blocks/", 0);
        return handleGeneralResponse(new ResponseData(response, "/delivery_blocks/", null), null);
    }

    @Override
    public JSONObject unassignToDeliveryBlock(long deliveryBlockId) {
        WrappedResponse response = connection.sendAPIPutRequest(
                String.format("/delivery_blocks/%d/unassign", deliveryBlockId), null, 0);
        return handleUnassignToDeliveryBlockResponse(response);
    }

    /**
     * Returns the response's JSON only when a response arrived and reports success. A null
     * response and a failed one both give null, and nothing is passed to the shared handler.
     */
    public JSONObject handleUnassignToDeliveryBlockResponse(WrappedResponse response) {
        if (response != null && response.success()) {
            return response.getJsonContent();
        }
        return null;
    }

    @Override
    public JSONObject reportAnalyticsDeliveryBlocksInvite(long displayedInAppAt,
                                                          boolean didShow) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("displayed_in_app_at", displayedInAppAt);
        jsonObject.addProperty("did_show", didShow);
        WrappedResponse response = connection.sendAPIPostRequest(
                "/analytics/delivery_blocks_invite", jsonObject, 0);
        return handleGeneralResponse(new ResponseData(response, "/analytics/delivery_blocks_invite", null), null);
    }
}
