/*
 * Models one inventory entry of a task and its tree of sub-items, built from a server JSON object,
 * from explicit field values, or as a copy of another item. Each item tracks an original quantity,
 * an accepted (current) quantity and a rejected quantity. The target quantity is the original
 * minus the rejected. applyQuantity, reject, setQuantity and setOriginalQuantity push changes from
 * a parent down to its children by ratio. The status checks (fully applied, accepted, rejected,
 * drop-off rejected) recurse so that leaves decide. parseJsonInventories links a flat JSON array
 * into root items, updateFrom merges a newer copy into an existing tree, and serializeToDB
 * flattens one item into a database row.
 */
package evlaria.models;

import android.content.ContentValues;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import evlaria.logging.BringgLog;
import evlaria.logging.LogTag;
import evlaria.models.inventory.HandlingUnits;
import evlaria.util.Utils;
import evlaria.util.ext.JSONObjectExtensions;
import evlaria.util.ext.StringExtensions;

import java.util.concurrent.ConcurrentHashMap;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Ordered by id through compareTo. Equality and hash code depend on the mutable quantity fields,
 * the flags and the whole sub-item set, so two items stay equal only while all of these match.
 */
public class InventoryItem implements Comparable<InventoryItem>, Serializable, Inventory {

    /**
     * Values carried in cocType. Inside this class only COC_UNLOAD is assigned, by markUnloaded;
     * the others arrive from JSON, the constructor or setCocType.
     */
    public static final int COC_STRONG = 1;
    public static final int COC_UNLOAD = 3;
    public static final int COC_WEAK = 0;
    /**
     * Keys read by the JSON constructor. The public ones are shared with other code that builds or
     * reads the same payload.
     */
    private static final String PARAM_NAME_COC_TYPE = "coc_type";
    public static final String PARAM_NAME_REJECTED_QUANTITY = "rejected_quantity";
    private static final String PARAM_NAME_SKU = "sku";
    private static final String PARAM_NAME_IMAGE = "image";
    private static final String PARAM_NAME_WIDTH = "width";
    private static final String PARAM_NAME_HEIGHT = "height";
    private static final String PARAM_NAME_LENGTH = "length";
    private static final String PARAM_NAME_WEIGHT = "weight";
    private static final String PARAM_NAME_GROUP_UUID = "group_uuid";
    public static final String PARAM_NAME_ASSIGNED_SCAN_STRING = "assigned_serial";
    public static final String PARAM_NAME_ACTIONS_CONFIGURATION_ID = "actions_configuration_id";
    private static final String PARAM_HANDLING_UNITS = "handling_units";
    /**
     * Parent id given to JSON items without a parent_task_inventory_id key. isRoot treats any id
     * at or below zero as a root, so this value counts as a root, and toString prints an empty
     * parentId for it.
     */
    public static final long NO_PARENT = Long.MIN_VALUE;
    /**
     * Default for missing dimensions and weight. The has* checks treat only values strictly above
     * it as present, so a zero or negative size reads as absent.
     */
    private static final float NO_DIMENSION = 0.00f;
    private final long id;
    private final long inventory_id;
    private String name;
    /**
     * Accepted quantity, returned by getCurrentQuantity. Leaves compare it with the target or the
     * original to decide their applied and accepted state.
     */
    private int quantity;
    private int original_quantity;
    /**
     * Snapshot of the accepted quantity. wasQuantityEdited reports an edit whenever it differs
     * from quantity, so code that applies a change writes both fields together.
     */
    private int quantityBeforeChange;
    /**
     * Fixed base for ratio scaling. When a parent's quantity or original quantity changes,
     * setQuantity and setOriginalQuantity compute each child's new value from this field rather
     * than from the child's current original. Repeated rescaling therefore starts from the same
     * base instead of compounding truncation.
     */
    private final int originalQuantityBeforeChange;
    private final long way_point_id;
    private final long task_id;
    private final long parent_inventory_id;
    /**
     * A pending item is never reported as drop-off rejected, whatever its quantities.
     */
    private final boolean pending;
    /**
     * Quantity of the item that was rejected by driver and will not be applied.
     */
    private int rejectedQuantity;
    /**
     * Id of the actions configuration for this inventory.
     * '0' for no actions configuration
     */
    private final long actionsConfigurationId;
    /**
     * May be empty after normalisation. getExternalIdOrId then falls back to the numeric id.
     */
    @NonNull
    private final String externalId;
    @NonNull
    private String scanString;
    @NonNull
    private String note;
    /**
     * Null when absent, or when the JSON value is not an Integer.
     */
    private Integer cocType;
    @Nullable
    private String assignedScanString;
    private boolean scanned;
    /**
     * Direct children in insertion order. Being a set, it drops a child that equals one already
     * present, and equality includes quantities and the child's own children.
     */
    @NonNull
    private final Set<InventoryItem> subInventoriesList = new LinkedHashSet<>();
    /**
     * Concurrent set of answered question ids. getDoneQuestionIds hands out this same instance, so
     * additions made through it are seen here.
     */
    private final Set<Long> doneQuestionsIds = Collections.newSetFromMap(new ConcurrentHashMap<Long, Boolean>());

