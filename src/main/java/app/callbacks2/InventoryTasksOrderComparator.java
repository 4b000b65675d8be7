/*
 * Orders inventory adapter items by passing them, with the tasks-order map given at construction,
 * to InventorySorter.compareByTasksOrder. An argument that is not an InventoriesAdapterItem throws
 * ClassCastException.
 */
package app.callbacks2;

import com.galvoria.client.controllers.InventorySorter;
import com.galvoria.client.ui.adapters.inventory.InventoriesAdapterItem;

import java.util.Comparator;
import java.util.Map;

public final class InventoryTasksOrderComparator implements Comparator {

    public final Map tasksOrder;

    public InventoryTasksOrderComparator(Map tasksOrder) {
        this.tasksOrder = tasksOrder;
    }

    @Override
    public final int compare(Object first, Object second) {
        return InventorySorter.compareByTasksOrder((InventoriesAdapterItem) first, (InventoriesAdapterItem) second, this.tasksOrder);
    }
}
