package evlaria.models.tasks;

import androidx.annotation.Nullable;

import evlaria.models.InventoryItem;
import evlaria.models.Scan;

import java.util.List;
import java.util.Map;

/**
 * Receives notice of changes to a task's content and status.
 */
public interface UpdateTaskListener {

    /**
     * should be called every time something changes in the task
     *
     * @param forceUpdate - stating if the task really changed
     * @param changedInventories - map of changed inventories that needs to be determined for a UI list update
     * @param scanByInventory - map of inventories by scans that determines state on click
     */
    void onTaskChanged(boolean forceUpdate,
                       List<Waypoint> changedWayPoints,
                       @Nullable Map<InventoryItem, InventoryItem> changedInventories,
                       @Nullable Map<InventoryItem, Scan> scanByInventory);

    /**
     * should be called every time the task's status changes
     *
     * @param newStatus - updated status
     */
    void onTaskStatusChanged(int newStatus);
}
