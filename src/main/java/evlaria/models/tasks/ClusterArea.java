/*
 * Combines waypoints from several tasks into one stop; each entry pairs a task with the id of one
 * of its waypoints. The constructor walks the entries once, collects task and waypoint ids, and
 * folds each task attribute into one value. Shared values are kept, disagreements collapse to 0,
 * null or PaymentMethod.UNKNOWN, flags become true if any task sets them, and prices are summed.
 * Queries such as getClusterStatus, getAddress and getNotes read the live entry list, which
 * onTasksUpdated rewrites in place without recomputing the folded values or id arrays. toTask
 * wraps the cluster in a Task under a negative id taken from a static counter shared by all
 * instances.
 */
package evlaria.models.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.models.Cluster;
import evlaria.models.Customer;
import evlaria.models.InventoryItem;
import evlaria.models.NoteData;
import evlaria.models.Scan;
import evlaria.models.SharedLocation;
import evlaria.models.enums.PaymentMethod;
import evlaria.util.ext.StringExtensions;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

public class ClusterArea implements Cluster {
    /**
     * Start of the synthetic task ids that toTask hands out. Counting down from a negative value
     * keeps them apart from real ids.
     */
    private static final long CLUSTER_TASK_START_INDEX = -11000;
    private static final long CLUSTER_WAYPOINT_START_INDEX = -22000;

    /**
     * Public, static and mutable, so every instance, and any other code, shares and can move this
     * counter.
     */
    public static long CLUSTER_TASK_CURRENT_INDEX = CLUSTER_TASK_START_INDEX;
    public static long CLUSTER_WAYPOINT_CURRENT_INDEX = CLUSTER_WAYPOINT_START_INDEX;

    private final boolean isPickup;
    private final boolean isTipEnabled;
    private final boolean isAsap;
    private final long userId;
    private final long runId;
    /**
     * Holds the value shared by all resolved tasks, 0 when they disagree, and Long.MIN_VALUE when
     * no entry resolved. tagId and servicePlanId follow the same rule.
     */
    private final long taskConfigurationId;
    private final long tagId;
    private final long servicePlanId;
    @Nullable
    private final Integer taskTypeId;
    @Nullable
    private final Integer pickupDropOffOption;

    /**
     * A copy-on-write list, so the loops below iterate over a snapshot and do not throw
     * ConcurrentModificationException while onTasksUpdated rewrites the list.
     */
    private final List<ClusteredWaypoint> clusteredWaypoints;
    /**
     * Sized to the input list, but entries whose waypoint cannot be found are skipped. With three
     * entries and one unresolved, the array becomes {id1, id2, 0}.
     */
    private final long[] taskIds;
    private final long[] waypointIds;

    /**
     * Set to the waypoint of the task with the lowest priority value. On a tie, the earlier entry
     * is kept.
     */
    @NonNull
    private final Waypoint firstWaypoint;
    /**
     * Latitude and longitude of firstWaypoint, or {0, 0} when no entry resolved.
     */
    @NonNull
    private final double[] coordinates;

    @Nullable
    private final Customer customer;
    @Nullable
    private BigDecimal totalPrice;
    @Nullable
    private BigDecimal leftToBePaid;
    @Nullable
    private BigDecimal deliveryPrice;
    @NonNull
    private final PaymentMethod paymentMethod;

    @Deprecated
    public ClusterArea(@NonNull Collection<Task> tasks, boolean isPickup) {
        this(toClusteredWaypoints(tasks, isPickup), isPickup);
    }