    /**
     * Zero at scale 2. Constructors and setPrice rescale prices to 2 places, so a zero price
     * matches this under BigDecimal.equals, which also compares scale.
     */
    public static final BigDecimal NO_PRICE = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP);
    @NonNull
    private BigDecimal price;

    private final String image;
    private float width;
    private float height;
    private float length;
    private final String groupUUID;
    /**
     * Set to "json" for parsed items and to "copy from <id>" for copies; otherwise supplied by the
     * caller. It is read only by toString.
     */
    private final String origin;
    /**
     * The three behaviour flags are not set by any constructor and start false. They are set by
     * setInventoryBehavior, setAllowEdit and setMustApprove, and copied to children by
     * addSubInventory.
     */
    private boolean allowedEdit;
    private boolean mustApprove;
    private boolean allowEditOriginalQuantity;
    @NonNull
    private String sku;
    private float weight;
    /**
     * Contains information about handling units
     */
    @Nullable
    private HandlingUnits handlingUnits;
    /**
     * The level of the inventory in the hierarchy
     */
    private int level;

    /**
     * Takes each field as given, normalising scan string, note, assigned scan, external id and
     * image through StringExtensions.nonNull. Price must be non-null, since it is rescaled to 2
     * places with HALF_UP; for example, 1.005 becomes 1.01. Handling units are parsed from their
     * string form. The given subs are added directly rather than through addSubInventory, so
     * children keep their own behaviour flags.
     */
    public InventoryItem(long id,
                         long inventoryId,
                         String title,
                         int currentQuantity,
                         int originQuantity,
                         int quantityBeforeChange,
                         int originalQuantityBeforeChange,
                         long wayPointId,
                         long taskId,
                         long parentInventoryId,
                         @NonNull String scanString,
                         boolean pending,
                         @NonNull String note,
                         @NonNull Collection<InventoryItem> subs,
                         Integer cocType,
                         boolean isScanned,
                         @Nullable String assignedScanString,
                         int rejectedQuantity,
                         long actionsConfigurationId,
                         Collection<Long> doneQuestionIds,
                         final @NonNull String externalId,
                         @NonNull BigDecimal price, String image,
                         float width,
                         float height,
                         float length,
                         @Nullable String groupUUID,
                         final @NonNull String sku,
                         float weight,
                         @Nullable String handlingUnits,
                         @NonNull final String origin) {
        this.id = id;
        this.inventory_id = inventoryId;
        this.name = title;
        this.quantity = currentQuantity;
        this.original_quantity = originQuantity;
        this.quantityBeforeChange = quantityBeforeChange;
        this.originalQuantityBeforeChange = originalQuantityBeforeChange;
        this.way_point_id = wayPointId;
        this.task_id = taskId;
        this.parent_inventory_id = parentInventoryId;
        this.scanString = StringExtensions.nonNull(scanString);
        this.pending = pending;
        this.note = StringExtensions.nonNull(note);
        this.cocType = cocType;
        this.scanned = isScanned;
        this.assignedScanString = StringExtensions.nonNull(assignedScanString);
        this.rejectedQuantity = rejectedQuantity;
        this.actionsConfigurationId = actionsConfigurationId;
        this.externalId = StringExtensions.nonNull(externalId);
        // A null id collection is accepted and leaves the done-question set empty.
        if (null != doneQuestionIds) {
            this.doneQuestionsIds.addAll(doneQuestionIds);
        }
        this.price = price.setScale(2, RoundingMode.HALF_UP);
        this.image = StringExtensions.nonNull(image);
        this.width = width;
        this.height = height;
        this.length = length;
        this.groupUUID = groupUUID;
        this.origin = origin;
        this.subInventoriesList.addAll(subs);
        this.sku = sku;
        this.weight = weight;
        this.handlingUnits = HandlingUnits.fromString(handlingUnits);
    }

    /**
     * Missing numeric keys default to 0 through optLong and optInt, so an item without
     * way_point_id does not belong to a way point.
     */
    public InventoryItem(@NonNull final JSONObject data) {
        id = data.optLong("id");
        inventory_id = data.optLong("inventory_id");
        way_point_id = data.optLong("way_point_id");
        task_id = data.optLong("task_id");
        name = JSONObjectExtensions.optStringIgnoreNull(data, "name");
        quantity = data.optInt("quantity");
        original_quantity = data.optInt("original_quantity");
        externalId = JSONObjectExtensions.optStringIgnoreNull(data, "external_id");
        // A zero or missing original quantity means the payload's quantity is the original and
        // nothing is accepted yet. For example, {"quantity":5} gives original 5 and current 0,
        // while {"quantity":5,"original_quantity":5} keeps current 5 and original 5.
        if (original_quantity == 0) {
            original_quantity = quantity;
            quantity = 0;
        }
        // Snapshots are taken after the swap above, so they hold the normalised values.
        quantityBeforeChange = quantity;
        originalQuantityBeforeChange = original_quantity;
        // Read as a double and converted through BigDecimal.valueOf, which uses the double's
        // shortest decimal form. For example, 2.345 becomes 2.345 and then 2.35 after HALF_UP.
        price = BigDecimal.valueOf(data.optDouble("price", 0.0)).setScale(2, RoundingMode.HALF_UP);
        scanString = JSONObjectExtensions.optStringIgnoreNull(data, "scan_string");
        pending = data.optBoolean("pending", false);
        note = JSONObjectExtensions.optStringIgnoreNull(data, "note");
        parent_inventory_id = data.optLong("parent_task_inventory_id", NO_PARENT);
        // An absent key leaves cocType at its default null. A present value of any type other than
        // Integer, such as the string "1", also yields null.
        if (data.has(PARAM_NAME_COC_TYPE)) {
            Object cocTypeObj = data.opt(PARAM_NAME_COC_TYPE);
            cocType = cocTypeObj != null && cocTypeObj instanceof Integer ? (Integer) cocTypeObj : null;
        }
        scanned = data.optBoolean("scanned");
        assignedScanString = JSONObjectExtensions.optStringIgnoreNull(data, PARAM_NAME_ASSIGNED_SCAN_STRING);
        rejectedQuantity = data.optInt(PARAM_NAME_REJECTED_QUANTITY);
        actionsConfigurationId = data.optLong(PARAM_NAME_ACTIONS_CONFIGURATION_ID);
        image = JSONObjectExtensions.optStringIgnoreNull(data, PARAM_NAME_IMAGE);
        width = (float) data.optDouble(PARAM_NAME_WIDTH, NO_DIMENSION);
        height = (float) data.optDouble(PARAM_NAME_HEIGHT, NO_DIMENSION);
        length = (float) data.optDouble(PARAM_NAME_LENGTH, NO_DIMENSION);
        weight = (float) data.optDouble(PARAM_NAME_WEIGHT, NO_DIMENSION);
        handlingUnits = HandlingUnits.fromJson(data.optJSONObject(PARAM_HANDLING_UNITS));
        groupUUID = JSONObjectExtensions.optStringIgnoreNull(data, PARAM_NAME_GROUP_UUID);
        sku = JSONObjectExtensions.optStringIgnoreNull(data, PARAM_NAME_SKU);
        origin = "json";
    }

    /**
     * Works in two passes so that array order does not matter. The first pass maps every item by
     * id in a LinkedHashMap; an item whose id repeats replaces the earlier one but keeps the first
     * position. The second pass collects the roots and attaches every other item to the item its
     * parent id names. For example, A(id 1, no parent), B(id 2, parent 1) and C(id 3, parent 9)
     * return [A] with B under A, while C is logged and dropped. Parent flags are still false at
     * this point, so behaviour flags must be set on the roots afterwards.
     */
    @NonNull
    public static List<InventoryItem> parseJsonInventories(@Nullable JSONArray inventoryItems) {
        // Null or empty input returns an immutable empty list.
        if (inventoryItems == null || inventoryItems.length() <= 0) {
            return Collections.emptyList();
        }
        // First parse all inventories into a map
        Map<Long, InventoryItem> items = new LinkedHashMap<>();
        for (int i = 0; i < inventoryItems.length(); i++) {
            InventoryItem inventory = new InventoryItem(inventoryItems.optJSONObject(i));
            items.put(inventory.id, inventory);
        }

        // Now create the inventory hierarchy
        List<InventoryItem> rootInventories = new ArrayList<>();
        for (InventoryItem item : items.values()) {
            long parentId = item.getParentInventoryId();
            if (item.isRoot()) {
                rootInventories.add(item);
            } else {
                InventoryItem parentItem = items.get(parentId);
                if (parentItem != null) {
                    parentItem.addSubInventory(item);
                } else {
                    BringgLog.error("create inventory hierarchy", "invalid parent inventory " + parentId + " for inventory " + item.id);
                }
            }
        }

        return rootInventories;
    }

    /**
     *
     * @return true if all inventories applied OK, false otherwise
     */
    public static boolean wasInventoryFullyApplied(@NonNull Collection<? extends Inventory> inventoryItems, boolean ignoreUnApproved) {
        for (Inventory item : inventoryItems) {
            if ((ignoreUnApproved || item.mustApprove()) && item.hasRemainingQty()) {
                BringgLog.error("INVENTORY_APPLY_CHECK", "un approved item found, item=" + item.flatten());
                return false;
            }
        }

        return true;
    }

    /**
     * Pre-order depth-first walk that works on the given root, not on the receiver. It stamps each
     * visited item with its depth, starting from the given level, before appending it. For
     * example, a root with two leaf children at level 0 gives [root(0), child(1), child(1)]. A
     * null root adds nothing.
     */
    public final void collectWithLevels(@Nullable InventoryItem root, @NonNull List<InventoryItem> items, int level) {
        if(root == null) {
            return;
        }
        root.level = level;
        items.add(root);
        if (root.hasSubInventory()) {
            for (InventoryItem item : root.subInventoriesList) {
                collectWithLevels(item, items, level + 1);
            }
        }
    }

    /**
     * setQuantity first raises this item and rescales unapplied children. The loop then sets every
     * child to its own original explicitly and clears rejections down the tree.
     */
    public void acceptAll() {
        int originalQuantity = getOriginalQuantity();
        setQuantity(originalQuantity);
        setQuantityBeforeChange(originalQuantity);
        rejectedQuantity = 0;
        for (InventoryItem subInventory : getSubInventory()) {
            subInventory.acceptAll();
        }
    }

    /**
     * Flags are pushed onto the child and all its descendants before it joins the set. A child
     * equal to an existing one is not added, but it still receives the flags.
     */
    public void addSubInventory(@NonNull InventoryItem subInventory) {
        subInventory.setInventoryBehavior(this.allowedEdit, this.mustApprove, this.allowEditOriginalQuantity);
        subInventoriesList.add(subInventory);
    }

    /**
     * Check all inventory is applied, root and sub items, omit the drop off inventory.
     *
     * @return true if all inventory is applied
     */
    public boolean allQtyApplied() {
        // todo what about a mix hierarchy? some items have sub items and some not? probably these checks should respect that

        if (hasSubInventory()) {
            // With children, every descendant leaf must pass.
            for (InventoryItem item : getSubInventory()) {
                if (!item.allQtyApplied()) {
                    return false;
                }
            }
            return true;
        } else {
            // A leaf passes when it is drop-off rejected (both quantities zero), when accepted
            // meets target, or when it is fully rejected.
            return isDropOffInventoryRejectedByPickupItem() || isFullyApplied() || isFullyRejected();
        }
    }

    /**
     * True only when every direct child is fully applied and the children are neither all fully
     * accepted nor all fully rejected. For example, children accepted 5/5 and rejected 3/3 give
     * true, two accepted 5/5 children give false, and one child at 3 of 5 accepted with 2 rejected
     * gives true. No children gives false.
     */
    @Override
    public boolean allSubInventoriesFullyApplied() {
        if (!hasSubInventory()) {
            return false;
        }
        boolean fullyAccepted = true;
        boolean fullyRejected = true;
        List<InventoryItem> subInventory = getSubInventory();
        for (InventoryItem inventory : subInventory) {
            if (!inventory.isFullyApplied()) {
                return false;
            }
            fullyAccepted = fullyAccepted && inventory.isFullyAccepted();
            // an item that counts as fully accepted is not counted as rejected
            fullyRejected = fullyRejected && !inventory.isFullyAccepted() && inventory.isFullyRejected();
        }

        return !fullyAccepted && !fullyRejected;
    }

    /**
     * Applies the specified accepted quantity, setting {@link #getRejectedQuantity()} to the rest of the original quantity.
     * This change will be propagated to all sub-inventory based on the previous inventory value.<br/>
     * Fit for cases when a driver accepts the inventory partially.
     * <h3>Examples</h3>
     * <ol>
     *     <li>Driver accepts 3 out of 5 inventory</li>
     *     <ul><li>{@code applyQuantity(3)}</li></ul>
     *     <ul><li>current rejectedQty will be {@code 5 - 3 = 2}</li></ul>
     *     <li>Driver changes its mind and now want to accept 4 out of 5</li>
     *     <ul><li>{@code applyQuantity(4)}</li></ul>
     *     <ul><li>current rejectedQty will be {@code 5 - 4 = 1}</li></ul>
     * </ol>
     *
     * @return {@code true} if the quantity was changed successfully in this {@link InventoryItem} or any of it's {@link #getSubInventory() sub-inventory}.
     * {@code false} otherwise
     */
    public boolean applyQuantity(int acceptedQuantity) {
        // Works bottom-up: children are rescaled first, and this item's fields are written only if
        // its own values differ or at least one child changed.
        boolean updated = false;
        int itemOriginalQuantity = getOriginalQuantity();
        // Zero original quantity returns early, which also keeps the ratio below from dividing by
        // zero.
        if (itemOriginalQuantity == 0) {
            return false;
        } else if (!isValidQuantity(acceptedQuantity)) {
            BringgLog.error("acceptPartially", "invalid accepted quantity=" + acceptedQuantity + "(original quantity=" + itemOriginalQuantity + ")");
            return false;
        }

        // For example, original 5 and accepted 3 give rejected 2 and ratio 0.4.
        int rejectedQty = itemOriginalQuantity - acceptedQuantity;
        boolean rootItemChanged = hasQuantityChange(this, rejectedQty, acceptedQuantity);

        final double rejectedQtyRatio = (double) rejectedQty / itemOriginalQuantity;
        if (hasSubInventory()) {
            boolean subItemChanged = false;
            for (InventoryItem subItem : getSubInventory()) {
                // Children already at their target are skipped and keep their current values.
                if (subItem.isFullyApplied()) {
                    continue;
                }
                int subItemOriginalQty = subItem.getOriginalQuantity();
                // The cast truncates the rejected share, so a child's accepted share rounds up.
                // For example, ratio 0.25 on a child original of 6 gives rejected (int)1.5 = 1 and
                // accepted 5.
                int subItemRejectedQty = (int) (subItemOriginalQty * rejectedQtyRatio);
                int subItemAcceptedQty = subItemOriginalQty - subItemRejectedQty;
                if (!subItem.isValidQuantity(subItemAcceptedQty)) {
                    BringgLog.error("inventory_sub_item_update_error", "trying to apply sub-inventory change by ratio with invalid calculated acceptedQuantity=" + subItemAcceptedQty +
                            " calculated rejectedQty=" + subItemRejectedQty + ", originalQty=" + subItemOriginalQty + ", rejectionRatio=" + rejectedQtyRatio
                    );
                    continue;
                }

                // Short-circuit: the recursive call runs only when the child's values actually
                // differ. The recursion then scales that child's own children in turn.
                if (hasQuantityChange(subItem, subItemRejectedQty, subItemAcceptedQty) && subItem.applyQuantity(subItemAcceptedQty)) {
                    subItemChanged = true;
                }
            }
            rootItemChanged |= subItemChanged;
        }

        if (rootItemChanged) {
            // Fields are assigned directly rather than through setQuantity, so the children are
            // not rescaled a second time by the quantity ratio.
            this.quantity = acceptedQuantity;
            this.quantityBeforeChange = acceptedQuantity;
            this.rejectedQuantity = rejectedQty;
            updated = true;
        } else {
            BringgLog.debug("acceptPartially", "ignoring inventory qty change since all quantities are already applied, rejectedQty=" + rejectedQty + ", item=" + this);
        }
        return updated;
    }

    /**
     * Uses the item passed in, not the receiver. It reports a change when either the rejected or
     * the accepted value differs from the proposed pair.
     */
    public final boolean hasQuantityChange(@NonNull InventoryItem item, int rejectedQty, int acceptedQty) {
        return item.getRejectedQuantity() != rejectedQty ||
                item.getCurrentQuantity() != acceptedQty;
    }

    @Override
    public boolean belongsToWayPoint() {
        // A way point id of 0, the JSON default, means none.
        return getWayPointId() != 0;
    }

    @Override
    public boolean equals(Object o) {
        // Compares ids, quantities, flags, price, dimensions, strings and, recursively, the
        // sub-item sets. groupUUID, handlingUnits, origin, level and done question ids are not
        // compared.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        InventoryItem item = (InventoryItem) o;

        if (inventory_id != item.inventory_id) return false;
        if (way_point_id != item.way_point_id) return false;
        if (task_id != item.task_id) return false;
        if (parent_inventory_id != item.parent_inventory_id) return false;
        if (!sku.equals(item.sku)) return false;
        if (quantity != item.quantity) return false;
        if (original_quantity != item.original_quantity) return false;
        if (quantityBeforeChange != item.quantityBeforeChange) return false;
        if (originalQuantityBeforeChange != item.originalQuantityBeforeChange) return false;
        if (id != item.id) return false;
        if (rejectedQuantity != item.rejectedQuantity) return false;
        if (pending != item.pending) return false;
        if (scanned != item.scanned) return false;
        if (allowedEdit != item.allowedEdit) return false;
        if (mustApprove != item.mustApprove) return false;
        if (allowEditOriginalQuantity != item.allowEditOriginalQuantity) return false;
        if (!getPrice().equals(item.getPrice())) return false;
        if (actionsConfigurationId != item.actionsConfigurationId) return false;
        if (Float.compare(item.width, width) != 0) return false;
        if (Float.compare(item.height, height) != 0) return false;
        if (Float.compare(item.length, length) != 0) return false;
        if (Float.compare(item.weight, weight) != 0) return false;
        if (name != null ? !name.equals(item.name) : item.name != null) return false;
        if (!externalId.equals(item.externalId)) return false;
        if (!scanString.equals(item.scanString)) return false;
        if (!note.equals(item.note)) return false;
        if (cocType != null ? !cocType.equals(item.cocType) : item.cocType != null) return false;
        if (assignedScanString != null ? !assignedScanString.equals(item.assignedScanString) : item.assignedScanString != null)
            return false;
        if (image != null ? !image.equals(item.image) : item.image != null) return false;
        return subInventoriesList.equals(item.subInventoriesList);

    }

    /**
     * This function returns a flat list of all inventory items that are nested inside a root inventory item.
     * For example, if there's an inventory item with the following structure:
     * <pre>
     * <code>
     * A parent 1
     * |-- B parent 1.0
     * |---- E item 1.0.1
     * |---- F item 1.0.2
     * |-- C item 1.1
     * |-- D parent 1.2
     * |---- G item 1.2.1
     * </code>
     * </pre>
     * If this item is a root inventory item, calling this function on it will return a list
     * containing all 7 inventory items in a flat structure, with their hierarchy levels set.
     * Otherwise, it will return a list containing the calling inventory item followed by its flattened sub-items.
     *
     * @return A flat {@link List} of all items in this root inventory item
     */
    @NonNull
    @Override
    public List<InventoryItem> flatten() {
        // Items with a parent id other than 0 or NO_PARENT, and childless items, list themselves
        // followed by each child's flattened list, and their levels are not touched. A root with
        // children goes through collectWithLevels from level 0, which also sets the level of every
        // item in the tree.
        List<InventoryItem> result = new LinkedList<>();
        if ((parent_inventory_id != 0 && parent_inventory_id != Long.MIN_VALUE) || !hasSubInventory()) {
            result.add(this);
            for (InventoryItem subItem : subInventoriesList) {
                result.addAll(subItem.flatten());
            }
        } else {
            collectWithLevels(this, result, 0);
        }
        return result;
    }

    @Override
    public long getActionsConfigurationId() {
        return actionsConfigurationId;
    }

    @Override
    @Nullable
    public String getAssignedScanString() {
        return assignedScanString;
    }

    @Nullable
    @Override
    public Integer getCOCType() {
        return cocType;
    }

    @NonNull
    @Override
    public BigDecimal getCost() {
        // Price times target quantity; for example, price 2.50 with original 5 and rejected 2
        // gives 2.50 × 3 = 7.50.
        return getPrice().multiply(BigDecimal.valueOf(getTargetQuantity())).setScale(2, RoundingMode.HALF_UP);
    }

    @Override
    public int getCurrentQuantity() {
        return quantity;
    }

    @Override
    @NonNull
    public Set<Long> getDoneQuestionIds() {
        return doneQuestionsIds;
    }

    @NonNull
    @Override
    public String getExternalId() {
        return externalId;
    }

    /**
     * An empty external id falls back to the numeric id as text; for example, id 42 gives "42".
     */
    public String getExternalIdOrId() {
        if (StringExtensions.isNullOrEmpty(externalId)) {
            return String.valueOf(id);
        }
        return externalId;
    }

    @NonNull
    @Override
    public String getGroupUUID() {
        return groupUUID;
    }

    @Nullable
    @Override
    public HandlingUnits getHandlingUnits() {
        return handlingUnits;
    }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public long getId() {
        return id;
    }

    @Nullable
    @Override
    public String getImage() {
        return image;
    }

    @Override
    public long getInventoryId() {
        return inventory_id;
    }

    @Override
    public float getLength() {
        return length;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public String getName() {
        return name;
    }

    @NonNull
    @Override
    public String getNote() {
        return note;
    }

    @Override
    public int getOriginalQuantity() {
        return original_quantity;
    }

    @Override
    public int getOriginalQuantityBeforeChange() {
        return originalQuantityBeforeChange;
    }

    @Override
    public long getParentInventoryId() {
        return parent_inventory_id;
    }
    @NonNull
    @Override
    public BigDecimal getPrice() {
        return price;
    }

    @Override
    @NonNull
    public BigDecimal getPricingOnRejection() {
        // A leaf without a price yields NO_PRICE; otherwise it yields price times rejected
        // quantity, for example 2.00 × 3 = 6.00.
        if (!hasSubInventory()) {
            if (!hasPrice()) {
                return NO_PRICE;
            }
            return getPrice().multiply(BigDecimal.valueOf(getRejectedQuantity()));
        }

        // A parent ignores its own price. It sums its children's rejection pricing and multiplies
        // by its own rejected quantity; for example, children totalling 6.00 with the parent
        // rejecting 2 give 12.00.
        BigDecimal basePrice = BigDecimal.ZERO;
        for (InventoryItem child : getSubInventory()) {
            basePrice = basePrice.add(child.getPricingOnRejection());
        }
        return basePrice.multiply(BigDecimal.valueOf(getRejectedQuantity()));
    }

    @Override
    public int getQuantityBeforeChange() {
        return quantityBeforeChange;
    }

    @Override
    public int getRejectedQuantity() {
        return rejectedQuantity;
    }

    @Override
    public int getRemainingQuantity() {
        // Target minus accepted, floored at 0. For example, original 5, rejected 1 and current 2
        // give 2, while current 6 gives 0.
        return Math.max(getTargetQuantity() - getCurrentQuantity(), 0);
    }

    @Override
    public int getRemainingSubItemsCount() {
        // Counts direct children only. Drop-off rejected children are counted, because
        // isFullyRejected returns false for them.
        int remainingSubItems = 0;
        for (InventoryItem item : getSubInventory()) {
            if (!item.isFullyRejected()) {
                remainingSubItems++;
            }
        }

        return remainingSubItems;
    }

    @Override
    @NonNull
    public String getScanString() {
        return scanString;
    }

    @NonNull
    @Override
    public String getSku() {
        return sku;
    }

    @NonNull
    @Override
    public List<InventoryItem> getSubInventory() {
        // Returns a read-only snapshot list of the same child objects. Adding to it throws, but
        // changing a child through its methods changes this tree.
        return Collections.unmodifiableList(new ArrayList<>(subInventoriesList));
    }

    @Override
    public int getSubItemsCount() {
        return subInventoriesList.size();
    }

    /**
     * Returns the target quantity of the inventory after taking applying the {@link #getRejectedQuantity() rejected quantity}.
     */
    @Override
    public int getTargetQuantity() {
        // For example, original 5 with rejected 2 gives 3.
        return getOriginalQuantity() - getRejectedQuantity();
    }

    @Override
    public long getTaskId() {
        return task_id;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public long getWayPointId() {
        return way_point_id;
    }

    @Override
    public float getWeight() {
        return weight;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public boolean hasActions() {
        // Needs a positive original quantity, an item not fully rejected, and a configuration id
        // above 0, which is the "none" value.
        return original_quantity > 0 && !isFullyRejected() && getActionsConfigurationId() > 0;
    }

    @Override
    public boolean hasAnyAppliedQty() {
        // True as soon as any descendant has accepted quantity; otherwise this item's own
        // quantities decide.
        if (hasSubInventory()) {
            for (InventoryItem item : getSubInventory()) {
                if (item.hasAnyAppliedQty()) {
                    return true;
                }
            }
        }

        return getOriginalQuantity() > 0 && getCurrentQuantity() > 0;
    }

    /**
     * Checks if at least one of the sub-items has been applied to either in a <em>partial</em> or <em>full</em> state
     */
    public boolean hasAppliedSubItems() {
        // Looks at direct children only, skipping drop-off rejected ones. Because fully applied is
        // measured against the target, a partially accepted child whose rest is rejected also
        // counts.
        if (hasSubInventory()) {
            for (InventoryItem item : getSubInventory()) {
                InventoryItem subItem = item;
                if (!subItem.isDropOffInventoryRejectedByPickupItem() && subItem.isFullyApplied()) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean hasAssignedScan() {
        // The constructors normalise a null assigned scan to non-null, but setAssignedScanString
        // can store null; nonEmpty handles both.
        return StringExtensions.nonEmpty(getAssignedScanString());
    }

    @Override
    public boolean hasGroupUUID() {
        return !android.text.TextUtils.isEmpty(groupUUID);
    }
    public boolean hasHeight() {
        return height > NO_DIMENSION;
    }

    @Override
    public boolean hasImage() {
        return Utils.isValidUrl(getImage());
    }

    public boolean hasLength() {
        return length > NO_DIMENSION;
    }

    public boolean hasPrice() {
        // Relies on the price being held at scale 2, because BigDecimal.equals treats 0.00 and 0
        // as different.
        return !getPrice().equals(NO_PRICE);
    }

    @Override
    public boolean hasRemainingQty() {
        // The inverse of isFullyApplied, so for a parent it depends on all descendant leaves.
        return !isFullyApplied();
    }

    public boolean hasSomeDimension() {
        return hasWidth() || hasHeight() || hasLength();
    }

    @Override
    public boolean hasSubInventory() {
        return !subInventoriesList.isEmpty();
    }

    public boolean hasWeight() {
        return weight > NO_DIMENSION;
    }
    public boolean hasWidth() {
        return width > NO_DIMENSION;
    }

    @Override
    public int hashCode() {
        // Mixes the compared fields with the usual 31 multiplier. The sub-item set's hash recurses
        // through every child, so any quantity change anywhere below alters this value.
        int result = (int) (inventory_id ^ (inventory_id >>> 32));
        result = 31 * result + (int) (way_point_id ^ (way_point_id >>> 32));
        result = 31 * result + (int) (task_id ^ (task_id >>> 32));
        result = 31 * result + (int) (parent_inventory_id ^ (parent_inventory_id >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + quantity;
        result = 31 * result + original_quantity;
        result = 31 * result + quantityBeforeChange;
        result = 31 * result + originalQuantityBeforeChange;
        result = 31 * result + externalId.hashCode();
        result = 31 * result + (int) (id ^ (id >>> 32));
        result = 31 * result + rejectedQuantity;
        result = 31 * result + (pending ? 1 : 0);
        result = 31 * result + scanString.hashCode();
        result = 31 * result + (scanned ? 1 : 0);
        result = 31 * result + (allowedEdit ? 1 : 0);
        result = 31 * result + (mustApprove ? 1 : 0);
        result = 31 * result + (allowEditOriginalQuantity ? 1 : 0);
        result = 31 * result + getPrice().hashCode();
        result = 31 * result + note.hashCode();
        result = 31 * result + subInventoriesList.hashCode();
        result = 31 * result + (cocType != null ? cocType.hashCode() : 0);
        result = 31 * result + (assignedScanString != null ? assignedScanString.hashCode() : 0);
        result = 31 * result + (int) (actionsConfigurationId ^ (actionsConfigurationId >>> 32));
        result = 31 * result + (image != null ? image.hashCode() : 0);
        result = 31 * result + (sku != null ? sku.hashCode() : 0);
        result = 31 * result + (width != +0.0f ? Float.floatToIntBits(width) : 0);
        result = 31 * result + (height != +0.0f ? Float.floatToIntBits(height) : 0);
        result = 31 * result + (length != +0.0f ? Float.floatToIntBits(length) : 0);
        result = 31 * result + (weight != +0.0f ? Float.floatToIntBits(length) : 0);
        return result;
    }

    public boolean isAllowEditOriginalQuantity() {
        return allowEditOriginalQuantity;
    }

    /**
     *
     * @return true if this is a drop off task & inventory rejected by pickup inventory, false otherwise.
     */
    @Override
    public boolean isDropOffInventoryRejectedByPickupItem() {
        // A pending item never qualifies. Otherwise every descendant must qualify, and this item's
        // own original and accepted quantities must both be 0, the state that
        // markAsRejectedDropOffInventory produces.
        if (isPending())
            return false;

        if (hasSubInventory()) {
            for (InventoryItem subInventory : subInventoriesList) {
                if (!subInventory.isDropOffInventoryRejectedByPickupItem())
                    return false;
            }
        }

        return getOriginalQuantity() == 0 && getCurrentQuantity() == 0;
    }

    /**
     * @return true if driver allowed to edit inventory item (used for changing quantity/cancel filling)
     */
    public boolean isEditingAllowed() {
        return allowedEdit;
    }

    @Override
    public boolean isFullyAccepted() {
        // Drop-off rejected items are excluded first, because their 0 ≥ 0 would otherwise pass the
        // leaf test.
        if (isDropOffInventoryRejectedByPickupItem()) {
            return false;
        }

        if (hasSubInventory()) {
            for (InventoryItem item : getSubInventory()) {
                if (!item.isFullyAccepted()) {
                    return false;
                }

            }
            return true;
        } else {
            // Compares with the original, not the target, so a leaf at 3 of 5 with 2 rejected is
            // applied but not accepted.
            return quantity >= getOriginalQuantity();
        }
    }

    /**
     * Checks if the inventory is fully applied to, meaning it's accepted quantity is equal to the {@link #getTargetQuantity() target quantity}.
     * <p>
     * Notice: This function checks the scenario where the inventory does have {@link #getSubInventory() sub inventories}.
     * In such cases, it returns {@code true} if all its {@link #getSubInventory() sub inventories} are applied.
     * </p>
     *
     * @return true if the inventory is applied to.
     * @see #getTargetQuantity()
     */
    @Override
    public boolean isFullyApplied() {
        if (hasSubInventory()) {
            for (InventoryItem item : getSubInventory()) {
                if (!item.isFullyApplied()) {
                    return false;
                }
            }
            return true;
        } else {
            // For example, original 5, rejected 2 and quantity 3 give true. A leaf whose original
            // is 0 is applied at any non-negative quantity.
            return quantity >= getTargetQuantity();
        }
    }

    @Override
    public boolean isFullyRejected() {
        if (isDropOffInventoryRejectedByPickupItem()) {
            return false;
        }

        if (hasSubInventory()) {
            for (InventoryItem subItem : getSubInventory()) {
                if (!subItem.isFullyRejected()) {
                    return false;
                }
            }

            return true;
        } else {
            // The rejected quantity must be positive, so an item with original 0 never counts as
            // fully rejected. For example, original 4 with rejected 4 gives true, and rejected 3
            // gives false.
            return rejectedQuantity > 0 && rejectedQuantity == getOriginalQuantity();
        }
    }

    public boolean isPackage() {
        // A way point item with zero original quantity and no scan string.
        return belongsToWayPoint() && getOriginalQuantity() == 0 && StringExtensions.isNullOrEmpty(getScanString());
    }

    @Override
    public boolean isPartiallyAccepted() {
        // Own accepted quantity strictly between 0 and original, or any descendant in that state.
        // For example, 2 of 5 is partial, but 0 and 5 are not.
        if (getCurrentQuantity() > 0 && getCurrentQuantity() < getOriginalQuantity()) {
            return true;
        }

        for (InventoryItem subInventory : getSubInventory()) {
            if (subInventory.isPartiallyAccepted()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isPending() {
        return pending;
    }

    @Override
    public boolean isQuestionDone(long questionId) {
        return doneQuestionsIds.contains(questionId);
    }

    @Override
    public boolean isRoot() {
        // Treats 0, NO_PARENT and any other non-positive parent id as a root.
        return getParentInventoryId() <= 0;
    }

    @Override
    public boolean isScannable() {
        return StringExtensions.nonEmpty(scanString);
    }

    /**
     *
     * @return true if inventory is valid (not drop off inventory rejected by pickup) and is not fully rejected, false otherwise
     */
    public boolean isValidForActions() {
        return !isFullyRejected() && !isDropOffInventoryRejectedByPickupItem();
    }

    public boolean isValidQuantity(int newQuantity) {
        // Inclusive range 0 to original; with original 0 only 0 is valid.
        return newQuantity >= 0 && newQuantity <= getOriginalQuantity();
    }

    /**
     * Changes all items quantity to 0 (whether accepted, rejected or original, including all sub-items)
     */
    public void markAsRejectedDropOffInventory() {
        // The order matters: setQuantity(0) runs while the original is still non-zero, so
        // unapplied children are zeroed by ratio. setOriginalQuantity(0) then scales the
        // children's originals by ratio 0, and the recursion below clears every remaining field
        // explicitly.
        setQuantity(0);
        setQuantityBeforeChange(0);
        setOriginalQuantity(0);
        setRejectedQuantity(0);
        if (hasSubInventory()) {
            for (InventoryItem subInventory : subInventoriesList) {
                subInventory.markAsRejectedDropOffInventory();
            }
        }
    }

    public void markQuestionAsDone(long questionId) {
        // Ids already present are ignored by the set.
        doneQuestionsIds.add(questionId);
    }

    public void markUnloaded() {
        scanned = false;
        // Clears the scanned state and tags the item with COC_UNLOAD.
        cocType = COC_UNLOAD;
    }

    @Override
    public boolean mustApprove() {
        return mustApprove;
    }

    /**
     * Applies a change to the inventory's rejected quantity. The change will be propagated hierarchically.
     * <p>
     * Use this method if changing the currently rejected quantity.
     * For an example, if {@link #getRejectedQuantity()} == 2 and we want it to be 3 we should call {@code reject(3)}.
     * <p/>
     */
    public void reject(int rejectedQuantity) {
        BringgLog.info(LogTag.INVENTORY_QTY_CHANGE, "applying rejectedQuantity change to [" + rejectedQuantity + "], currentItem=" + this);
        // Converts to an accepted amount. For example, reject(3) on original 5 calls
        // applyQuantity(2), and that value is then propagated to the children by ratio. A value
        // that makes the accepted amount fall outside 0..original is logged and ignored there.
        applyQuantity(getOriginalQuantity() - rejectedQuantity);
    }

    /**
     * Sets the given inventory and all of its sub-items to be <b>fully</b> rejected.
     * This includes setting all of their accepted quantities to 0, and their rejected quantities to their original quantities.
     */
    public void rejectAllInventory() {
        // reject(original) goes through applyQuantity(0), which sets the rejection here and, at
        // ratio 1, on unapplied children. The quantities are then forced to 0 and each child is
        // handled recursively. With original 0, applyQuantity returns early and only the zeroing
        // takes effect.
        int originalQuantity = getOriginalQuantity();
        reject(originalQuantity);
        setQuantity(0);
        setQuantityBeforeChange(0);
        List<InventoryItem> subInventory = getSubInventory();
        for (InventoryItem item : subInventory) {
            item.rejectAllInventory();
        }
    }

    /**
     * resets quantity and rejected quantity. won't affect original quantity.
     * recursive
     */
    public void resetAppliedQuantity() {
        // Plain field writes with no ratio logic. The original quantities and their snapshots are
        // kept.
        quantityBeforeChange = 0;
        quantity = 0;
        rejectedQuantity = 0;
        if (hasSubInventory()) {
            for (InventoryItem subItem : getSubInventory()) {
                subItem.resetAppliedQuantity();
            }
        }
    }

    /**
     * Resets only the descendants; this item's own quantities stay as they are.
     */
    public void resetSubItemQuantities() {
        for (InventoryItem item : getSubInventory()) {
            item.resetAppliedQuantity();
        }
    }

    @NonNull
    public ContentValues serializeToDB() {
        // Column names differ from the JSON keys in places, such as parent_inventory_id and
        // waypoint_id. Sub-items are not nested: each item is a row, and the hierarchy is carried
        // by the parent id. Behaviour flags, level, origin and done question ids are not written.
        // Handling units are stored as text, or as empty text when absent, which the value-taking
        // constructor parses back with HandlingUnits.fromString.
        ContentValues cv = new ContentValues();
        cv.put("id", getId());
        cv.put("external_id", getExternalId());
        cv.put("inventory_id", getInventoryId());
        cv.put("task_id", getTaskId());
        cv.put("parent_inventory_id", getParentInventoryId());
        cv.put("name", getTitle());
        cv.put("quantity", getCurrentQuantity());
        cv.put("original_quantity", getOriginalQuantity());
        cv.put("quantity_before_change", getQuantityBeforeChange());
        cv.put("original_quantity_before_change", getOriginalQuantityBeforeChange());
        cv.put("waypoint_id", getWayPointId());
        cv.put("scan_string", getScanString());
        cv.put("pending", isPending());
        cv.put("note", getNote());
        cv.put("coc_type", getCOCType());
        cv.put("scanned", wasScanned());
        cv.put("assigned_scan_string", getAssignedScanString());
        cv.put("rejected_quantity", getRejectedQuantity());
        cv.put("actions_configuration_id", getActionsConfigurationId());
        cv.put("price", getPrice().setScale(2, RoundingMode.HALF_UP).doubleValue());
        cv.put("image", getImage());
        cv.put("width", getWidth());
        cv.put("height", getHeight());
        cv.put("length", getLength());
        cv.put("group_uuid", getGroupUUID());
        cv.put("sku", getSku());
        cv.put("weight", getWeight());
        cv.put("handling_units", handlingUnits != null ? handlingUnits.toString() : "");
        return cv;
    }

    /**
     * Inventory that must not be juggled are marked as not editable
     */
    public void setAllowEdit(boolean allowEdit) {
        // Affects this item only. setInventoryBehavior is the variant that reaches the children.
        this.allowedEdit = allowEdit;
    }

    public void setAsScanned() {
        this.scanned = true;
    }

    public void setAssignedScanString(@Nullable String assignedScanString) {
        this.assignedScanString = assignedScanString;
    }

    public void setCocType(Integer cocType) {
        this.cocType = cocType;
    }

    /**
     * Applies the three flags to this item and recursively to every descendant.
     */
    public void setInventoryBehavior(boolean allowEdit, boolean mustApprove, boolean allowEditOriginalQuantity) {
        this.allowedEdit = allowEdit;
        this.mustApprove = mustApprove;
        this.allowEditOriginalQuantity = allowEditOriginalQuantity;
        for (InventoryItem subInventory : subInventoriesList) {
            subInventory.setInventoryBehavior(allowEdit, mustApprove, allowEditOriginalQuantity);
        }
    }

    /**
     * Affects this item only; children keep their own flag.
     */
    public void setMustApprove(boolean mustApprove) {
        this.mustApprove = mustApprove;
    }

    /**
     * Sets the payload original quantity.
     * A change in original quantity will effect all sub-items quantities.
     * @param originalQuantity
     */
    public void setOriginalQuantity(int originalQuantity) {
        if (originalQuantity != this.original_quantity) {
            BringgLog.info(LogTag.INVENTORY_QTY_CHANGE, "applying OriginalQuantity change to [" + originalQuantity + "], currentItem=" + this);
        }
        // Skipped when the current original is 0, which avoids division by zero, so children stay
        // unchanged in that case.
        if (hasSubInventory() && original_quantity != 0) {
            // The ratio uses the old original, because the field is assigned only after the loop.
            // For example, 4 → 2 gives ratio 0.5, and a child whose original before change is 7
            // becomes (int)3.5 = 3.
            float ratio = (float) originalQuantity / original_quantity;
            for (InventoryItem subInventory : subInventoriesList) {
                subInventory.setOriginalQuantity((int) (subInventory.getOriginalQuantityBeforeChange() * ratio));
            }
        }
        original_quantity = originalQuantity;
    }

    /**
     * Sets the original quantity but only on the target item, without changing on the sub inventory and without affecting the root.
     *
     * @see #setOriginalQuantity(int)
     */
    public boolean setOriginalQuantityExcludingSubInventories(int originalQuantity) {
        // Negative or unchanged values are refused with false. Children and the snapshot are left
        // alone.
        if (originalQuantity < 0 || originalQuantity == this.original_quantity) {
            return false;
        }

        this.original_quantity = originalQuantity;
        return true;
    }

    @VisibleForTesting
    public void setPrice(@NonNull BigDecimal price) {
        // Rescaled so that hasPrice and equals keep working with NO_PRICE at scale 2.
        this.price = price.setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Sets the payload quantity.
     * A change in quantity will effect all sub-items quantities.
     * @param quantity
     */
    public void setQuantity(int quantity) {
        BringgLog.info(LogTag.INVENTORY_QTY_CHANGE, "applying Quantity change to [" + quantity + "], currentItem=" + this);
        this.quantity = quantity;
        // The ratio is taken against the original quantity. Children already at their target are
        // left alone. For example, parent original 4 set to 2 gives ratio 0.5, and an unapplied
        // child whose original before change is 6 is set to 3, recursing further down.
        if (hasSubInventory() && getOriginalQuantity() != 0) {
            float ratio = (float) this.quantity / original_quantity;
            for (InventoryItem subInventory : subInventoriesList) {
                // Quantity is only relevant for unapplied sub inventories
                if (!subInventory.isFullyApplied()) {
                    subInventory.setQuantity((int) (subInventory.getOriginalQuantityBeforeChange() * ratio));
                }
            }
        }
    }

    public void setQuantityBeforeChange(int qtyBeforeChanging) {
        quantityBeforeChange = qtyBeforeChanging;
    }

    @VisibleForTesting
    public void setRejectedQuantity(int rejectedQuantity) {
        this.rejectedQuantity = rejectedQuantity;
    }

    @NonNull
    @Override
    public String toString() {
        // Used in log lines throughout the class. It calls isFullyApplied, so building it walks
        // the whole subtree.
        StringBuilder builder = new StringBuilder();
        builder.append("id=").append(id);
        builder.append(", pending=").append(pending);
        builder.append(", scanned=").append(scanned);
        builder.append(", qty=").append(quantity);
        builder.append(", originalQty=").append(original_quantity);
        builder.append(", rejectedQty=").append(rejectedQuantity);
        builder.append(", externalId=").append(externalId);
        builder.append(", scanString=").append(android.text.TextUtils.isEmpty(scanString) ? "" : scanString);
        builder.append(", parentId=").append(parent_inventory_id != NO_PARENT ? parent_inventory_id : "");
        builder.append(", name=").append(name);
        builder.append(", taskId=").append(task_id);
        builder.append(", waypointId=").append(way_point_id);
        builder.append(", fullyApplied=").append(isFullyApplied());
        builder.append(", cocType=").append(cocType);
        builder.append(", actionConfig=").append(actionsConfigurationId);
        builder.append(", assignedScan=").append(assignedScanString);
        builder.append(", note=").append(note);
        builder.append(", inventoryId=").append(inventory_id);
        builder.append(", sku=").append(sku);
        builder.append(", origin=").append(origin);
        builder.append(", allowEdit=").append(allowedEdit);
        builder.append(", editOrigQty=").append(allowEditOriginalQuantity);
        builder.append(", inventoryUuid=").append(!android.text.TextUtils.isEmpty(groupUUID) ? groupUUID : "");

        return builder.toString();
    }

    /**
     * Lowers the accepted amount by one through applyQuantity, which also recomputes the rejection
     * and the children. For example, current 1 becomes 0, rejected becomes the whole original, and
     * the item is marked unloaded. It returns true whenever the accepted amount was positive, even
     * if applyQuantity changed nothing.
     */
    public boolean unload() {
        int currentQuantity = getCurrentQuantity();
        if (currentQuantity > 0) {
            currentQuantity -= 1;

            applyQuantity(currentQuantity);
            if (currentQuantity == 0) {
                markUnloaded();
            }
            return true;
        }
        return false;
    }

    /**
     * Updates only non-quantity fields from the given inventory item (Fields like Scan String will be overwritten)
     *
     * @param other
     * @return {@code true} if any fields a modified in the current inventory, otherwise false
     */
    public boolean updateFields(@NonNull Inventory other) {
        // Only non-empty strings, positive sizes, non-null COC types and non-zero prices overwrite
        // local values, so an empty incoming value cannot clear a field. Scanned can only move
        // from false to true.
        boolean changed = false;
        String newName = other.getTitle();
        if (StringExtensions.nonEmpty(newName) && !newName.equals(name)) {
            name = newName;
            changed = true;
        }

        String newScanString = other.getScanString();
        if (StringExtensions.nonEmpty(newScanString) && !newScanString.equals(scanString)) {
            scanString = newScanString;
            changed = true;
        }

        String newAssignedScanString = other.getAssignedScanString();
        if (StringExtensions.nonEmpty(newAssignedScanString) && !newAssignedScanString.equals(assignedScanString)) {
            setAssignedScanString(newAssignedScanString);
            changed = true;
        }

        String newNote = other.getNote();
        if (StringExtensions.nonEmpty(newNote) && !newNote.equals(note)) {
            note = newNote;
            changed = true;
        }

        Integer newCocType = other.getCOCType();
        if (null != newCocType && !newCocType.equals(cocType)) {
            setCocType(newCocType);
            changed = true;
        }

        if (other.wasScanned() && !wasScanned()) {
            setAsScanned();
            changed = true;
        }

        // Merges by union; ids held only locally are kept. Changed is reported whenever the two
        // sets differ.
        if (!doneQuestionsIds.equals(other.getDoneQuestionIds())) {
            doneQuestionsIds.addAll(other.getDoneQuestionIds());
            changed = true;
        }

        float newWeight = other.getWeight();
        if (newWeight > 0.0f && newWeight != weight) {
            weight = newWeight;
            changed = true;
        }

        float newWidth = other.getWidth();
        if (newWidth > 0.0f && newWidth != width) {
            width = newWidth;
            changed = true;
        }

        float newHeight = other.getHeight();
        if (newHeight > 0.0f && newHeight != height) {
            height = newHeight;
            changed = true;
        }

        float newLength = other.getLength();
        if (newLength > 0.0f && newLength != length) {
            length = newLength;
            changed = true;

        }

        String newSku = other.getSku();
        if (StringExtensions.nonEmpty(newSku) && !newSku.equals(sku)) {
            sku = newSku;
            changed = true;
        }

        BigDecimal newPrice = other.getPrice();
        // compareTo ignores scale, so 0, 0.0 and 0.00 all count as no price. The incoming price is
        // taken as is, without rescaling.
        if (null != newPrice && newPrice.compareTo(NO_PRICE) != 0 && newPrice.compareTo(price) != 0) {
            price = newPrice;
            changed = true;
        }

        HandlingUnits newHandlingUnits = other.getHandlingUnits();
        // Unlike the other fields, a differing null from the other item replaces local handling
        // units.
        if (!Objects.equals(newHandlingUnits, handlingUnits)) {
            handlingUnits = newHandlingUnits;
            changed = true;
        }

        return changed;
    }

    /**
     * Applies supported changes from other inventory to this (Fields like ScanString will be overwritten)
     *
     * @return {@code true} if any fields a modified in the current inventory, otherwise false
     */
    public boolean updateFrom(@NonNull Inventory other) {
        // The same instance is skipped.
        if (other == this) {
            return false;
        }

        boolean changed = updateFields(other);

        // sync quantity and sub-inventory
        if (other.getCurrentQuantity() != getCurrentQuantity()
                || other.getRejectedQuantity() != getRejectedQuantity()
                || other.getOriginalQuantity() != getOriginalQuantity()) {
            quantity = other.getCurrentQuantity();
            quantityBeforeChange = other.getQuantityBeforeChange();
            rejectedQuantity = other.getRejectedQuantity();
            original_quantity = other.getOriginalQuantity();

            Map<Long, InventoryItem> subsMappedById = new HashMap<>();
            for (final InventoryItem item : subInventoriesList) {
                subsMappedById.put(item.getId(), item);
            }

            // Children are matched by id. Remote children with no local match are ignored, and
            // local children absent remotely are kept.
            for (Inventory remoteSub : other.getSubInventory()) {
                InventoryItem subToUpdate = subsMappedById.get(remoteSub.getId());
                if (null != subToUpdate) {
                    subToUpdate.updateFrom(remoteSub);
                }
            }
            changed = true;
        }

        return changed;
    }

    public boolean wasQuantityEdited() {
        // Reports an edit when the accepted amount differs from its snapshot.
        return quantity != quantityBeforeChange;
    }

    @Override
    public boolean wasScanned() {
        return scanned;
    }

    @Override
    public boolean wasScannedOrHasAssignedScan() {
        return wasScanned() || hasAssignedScan();
    }

    @Override
    public int compareTo(@NonNull InventoryItem another) {
        // Ordering looks at id alone, so sorted sets and maps treat two items with the same id as
        // one element regardless of their other fields.
        if (this.id < another.id) {
            return -1;
        }

        if (this.id > another.id) {
            return 1;
        }

        return 0;
    }

    /**
     * The child objects are shared, not copied: the new item's set holds the same child instances
     * as the original's. The done-question ids go into a separate set. Handling units round-trip
     * through their text form, and origin becomes "copy from" plus the original's id.
     */
    public InventoryItem(@NonNull InventoryItem original) {
        this(original.getId(), original.getInventoryId(), original.getTitle(),
                original.getCurrentQuantity(), original.getOriginalQuantity(),
                original.getQuantityBeforeChange(), original.getOriginalQuantityBeforeChange(),
                original.getWayPointId(), original.getTaskId(), original.getParentInventoryId(),
                original.getScanString(), original.isPending(),
                original.getNote(), original.getSubInventory(), original.getCOCType(), original.wasScanned(),
                original.getAssignedScanString(), original.getRejectedQuantity(),
                original.getActionsConfigurationId(), original.getDoneQuestionIds(),
                original.getExternalId(), original.getPrice(), original.getImage(),
                original.getWidth(), original.getHeight(), original.getLength(),
                original.getGroupUUID(), original.getSku(),
                original.getWeight(), original.getHandlingUnits() != null ? original.getHandlingUnits().toString() : null,
                "copy from " + original.id);
        // Because the children are shared, this also rewrites the flags on the original's
        // children.
        setInventoryBehavior(original.isEditingAllowed(), original.mustApprove(), original.isAllowEditOriginalQuantity());
        this.scanned = original.wasScanned();
        // Level is not a constructor argument, so it is copied here; scanned is also set again
        // directly.
        this.level = original.getLevel();
    }

}
