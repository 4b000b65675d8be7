/*
 * Wraps the delivery block endpoints of DeliveryBlocksApi. Each request method hands an anonymous
 * ActionWithCallbackResponse to request, so the API call runs in the background and the JSON
 * response is turned into DeliveryBlock objects, or an error, on the caller's Callback on the main
 * thread. A null callback is allowed and receives nothing. The analytics report takes no callback
 * at all.
 */
package evlaria.contents;

import androidx.annotation.Nullable;

import evlaria.connection.http.api.DeliveryBlocksApi;
import evlaria.models.DeliveryBlock;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryBlocksProvider extends ApiConnectionProvider {

    public static final String JSON_KEY_DELIVERY_BLOCKS = "delivery_blocks";

    public final DeliveryBlocksApi server;

    public DeliveryBlocksProvider(DeliveryBlocksApi apiServer) {
        this.server = apiServer;
    }

    /**
     * Does not check the success flag: any non-null response is parsed, so a failed response
     * without a delivery_blocks array yields an empty list rather than an error; only a null
     * response reaches onError.
     */
    public void getDeliveryBlocks(Callback<List<DeliveryBlock>> callback) {
        request(new ActionWithCallbackResponse() {
            @Override
            public JSONObject onActionBackground() {
                return server.getDeliveryBlocks();
            }

            @Override
            public void onResponse(@Nullable JSONObject jsonObject) {
                if (callback != null) {
                    if (jsonObject != null) {
                        callback.onResult(parseResponse(jsonObject));
                    } else {
                        callback.onError(new Exception());
                    }
                }
            }
        });
    }

    /**
     * A missing array gives an empty list, and entries that are not JSON objects are skipped; e.g.
     * [{...}, 5, {...}] gives two blocks.
     */
    public List<DeliveryBlock> parseResponse(JSONObject jsonResponse) {
        JSONArray jsonArray = jsonResponse.optJSONArray(JSON_KEY_DELIVERY_BLOCKS);
        ArrayList<DeliveryBlock> deliveryBlocks = new ArrayList<>();

        if (jsonArray == null) {
            return deliveryBlocks;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            if (jsonArray.optJSONObject(i) != null) {
                deliveryBlocks.add(new DeliveryBlock(jsonArray.optJSONObject(i)));
            }
        }

        return deliveryBlocks;
    }

    /**
     * Fire-and-forget: there is no callback, so the caller never learns the outcome.
     */
    public void reportAnalyticsDeliveryBlocksInvite(final long deliveryBlockId, final boolean isAccept) {
        request(new ActionWithCallbackResponse() {
            @Override
            public JSONObject onActionBackground() {
                return server.reportAnalyticsDeliveryBlocksInvite(deliveryBlockId, isAccept);
            }

            @Override
            public void onResponse(@Nullable JSONObject jsonObject) {
                if (!isSuccess(jsonObject)) {
                    new StringBuilder("reportAnalyticsDeliveryBlocksInvite fail response = ").append(jsonObject == null ? "null" : jsonObject);
                }
            }
        });
    }

    public void assignToDeliveryBlock(final long deliveryBlockId, final Callback<DeliveryBlock> callback) {
        request(new ActionWithCallbackResponse() {
            @Override
            public JSONObject onActionBackground() {
                return server.assignToDeliveryBlock(deliveryBlockId);
            }

            @Override
            public void onResponse(@Nullable JSONObject jsonObject) {
                if (callback != null) {
                    // isSuccess is true only for a non-null object, so jsonObject can be
                    // dereferenced below.
                    if (isSuccess(jsonObject)) {
                        JSONObject deliveryBlockJson = jsonObject.optJSONObject("delivery_block");
                        if (deliveryBlockJson != null) {
                            callback.onResult(new DeliveryBlock(deliveryBlockJson));
                        } else {
                            // A successful response without a delivery_block object is reported as
                            // an error with a message.
                            callback.onError(new Exception("cannot parse delivery block from json"));
                        }
                    } else {
                        callback.onError(new Exception());
                    }
                }
            }
        });
    }

    /**
     * Same flow as assignToDeliveryBlock, except that a failed response is checked for the locked
     * case.
     */
    public void unassignToDeliveryBlock(final long deliveryBlockId, final Callback<DeliveryBlock> callback) {
        request(new ActionWithCallbackResponse() {
            @Override
            public JSONObject onActionBackground() {
                return server.unassignToDeliveryBlock(deliveryBlockId);
            }

            @Override
            public void onResponse(@Nullable JSONObject jsonObject) {
                if (callback != null) {
                    if (isSuccess(jsonObject)) {
                        JSONObject deliveryBlockJson = jsonObject.optJSONObject("delivery_block");
                        if (deliveryBlockJson != null) {
                            callback.onResult(new DeliveryBlock(deliveryBlockJson));
                        } else {
                            callback.onError(new Exception("cannot parse delivery block from json"));
                        }
                    } else {
                        boolean isLocked = false;
                        try {
                            // Locked means success is explicitly false and rc equals 1, e.g.
                            // {"success":false,"rc":1}. getBoolean and getInt throw JSONException
                            // when a key is missing or not convertible, which leaves isLocked
                            // false, so {"success":false} gets the generic Exception.
                            isLocked = jsonObject != null && !jsonObject.getBoolean("success") && jsonObject.getInt("rc") == 1;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (isLocked) {
                            callback.onError(new DeliveryBlockLockedException());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                }
            }
        });
    }
}
