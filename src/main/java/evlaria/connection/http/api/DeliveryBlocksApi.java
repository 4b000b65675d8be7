/*
 * Declares the delivery-block calls (list, assign, unassign and an invite analytics report), each
 * returning JSON. The assign and unassign paths are format templates, e.g. block 42 turns the
 * assign template into /delivery_blocks/42/assign.
 */
package evlaria.connection.http.api;

import org.json.JSONObject;

public interface DeliveryBlocksApi {
    String DELIVERY_BLOCKS_PATH = "/delivery_blocks/";
    String ASSIGN_DELIVERY_BLOCKS_PATH = "/delivery_blocks/%d/assign";
    String UNASSIGN_DELIVERY_BLOCKS_PATH = "/delivery_blocks/%d/unassign";
    String PATH_REPORT_DELIVERY_BLOCKS_INVITE = "/analytics/delivery_blocks_invite";
    String KEY_DISPLAYED_IN_APP_AT = "displayed_in_app_at";
    String KEY_DID_SHOW = "did_show";

    JSONObject getDeliveryBlocks();
    JSONObject assignToDeliveryBlock(long blockId);
    JSONObject unassignToDeliveryBlock(long blockId);
    JSONObject reportAnalyticsDeliveryBlocksInvite(long displayedInAppAt, boolean didShow);
}
