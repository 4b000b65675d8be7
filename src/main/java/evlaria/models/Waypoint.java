/*
 * Read-only view of one stop inside a task. It exposes the stop's address parts, coordinates, time
 * window and timestamps, contacts and inventories, plus the actions and flags that govern what a
 * driver may do there. Implementations supply every value, and nothing here changes state.
 */
package evlaria.models;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.models.configuration.TaskActionItem;
import evlaria.models.enums.AddressType;

import java.util.Collection;

@Keep
public interface Waypoint {

    String getAddress();

    @NonNull
    AddressType getAddressType();

    String getBorough();

    long getCheckinTime();

    long getCheckoutTime();

    String getCity();

    String getCompanyName();

    @Nullable
    Customer getCustomer();

    long getCustomerId();

    @NonNull
    String getCustomerName();

    /**
     * The six delivery-confirmation getters return ints rather than booleans, so each can carry
     * more than an on/off value.
     */
    int getDeliveryConfirmationCash();

    int getDeliveryConfirmationForm();

    int getDeliveryConfirmationNote();

    int getDeliveryConfirmationPicture();

    int getDeliveryConfirmationScan();

    int getDeliveryConfirmationSignature();

    String getDistrict();

    String getEmail();

    long getEtaTime();

    @NonNull
    String getExtendedAddress();

    @NonNull
    Collection<? extends Customer> getExtraCustomers();

    @NonNull
    Collection<? extends Inventory> getFlattenedInventoryList();

    long getHasToLeaveBy();

    String getHouseNumber();

    long getId();

    @NonNull
    Collection<? extends Inventory> getInventories();

    /**
     * Coordinates are primitive doubles, so a waypoint always reports some latitude and longitude
     * and has no null to mark a missing location.
     */
    double getLat();

    double getLng();

    @NonNull
    String getLocationName();

    @Nullable
    String getName();

    String getPhone();

    @Nullable
    Integer getPickupDropOffOption();

    int getPosition();

    @NonNull
    Collection<TaskActionItem> getRemainingMandatoryActions();

    long getScheduledTime();

    String getSecondLineAddress();

    long getStartedTime();

    String getState();

    int getStatus();

    String getStreet();

    long getTaskId();

    long getTimeWindowEnd();

    long getTimeWindowStart();

    String getTitle();

    @NonNull
    Collection<TaskActionItem> getTopLevelActions();

    @NonNull
    WaypointUiData getUiData();

    String getZipCode();

    boolean hasNotes();

    boolean hasTimeWindow();

    boolean hasValidPhoneToContact();

    boolean isAllowEditingInventory();

    boolean isAllowEditingOriginalQuantity();

    /**
     * These three flags are nullable Booleans, so null is a third state distinct from true and
     * false. Callers unboxing them must check for null first.
     */
    @Nullable
    Boolean isAllowEditingPayment();

    @Nullable
    Boolean isAutoCheckIn();

    @Nullable
    Boolean isAutoCheckout();

    boolean isCheckedIn();

    boolean isCustomerSmsAllowed();

    boolean isDone();

    boolean isFindMe();

    boolean isIgnoreAutoCheckIn();

    boolean isIgnoreAutoCheckout();

    boolean isInventoryCommentAdded();

    boolean isLateToStartForETA();

    boolean isLateToStartForScheduledAt();

    boolean isMustApproveInventory();

    boolean isPaid();

    boolean isSilent();

    boolean isStarted();

    boolean isTipCollected();

    /**
     * These stop types run 0–2 and differ from Task's task type ids (2, 3, 4, 5), so the two sets
     * of numbers cannot be used in place of each other.
     */
    interface Type {
        int PICKUP_TYPE = 0;
        int DROP_OFF_TYPE = 1;
        int PICKUP_AND_DROP_OFF_TYPE = 2;
    }
}
