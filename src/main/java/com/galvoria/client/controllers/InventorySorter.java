/*
 * Orders inventory rows for display and provides inventory helpers that depend on task order. Rows
 * are split into fully applied inventory items and all other rows. Each group is sorted with its
 * own comparator built from the task-id-to-position map, and each is reversed on request, before
 * the other rows are placed ahead of the fully applied ones.
 */
package com.galvoria.client.controllers;

import androidx.annotation.NonNull;

import com.galvoria.client.ui.adapters.inventory.InventoriesAdapterInventoryItem;
import com.galvoria.client.ui.adapters.inventory.InventoriesAdapterItem;

import evlaria.models.Inventory;

import app.callbacks2.InventoryTasksOrderComparator;
import app.callbacks2.InventoryTasksOrderFallbackComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class InventorySorter {

    public static List<InventoriesAdapterItem> sortInventoryByTaskOrder(
            List<? extends InventoriesAdapterItem> allItems,
            @NonNull Map<Long, Integer> taskOrder,
            boolean isReverseOrder) {
        List<InventoriesAdapterItem> failItems = new ArrayList<>();
        List<InventoriesAdapterItem> succeedItems = new ArrayList<>();

        for (InventoriesAdapterItem item : allItems) {
            // Only inventory items are cast, so other row types always go to failItems, as do
            // inventory items that are not fully applied.
            if (item.isInventoryItem() && ((InventoriesAdapterInventoryItem) item).isFullyApplied()) {
                succeedItems.add(item);
            } else {
                failItems.add(item);
            }
        }

        // sort by task order
        Collections.sort(failItems, new InventoryTasksOrderComparator(taskOrder));

        Collections.sort(succeedItems, new InventoryTasksOrderFallbackComparator(taskOrder));

        // Each group is reversed on its own, so even in reverse mode all unfinished rows stay
        // ahead of all fully applied ones.
        if (isReverseOrder) {
            Collections.reverse(failItems);
            Collections.reverse(succeedItems);
        }

        List<InventoriesAdapterItem> sortedItems = new ArrayList<>(failItems);
        sortedItems.addAll(succeedItems);

        return sortedItems;
    }

    public static ArrayList<Long> getUniqueWayPointIdsOfItems(@NonNull Collection<Inventory> items) {
        // TreeSet removes duplicates and sorts ascending, so way-point ids 7, 3, 7 give [3, 7].
        Set<Long> wayPointIds = new TreeSet<>();
        for (Inventory item : items) {
            wayPointIds.add(item.getWayPointId());
        }
        return new ArrayList<>(wayPointIds);
    }

    public static int compareByTasksOrder(@NonNull InventoriesAdapterItem lhs,
                                          @NonNull InventoriesAdapterItem rhs,
                                          @NonNull Map<Long, Integer> taskOrder) {
        Integer lhsOrder = taskOrder.get(lhs.getTaskId());
        Integer rhsOrder = taskOrder.get(rhs.getTaskId());

        // Rows whose task has a position come before rows without one. Ties, whether both are
        // missing or both share a position, are broken by row id. For example, positions 2 and
        // null give -1, and equal positions with ids 5 and 9 give -1.
        if (lhsOrder == null && rhsOrder == null) {
            return Long.compare(lhs.getId(), rhs.getId());
        } else if (lhsOrder != null && rhsOrder == null) {
            return -1;
        } else if (lhsOrder == null) {
            return 1;
        } else if (lhsOrder < rhsOrder) {
            return -1;
        } else if (lhsOrder > rhsOrder) {
            return 1;
        }

        return Long.compare(lhs.getId(), rhs.getId());
    }
}
