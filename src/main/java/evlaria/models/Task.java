package evlaria.models;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.models.enums.PaymentMethod;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * A task is a data which contains a list of waypoints (logical place on which the driver can do an action, like scan,
 * collect payment, done, cancel, mark as late and late reason).
 */
public interface Task extends TaskComparable {

    /**
     * Task type ids as returned by getTaskTypeId; no type id 1 is declared here, so a null or
     * other value matches none of these constants.
     */
    int TASK_TYPE_ID_PICKUP = 2;
    int TASK_TYPE_ID_RETURN = 3;
    int TASK_TYPE_ID_DROP_OFF = 4;
    int TASK_TYPE_ID_PICKUP_AND_DROP_OFF = 5;

    /**
     * Kept by name so the reasons survive code shrinking; never null, an empty collection means no
     * reasons are offered.
     */
    @Keep
    @NonNull
    Collection<String> getCancelReasons();

    @Nullable
    Waypoint getCurrentWayPoint();

    /**
     * Returned as a primitive, so it stays available even when getCurrentWayPoint returns null.
     */
    long getCurrentWayPointId();

    int getCurrentWayPointIndex();

    @Nullable
    Customer getCustomer();

    @Nullable
    BigDecimal getDeliveryPrice();

    @NonNull
    String getExternalId();

    @Nullable
    Waypoint getFirstWayPoint();

    @Override
    long getId();

    @NonNull
    String getGroupUUID();

    /**
     * Get task inventories.
     *
     * @return the task inventory.
     */
    @NonNull
    Collection<? extends Inventory> getInventory();

    /**
     * Last assigned time, when the task was added to the driver.
     *
     * @return last assigned time in string format.
     */
    @NonNull
    String getLastAssignedTime();

    @Nullable
    Waypoint getLastWayPoint();

    /**
     * The reason the task was marked as late.
     *
     * @return the late reason.
     */
    @NonNull
    String getLateReason();

    /**
     * The amount that is left to be paid.
     *
     * @return left amount to be paid.
     */
    @Nullable
    BigDecimal getLeftToBePaid();

    long getLinkedTaskId();

    @NonNull
    Collection<NoteData> getNotes();

    /**
     * The payment amount that the customer already paid.
     *
     * @return paid amount.
     */
    @Nullable
    BigDecimal getPaidAmount();

    @NonNull
    PaymentMethod getPaymentMethod();

    /**
     * Nullable, so callers must tell an absent pickup/drop-off type apart from any real value
     * before unboxing.
     */
    @Nullable
    Integer getPickupDropOffType();


    @NonNull
    Date getPlannedStart();


    @NonNull
    Collection<Scan> getScans();

    @NonNull
    String getScheduledAt();

    @Nullable
    ServicePlan getServicePlan();

    long getServicePlanId();

    long getStartTime();

    /**
     * Holds one of the Status constants below; compare against those rather than raw numbers.
     */
    int getStatus();

    long getTagId();

    long getTaskConfigurationId();

    /**
     * Nullable boxed id; compare it with the TASK_TYPE_ID constants only after a null check, or
     * unboxing throws.
     */
    @Nullable
    Integer getTaskTypeId();

    @NonNull
    String getTitle();

    /**
     * The total payment amount.
     *
     * @return total amount.
     */
    @Nullable
    BigDecimal getTotalPrice();

    long getUserId();

    /**
     * Returns null when no waypoint of this task has the given id.
     */
    @Nullable
    Waypoint getWayPointById(long id);

    @NonNull
    String getExtendedAddress();

    @NonNull
    List<? extends Waypoint> getWayPoints();

    /**
     * Is the task accepted by the driver.
     *
     * @return true if the task is accepted by the driver.
     */
    boolean isAccepted();

    boolean isAsap();

    /**
     * Is the task available for the driver.
     *
     * @return true is available for the driver.
     */
    boolean isAvailable();

    /**
     * Is the task assigned to the driver but not accepted yet.
     *
     * @return true if the task is assigned to the driver but not accepted yet.
     */
    boolean isAssignedAndNotAccepted();

    /**
     * Is the task is canceled.
     *
     * @return true when the task is canceled.
     */
    boolean isCanceled();

    /**
     * Is the task checked in.
     *
     * @return true iff the task is checked in.
     */
    boolean isCheckedIn();

    /**
     * Is the task done.
     *
     * @return {@code true} if task state is done
     */
    boolean isDone();

    /**
     * Is the task free.
     *
     * @return {@code true} if task is free.
     */
    boolean isFree();

    boolean isFuture();

    boolean isLate();

    boolean isStarted();

    boolean isTipEnabled();

    interface Status {

        /**
         * DEFAULT_STATUS and STATUS_FREE share the value 0, so a task with no status set reads as
         * free.
         */
        int DEFAULT_STATUS = 0;
        int STATUS_FREE = 0;

        /**
         * Negative values are reserved for invalid and late; no status uses 5.
         */
        int STATUS_INVALID = -1;
        int STATUS_LATE = -2;
        int STATUS_ASSIGNED = 1;
        int STATUS_STARTED = 2;
        int STATUS_CHECKED_IN = 3;
        int STATUS_DONE = 4;

        int STATUS_ACCEPTED = 6;
        int STATUS_CANCELED = 7;
        int STATUS_REJECTED = 8;
    }
}
