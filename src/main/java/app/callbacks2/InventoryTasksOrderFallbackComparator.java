/*
 * Makes the same InventorySorter.compareByTasksOrder call with its stored tasks-order map as
 * InventoryTasksOrderComparator. Both arguments must be InventoriesAdapterItem instances or the
 * cast throws.
 */
package app.callbacks2;

import com.galvoria.client.controllers.InventorySorter;
import com.galvoria.client.ui.adapters.inventory.InventoriesAdapterItem;

import java.util.Comparator;
import java.util.Map;

public final class InventoryTasksOrderFallbackComparator implements Comparator {

    public final Map tasksOrder;

    public InventoryTasksOrderFallbackComparator(Map tasksOrder) {
        this.tasksOrder = tasksOrder;
    }

    @Override
    public final int compare(Object first, Object second) {
        return InventorySorter.compareByTasksOrder((InventoriesAdapterItem) first, (InventoriesAdapterItem) second, this.tasksOrder);
    }
}
