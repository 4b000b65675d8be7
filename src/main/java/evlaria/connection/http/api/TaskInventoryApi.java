package evlaria.connection.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.content.ResultCallback;
import evlaria.models.Inventory;
import evlaria.models.InventoryBuilder;
import evlaria.models.InventoryItem;

import java.util.Collection;

/**
 * This class provides an official API for required actions that are done by the driver on the task inventory in the app (example: updating inventory / rejecting inventory items).
 */
public interface TaskInventoryApi {
    void createInventory(@NonNull InventoryItem inventory, @NonNull ResultCallback<InventoryItem> callback);

    void updateInventoryDetails(@NonNull InventoryBuilder inventoryData);

    void updateInventoryQuantities(@NonNull Inventory inventory);

    void updateInventoryQuantities(long taskId, @NonNull Collection<? extends Inventory> item, @Nullable String failureReason);

    /**
     * The implementing class names the second parameter reasonId and passes it on as such.
     */
    void updateRejectedInventories(long taskSyncId, @NonNull String wayPointSyncId, @NonNull Collection<? extends Inventory> inventories);
}