    /**
     * For pickups, takes each task's first waypoint; for drop-offs, its last. Tasks lacking that
     * waypoint are left out, and a null collection yields an empty list.
     */
    private static ArrayList<ClusteredWaypoint> toClusteredWaypoints(Collection<Task> tasks, boolean isPickup) {
        Collection<Task> taskSet = tasks != null ? tasks : new ArrayList<Task>();
        ArrayList<ClusteredWaypoint> clusteredWaypoints = new ArrayList<>();

        for (Task task : taskSet) {
            Waypoint waypoint;
            if (isPickup) {
                waypoint = task.getFirstWayPoint();
            } else {
                waypoint = task.getLastWayPoint();
            }

            if (waypoint != null)
                clusteredWaypoints.add(new ClusteredWaypoint(task, waypoint.getId()));
        }

        return clusteredWaypoints;
    }

    /**
     * Treats null as "no price" rather than zero. null + 5 gives 5, and null + null stays null, so
     * the cluster has no price only when no task had one.
     */
    @Nullable
    public final BigDecimal sumPrices(@Nullable BigDecimal total, @Nullable BigDecimal additional) {
        if (total == null) {
            return additional;
        } else if (additional == null) {
            return total;
        } else {
            return additional.add(total);
        }
    }

    /**
     * Copies the input into its own list, so later changes to waypointList do not reach this
     * cluster.
     */
    public ClusterArea(@NonNull List<ClusteredWaypoint> waypointList, boolean isPickup) {
        this.isPickup = isPickup;
        this.clusteredWaypoints = new CopyOnWriteArrayList<>(waypointList);
        int taskNum = waypointList.size();
        taskIds = new long[taskNum];
        waypointIds = new long[taskNum];

        /* aggregated task attributes */
        long taskConfigurationId = Long.MIN_VALUE;
        // userId and runId are overwritten on every resolved entry, so they end up holding the
        // values of the last resolved task, or 0 if none resolved.
        long userId = 0;
        long runId = 0;
        // Long.MIN_VALUE means "no task seen yet". After the first task the variable holds that
        // task's value, and it drops to 0 once another task differs: tags 5, 5, 7 give 0.
        long tagId = Long.MIN_VALUE;
        long servicePlanId = Long.MIN_VALUE;
        // Integer.MIN_VALUE is the "not seen yet" mark for both Integer aggregates. A mismatch
        // sets them to null, and the null checks below then keep them null for the rest of the
        // loop.
        Integer taskTypeId = Integer.MIN_VALUE;
        Integer pickupDropOffOption = taskTypeId;
        Customer customer = null;
        // Stays true until two different non-null customers are seen; after that the folded
        // customer stays null.
        boolean isCommonCustomer = true;
        boolean tipEnabled = false;
        boolean isAsap = false;
        PaymentMethod paymentMethod = null;
        BigDecimal totalPrice = null;
        BigDecimal leftToBePaid = null;
        BigDecimal deliveryPrice = null;
        /* END aggregated task attributes */
        Waypoint selectedWaypoint = null;
        long minPriority = Long.MAX_VALUE;
        int i = 0;

        /*
         * Calculate the common properties of the tasks. Task and waypoint ids are collected into arrays.
         */
        Iterator<ClusteredWaypoint> clusteredWaypointIterator = clusteredWaypoints.iterator();

        while (clusteredWaypointIterator.hasNext()) {
            ClusteredWaypoint clusteredWaypoint = clusteredWaypointIterator.next();
            Task task = clusteredWaypoint.getTask();
            long waypointId = clusteredWaypoint.getWaypointId();
            Waypoint waypoint = task.getWayPointById(waypointId);

            // Entries whose task no longer has the waypoint are skipped without advancing i, so
            // later ids shift forward and the unused tail of both arrays stays 0.
            if (waypoint == null)
                continue;

            taskIds[i] = task.getId();
            waypointIds[i] = waypointId;
            userId = task.getUserId();
            runId = task.getRunId();

            if (selectedWaypoint == null)
                selectedWaypoint = waypoint;

            // Starts at Long.MAX_VALUE, so the first task normally wins. The strict less-than
            // keeps the earlier entry on a tie. Priorities 3, 1, 1 select the second entry.
            if (task.getPriority() < minPriority) {
                minPriority = task.getPriority();
                selectedWaypoint = clusteredWaypoint.getWaypoint();
            }

            if (taskConfigurationId == Long.MIN_VALUE) {
                taskConfigurationId = task.getTaskConfigurationId();
            } else if (taskConfigurationId != task.getTaskConfigurationId()) {
                taskConfigurationId = 0;
            }

            if (tagId == Long.MIN_VALUE) {
                tagId = task.getTagId();
            } else if (tagId != task.getTagId()) {
                tagId = 0;
            }

            if (servicePlanId == Long.MIN_VALUE) {
                servicePlanId = task.getServicePlanId();
            } else if (servicePlanId != task.getServicePlanId()) {
                servicePlanId = 0;
            }

            if (pickupDropOffOption != null) {
                if (pickupDropOffOption == Integer.MIN_VALUE) {
                    pickupDropOffOption = task.getPickupDropOffType();
                } else if (!pickupDropOffOption.equals(task.getPickupDropOffType())) {
                    pickupDropOffOption = null;
                }
            }

            if (taskTypeId != null) {
                if (taskTypeId == Integer.MIN_VALUE) {
                    taskTypeId = task.getTaskTypeId();
                } else if (!taskTypeId.equals(task.getTaskTypeId())) {
                    taskTypeId = null;
                }
            }

            // The waypoint's own customer takes precedence; the task's customer is used only when
            // the waypoint has none.
            Customer currentTaskCustomer = waypoint.getCustomer();

            if (currentTaskCustomer == null) {
                currentTaskCustomer = task.getCustomer();
            }

            // Folds customers across entries. An entry without a customer keeps the previous
            // result, so A, none, A gives A, while A, B, A gives null. The else branch carries the
            // previous value forward, which keeps the result null once customers have differed.
            if (isCommonCustomer && currentTaskCustomer != null) {
                if (customer != null) {
                    if (!customer.equals(currentTaskCustomer)) {
                        isCommonCustomer = false;
                        currentTaskCustomer = null;
                    } else {
                        currentTaskCustomer = customer;
                    }
                }
            } else {
                currentTaskCustomer = customer;
            }

            // A null result is replaced by the next task's method. Any later mismatch sets
            // UNKNOWN, and UNKNOWN never matches a real method afterwards, so it sticks.
            if (paymentMethod == null) {
                paymentMethod = task.getPaymentMethod();
            } else if (!paymentMethod.equals(task.getPaymentMethod())) {
                paymentMethod = PaymentMethod.UNKNOWN;
            }

            // Flags are ORed: a single tip-enabled or ASAP task marks the whole cluster.
            if (task.isTipEnabled())
                tipEnabled = true;

            if (task.isAsap()) {
                isAsap = true;
            }

            // Prices accumulate through sumPrices, so tasks without a price are skipped instead of
            // being counted as zero.
            totalPrice = sumPrices(task.getTotalPrice(), totalPrice);
            leftToBePaid = sumPrices(task.getLeftToBePaid(), leftToBePaid);
            deliveryPrice = sumPrices(task.getDeliveryPrice(), deliveryPrice);
            customer = currentTaskCustomer;
            i++;
        }

        this.isTipEnabled = tipEnabled;
        this.isAsap = isAsap;
        this.userId = userId;
        this.runId = runId;
        this.taskConfigurationId = taskConfigurationId;
        this.tagId = tagId;
        this.servicePlanId = servicePlanId;
        this.taskTypeId = taskTypeId;
        this.pickupDropOffOption = pickupDropOffOption;
        this.customer = customer;
        this.totalPrice = totalPrice;
        this.leftToBePaid = leftToBePaid;
        this.deliveryPrice = deliveryPrice;
        this.paymentMethod = paymentMethod;
        this.firstWaypoint = selectedWaypoint;

        this.coordinates = new double[]{
            selectedWaypoint == null ? 0 : selectedWaypoint.getLat(),
            selectedWaypoint == null ? 0 : selectedWaypoint.getLng()
        };
    }

