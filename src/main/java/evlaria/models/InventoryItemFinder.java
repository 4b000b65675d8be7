/*
 * Searches a tree of InventoryItem objects, descending through getSubInventory whenever
 * hasSubInventory is true. findById stops at the first id match in depth-first pre-order. The
 * scan-string searches instead visit every node and collect all matches, each parent before its
 * own descendants. They differ only in the match test: exact, suffix, and the case-insensitive
 * form of each.
 */
package evlaria.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.util.ext.StringExtensions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class InventoryItemFinder {

    @Nullable
    public static InventoryItem findById(@NonNull Collection<InventoryItem> items,
                                         long id) {
        for (InventoryItem item : items) {
            // Null entries are skipped rather than compared, and ids are compared with == since
            // both sides are primitive long.
            if (item == null) continue;
            if (item.getId() == id) {
                return item;
            }
            if (item.hasSubInventory()) {
                // A hit inside a subtree ends the whole search, so an earlier sibling's
                // descendants win over later siblings.
                final InventoryItem more = findById(item.getSubInventory(), id);
                if (more != null) {
                    return more;
                }
            }
        }
        return null;
    }

    @NonNull
    public static List<InventoryItem> findByPartialScanString(
            @NonNull Collection<InventoryItem> items,
            @NonNull String scanString) {
        List<InventoryItem> result = new ArrayList<>();
        for (InventoryItem item : items) {
            String itemCode = item.getScanString();
            // Suffix match: for scan "1234", an item code "AB1234" matches but "12345" does not.
            // Nothing matches when StringExtensions.hasEmptyString reports either string as empty.
            boolean matches = !StringExtensions.hasEmptyString(new String[] {scanString, itemCode})
                    && (itemCode.endsWith(scanString));
            if (matches) {
                result.add(item);
            }
            if (item.hasSubInventory()) {
                // Children are checked even when the parent matched, so a parent and its nested
                // items can both appear in the result.
                result.addAll(findByPartialScanString(item.getSubInventory(), scanString));
            }
        }
        return result;
    }

    @NonNull
    public static List<InventoryItem> findByPartialScanStringCaseInsensitive(
            @NonNull Collection<InventoryItem> items,
            @NonNull String scanString) {
        List<InventoryItem> result = new ArrayList<>();
        for (InventoryItem item : items) {
            String itemCode = item.getScanString();
            boolean matches = !StringExtensions.hasEmptyString(new String[] {scanString, itemCode})
                    && (itemCode.toLowerCase(Locale.ROOT).endsWith(scanString.toLowerCase(Locale.ROOT)));
            if (matches) {
                result.add(item);
            }
            if (item.hasSubInventory()) {
                result.addAll(findByPartialScanStringCaseInsensitive(item.getSubInventory(), scanString));
            }
        }
        return result;
    }

    @NonNull
    public static List<InventoryItem> findByScanString(@NonNull Collection<InventoryItem> items,
                                                       @NonNull String scanString) {
        List<InventoryItem> result = new ArrayList<>();
        for (InventoryItem item : items) {
            String itemCode = item.getScanString();
            boolean matches = !StringExtensions.hasEmptyString(new String[] {scanString, itemCode})
                    && (itemCode.equals(scanString));
            if (matches) {
                result.add(item);
            }
            if (item.hasSubInventory()) {
                result.addAll(findByScanString(item.getSubInventory(), scanString));
            }
        }
        return result;
    }

    @NonNull
    public static List<InventoryItem> findByScanStringCaseInsensitive(
            @NonNull Collection<InventoryItem> items,
            @NonNull String scanString) {
        List<InventoryItem> result = new ArrayList<>();
        for (InventoryItem item : items) {
            String itemCode = item.getScanString();
            boolean matches = !StringExtensions.hasEmptyString(new String[] {scanString, itemCode})
                    && (itemCode.equalsIgnoreCase(scanString));
            if (matches) {
                result.add(item);
            }
            if (item.hasSubInventory()) {
                result.addAll(findByScanStringCaseInsensitive(item.getSubInventory(), scanString));
            }
        }
        return result;
    }
}
