/*
 * Declares the read-only contract for an inventory entry that can nest other entries, carrying
 * quantities, money amounts, dimensions, scan data and approval state. It extends Serializable, so
 * implementations and the objects they hold must be serializable to travel with it.
 */
package evlaria.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.models.inventory.HandlingUnits;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Set;

public interface Inventory extends Serializable {

    boolean allSubInventoriesFullyApplied();

    boolean belongsToWayPoint();

    @NonNull
    List<? extends Inventory> flatten();

    long getActionsConfigurationId();

    @Nullable
    String getAssignedScanString();

    /**
     * A nullable boxed Integer, so a missing COC type is null rather than a sentinel int.
     */
    @Nullable
    Integer getCOCType();

    /**
     * Money values use BigDecimal and are declared non-null, so callers can do arithmetic without
     * null checks or binary floating-point rounding.
     */
    @NonNull
    BigDecimal getCost();

    int getCurrentQuantity();

    @NonNull
    Set<Long> getDoneQuestionIds();

    @NonNull
    String getExternalId();

    @NonNull
    String getGroupUUID();

    @Nullable
    HandlingUnits getHandlingUnits();

    float getHeight();

    long getId();

    @Nullable
    String getImage();

    long getInventoryId();

    float getLength();

    int getLevel();

    @Nullable
    String getName();

    @NonNull
    String getNote();

    int getOriginalQuantity();

    int getOriginalQuantityBeforeChange();

    long getParentInventoryId();

    @NonNull
    BigDecimal getPrice();

    @NonNull
    BigDecimal getPricingOnRejection();

    int getQuantityBeforeChange();

    int getRejectedQuantity();

    int getRemainingQuantity();

    int getRemainingSubItemsCount();

    @NonNull
    String getScanString();

    @NonNull
    String getSku();

    /**
     * Declared non-null, yet InventoryItemFinder still checks hasSubInventory before recursing
     * into it.
     */
    @NonNull
    List<? extends Inventory> getSubInventory();

    int getSubItemsCount();

    int getTargetQuantity();

    long getTaskId();

    String getTitle();

    long getWayPointId();

    float getWeight();

    float getWidth();

    boolean hasActions();

    boolean hasAnyAppliedQty();

    boolean hasAssignedScan();

    boolean hasGroupUUID();

    boolean hasImage();

    boolean hasRemainingQty();

    boolean hasSubInventory();

    boolean isDropOffInventoryRejectedByPickupItem();

    boolean isFullyAccepted();

    boolean isFullyApplied();

    boolean isFullyRejected();

    boolean isPartiallyAccepted();

    boolean isPending();

    boolean isQuestionDone(long questionId);

    boolean isRoot();

    boolean isScannable();

    boolean mustApprove();

    boolean wasScanned();

    boolean wasScannedOrHasAssignedScan();
}