    /**
     * Looks for the id in each entry's task, in list order. It returns areAllInventoriesRejected
     * of the first waypoint found, or false when no task has that id.
     */
    public boolean isWaypointCheckedIn(long waypointId) {
        for (ClusteredWaypoint cw : clusteredWaypoints) {
            Waypoint clusteredWaypoint = cw.getTask().getWayPointById(waypointId);

            if (clusteredWaypoint != null)
                return clusteredWaypoint.areAllInventoriesRejected();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals, plus coordinates. It reads mutable state (the entry
        // list and the prices), so the value changes after onTasksUpdated or setNewPrice.
        int result = isPickup ? 1 : 0;
        result = 31 * result + (isTipEnabled ? 1 : 0);
        result = 31 * result + (isAsap ? 1 : 0);
        result = 31 * result + (int) (userId ^ (userId >>> 32));
        result = 31 * result + (int) (runId ^ (runId >>> 32));
        result = 31 * result + (int) (taskConfigurationId ^ (taskConfigurationId >>> 32));
        result = 31 * result + (int) (tagId ^ (tagId >>> 32));
        result = 31 * result + (int) (servicePlanId ^ (servicePlanId >>> 32));
        result = 31 * result + (pickupDropOffOption != null ? pickupDropOffOption.hashCode() : 0);
        result = 31 * result + (taskTypeId != null ? taskTypeId.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(taskIds);
        result = 31 * result + Arrays.hashCode(waypointIds);
        result = 31 * result + Arrays.hashCode(coordinates);
        result = 31 * result + clusteredWaypoints.hashCode();
        result = 31 * result + (customer != null ? customer.hashCode() : 0);
        result = 31 * result + (totalPrice != null ? totalPrice.hashCode() : 0);
        result = 31 * result + (leftToBePaid != null ? leftToBePaid.hashCode() : 0);
        result = 31 * result + (deliveryPrice != null ? deliveryPrice.hashCode() : 0);
        result = 31 * result + (paymentMethod != null ? paymentMethod.hashCode() : 0);
        return result;
    }

    /**
     * Returns one name per current entry, in list order. An empty string stands in when the
     * waypoint or its customer is missing.
     */
    @NonNull
    public String[] getWayPointNames() {
        String[] names = new String[clusteredWaypoints.size()];

        int c = 0;
        for (ClusteredWaypoint clusteredWaypoint : clusteredWaypoints) {
            Waypoint waypoint = clusteredWaypoint.getWaypoint();
            Customer wpCustomer = waypoint != null ? waypoint.getCustomer() : null;
            names[c++] = wpCustomer != null ? wpCustomer.getName() : "";
        }

        return names;
    }

    @NonNull
    public double[] getCoordinates() {
        return coordinates;
    }

    public long getServicePlanId() {
        return servicePlanId;
    }

    /**
     * Returns checked-in when every present waypoint is checked in, which includes an empty list.
     * Otherwise it returns started when every present waypoint is started, and accepted in all
     * other cases. Null waypoints are ignored by both checks.
     */
    public int getClusterStatus() {
        boolean isFinished = true;

        for (ClusteredWaypoint clusteredWaypoint : clusteredWaypoints) {
            Waypoint waypoint = clusteredWaypoint.getWaypoint();

            if (waypoint != null && !waypoint.isCheckedIn()) {
                isFinished = false;
                break;
            }
        }

        if (isFinished)
            return Task.Status.STATUS_CHECKED_IN;

        boolean allStarted = true;

        for (ClusteredWaypoint clusteredWaypoint : clusteredWaypoints) {
            Waypoint waypoint = clusteredWaypoint.getWaypoint();
            if (waypoint != null && !waypoint.isStarted()) {
                allStarted = false;
                break;
            }
        }

        if (allStarted)
            return Task.Status.STATUS_STARTED;
        else
            return Task.Status.STATUS_ACCEPTED;
    }

    /**
     * Compares every folded field, both id arrays and the live entry list. Coordinates and
     * firstWaypoint are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        ClusterArea that = (ClusterArea) o;

        if (isPickup != that.isPickup)
            return false;

        if (isTipEnabled != that.isTipEnabled)
            return false;

        if (isAsap != that.isAsap)
            return false;

        if (userId != that.userId)
            return false;

        if (runId != that.runId)
            return false;

        if (taskConfigurationId != that.taskConfigurationId)
            return false;

        if (tagId != that.tagId)
            return false;

        if (servicePlanId != that.servicePlanId)
            return false;

        if (pickupDropOffOption != null ? !pickupDropOffOption.equals(that.pickupDropOffOption) : that.pickupDropOffOption != null)
            return false;

        if (taskTypeId != null ? !taskTypeId.equals(that.taskTypeId) : that.taskTypeId != null)
            return false;

        if (!Arrays.equals(taskIds, that.taskIds))
            return false;

        if (!Arrays.equals(waypointIds, that.waypointIds))
            return false;

        if (!clusteredWaypoints.equals(that.clusteredWaypoints))
            return false;

        if (customer != null ? !customer.equals(that.customer) : that.customer != null)
            return false;

        if (totalPrice != null ? !totalPrice.equals(that.totalPrice) : that.totalPrice != null)
            return false;

        if (leftToBePaid != null ? !leftToBePaid.equals(that.leftToBePaid) : that.leftToBePaid != null)
            return false;

        if (deliveryPrice != null ? !deliveryPrice.equals(that.deliveryPrice) : that.deliveryPrice != null)
            return false;

        return paymentMethod == that.paymentMethod;
    }

    @NonNull
    @Override
    public Waypoint[] getWayPoints() {
        // Sized to the full entry list while null waypoints are skipped, so any skipped slots
        // remain null at the end of the array.
        Waypoint[] waypoints = new Waypoint[clusteredWaypoints.size()];

        int c = 0;
        for (ClusteredWaypoint clusteredWaypoint : clusteredWaypoints) {
            Waypoint waypoint = clusteredWaypoint.getWaypoint();
            if (waypoint != null) {
                waypoints[c++] = waypoint;
            }
        }

        return waypoints;
    }

    /**
     * Returns the extended address of the first waypoint that is not done and has a non-empty
     * address. The fixed fallback text is used when none qualifies, including for an empty list.
     */
    @NonNull
    public String getAddress() {
        for (ClusteredWaypoint clusteredWaypoint : clusteredWaypoints) {
            Waypoint waypoint = clusteredWaypoint.getWaypoint();
            String address = waypoint != null ? waypoint.getExtendedAddress() : null;

            if (waypoint != null && !waypoint.isDone() && !StringExtensions.isNullOrEmpty(address)) {
                return address;
            }
        }

        return "Unavailable address";
    }

    @Nullable
    public Customer getCustomer() {
        return customer;
    }

    @Nullable
    public BigDecimal getDeliveryPrice() {
        return deliveryPrice;
    }

    @NonNull
    public Waypoint getFirstWaypoint() {
        return firstWaypoint;
    }

    /**
     * For a pickup cluster, keeps items that are pending; for a drop-off cluster, keeps items that
     * are not pending.
     */
    @NonNull
    public List<InventoryItem> getInventoryItems() {
        List<InventoryItem> inventoryItems = new ArrayList<>();

        for (ClusteredWaypoint clusteredWaypoint : clusteredWaypoints) {
            Waypoint waypoint = clusteredWaypoint.getWaypoint();
            if (waypoint == null)
                continue;

            for (InventoryItem inventoryItem : waypoint.getInventories()) {
                if (isPickup == inventoryItem.isPending()) {
                    inventoryItems.add(inventoryItem);
                }
            }
        }

        return inventoryItems;
    }

    /**
     * Uses the same pickup/pending filter as getInventoryItems but reads each waypoint's flattened
     * inventory list.
     */
    @NonNull
    public List<InventoryItem> getPendingInventoryItems() {
        List<InventoryItem> inventoryItems = new ArrayList<>();

        for (ClusteredWaypoint clusteredWaypoint : clusteredWaypoints) {
            Waypoint waypoint = clusteredWaypoint.getWaypoint();
            if (waypoint == null)
                continue;

            for (InventoryItem inventoryItem : waypoint.getFlattenedInventoryList()) {
                if (isPickup == inventoryItem.isPending()) {
                    inventoryItems.add(inventoryItem);
                }
            }
        }

        return inventoryItems;
    }

    @Nullable
    public BigDecimal getLeftToBePaid() {
        return leftToBePaid;
    }

    @Nullable
    public Integer getPickupDropOffOption() {
        return pickupDropOffOption;
    }

    /**
     * Returns the internal array itself, so a caller writing into it changes this cluster's ids
     * and its equals and hashCode. The ids reflect construction time, not later updates.
     */
    @NonNull
    public long[] getTaskIds() {
        return taskIds;
    }

    @Nullable
    public Integer getTaskTypeId() {
        return taskTypeId;
    }

    @Nullable
    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    public long getUserId() {
        return userId;
    }

    public long getRunId() {
        return runId;
    }

    public long getTaskConfigurationId() {
        return taskConfigurationId;
    }

    public long getTagId() {
        return tagId;
    }

    /**
     * Checks the live entry list, so after onTasksUpdated its answer can differ from the contents
     * of getTaskIds.
     */
    public boolean containsTask(long taskId) {
        return clusteredWaypoints.stream().anyMatch(t -> t.getTask().getId() == taskId);
    }

    public boolean hasInventoryWithApprovalRequired() {
        for (ClusteredWaypoint cw : clusteredWaypoints) {
            Waypoint waypoint = cw.getWaypoint();
            if (waypoint == null) continue;

            if (waypoint.isMustApproveInventory())
                return true;
        }
        return false;
    }

    /**
     * Merges the notes of every clustered waypoint into one collection.
     */
    @NonNull
    public Collection<NoteData> getNotes() {
        ArrayList<NoteData> notes = new ArrayList<>();

        for (ClusteredWaypoint cw : clusteredWaypoints) {
            Waypoint waypoint = cw.getWaypoint();
            if (waypoint != null)
                notes.addAll(waypoint.getNotes());
        }

        return notes;
    }

    /**
     * Earliest start time across current tasks; an empty list yields Long.MAX_VALUE.
     */
    public long getStartedTime() {
        long startTime = Long.MAX_VALUE;
        for (ClusteredWaypoint clusteredWaypoint : clusteredWaypoints) {
            startTime = Math.min(startTime, clusteredWaypoint.getTask().getStartTime());
        }
        return startTime;
    }

    /**
     * Concatenates each entry's task scans; a task present in two entries contributes its scans
     * twice.
     */
    @NonNull
    public Collection<Scan> getScans() {
        ArrayList<Scan> scans = new ArrayList<>();

        for (ClusteredWaypoint cw : clusteredWaypoints) {
            scans.addAll(cw.getTask().getScans());
        }

        return scans;
    }

    /**
     * Concatenates in the same way as getScans, so a task present in two entries also contributes
     * its shared locations twice.
     */
    @NonNull
    public Collection<SharedLocation> getSharedLocations() {
        ArrayList<SharedLocation> sharedLocations = new ArrayList<>();

        for (ClusteredWaypoint cw : clusteredWaypoints) {
            sharedLocations.addAll(cw.getTask().getSharedLocations());
        }

        return sharedLocations;
    }

    /**
     * Rebuilds the entry list from the given tasks. An entry stays only if its task is in the map,
     * still has the waypoint, the waypoint is not done, and the task is available; everything else
     * is dropped. Folded fields, ids, prices and coordinates keep their constructor values.
     */
    public void onTasksUpdated(@NotNull final Map<Long, ? extends Task> updatedTasks) {
        List<ClusteredWaypoint> updatedUnfinishedWaypoints = new ArrayList<>();

        for (ClusteredWaypoint cw : clusteredWaypoints) {
            Task existingTask = cw.getTask();
            long waypointId = cw.getWaypointId();
            Task updatedTask = updatedTasks.get(existingTask.getId());
            Waypoint updatedWaypoint = updatedTask == null ? null : updatedTask.getWayPointById(waypointId);

            if (updatedWaypoint != null && !updatedWaypoint.isDone() && updatedTask.isAvailable()) {
                updatedUnfinishedWaypoints.add(new ClusteredWaypoint(updatedTask, updatedWaypoint.getId()));
            }
        }

        //replace the waypoints list with the updated, unfinished ones
        clusteredWaypoints.clear();
        clusteredWaypoints.addAll(updatedUnfinishedWaypoints);
    }

    /**
     * Replaces the summed prices directly; null is accepted and is treated as "no price" like
     * elsewhere in the class.
     */
    public void setNewPrice(@Nullable BigDecimal totalPrice,
                            @Nullable BigDecimal deliveryPrice,
                            @Nullable BigDecimal leftToBePaid) {
        this.totalPrice = totalPrice;
        this.deliveryPrice = deliveryPrice;
        this.leftToBePaid = leftToBePaid;
    }

    /**
     * Updates only tasks whose current waypoint is the clustered one; tasks positioned on another
     * waypoint keep their status.
     */
    public void setStatus(int status) {
        for (ClusteredWaypoint clusteredWaypoint : clusteredWaypoints) {
            Task task = clusteredWaypoint.getTask();
            long waypointId = clusteredWaypoint.getWaypointId();
            long currentWaypointId = task.getCurrentWayPointId();

            if (currentWaypointId == waypointId) {
                task.setStatus(status);
            }
        }
    }

    public Task toTask() {
        // The post-decrement hands out the current value and then lowers it: the first call uses
        // -11000, the next -11001.
        return new Task(CLUSTER_TASK_CURRENT_INDEX--, this);
    }

    @Override
    public boolean isPickup() {return isPickup;}

    public boolean isAsap() {return isAsap;}

    @NonNull
    public PaymentMethod getPaymentMethod() {return paymentMethod;}

    public boolean isTipEnabled() {return isTipEnabled;}

    /**
     * Returns true when every present waypoint is done, and also for an empty list.
     */
    public boolean isDone() {
        for (ClusteredWaypoint clusteredWaypoint : clusteredWaypoints) {
            Waypoint waypoint = clusteredWaypoint.getWaypoint();
            if (waypoint != null && !waypoint.isDone())
                return false;
        }

        return true;
    }

    /**
     * Searches all waypoints of each task, not only the clustered one. The first match in list
     * order wins.
     */
    @Nullable
    public Waypoint getWayPointById(long id) {
        for (ClusteredWaypoint clusteredWaypoint : clusteredWaypoints) {
            Task task = clusteredWaypoint.getTask();
            Waypoint waypoint = task.getWayPointById(id);

            if (waypoint != null)
                return waypoint;
        }

        return null;
    }

    @NonNull
    public long[] getWayPointIds() {
        return waypointIds;
    }

    /**
     * Recomputed from the live list, unlike firstWaypoint; an empty list yields Long.MAX_VALUE.
     */
    public long getPriority() {
        long minPriority = Long.MAX_VALUE;

        for (ClusteredWaypoint cw : clusteredWaypoints) {
            Task task = cw.getTask();

            if (task.getPriority() < minPriority) {
                minPriority = task.getPriority();
            }
        }

        return minPriority;
    }
}
