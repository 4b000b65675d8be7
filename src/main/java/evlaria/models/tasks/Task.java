/*
 * Models a task as an ordered list of waypoints that carry inventory, notes, scans and done
 * questions, together with task-level status, prices, customer and links to neighbouring tasks.
 * Every constructor, including the JSON one, ends in one full constructor. That constructor
 * applies the task status to the waypoints to choose the current waypoint, then attaches scans,
 * notes and inventory in that order so inventory can be matched against scans. Status moves are
 * routed through updateStateToStatus to accept, start, checkIn, cancel, reject or setStatus, while
 * checkout moves currentWayPoint along the list and finishes the task after the last waypoint.
 * updateTaskIfItWasChanged merges a JSON update into the live object, carries locally collected
 * answers, tips and scans across the replaced waypoints, and reports the result through a
 * listener. When a ClusterArea is given, the waypoints collapse into one merged waypoint, and
 * status, done state, prices and priority are read from the cluster.
 */
package evlaria.models.tasks;

import android.content.ContentValues;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import evlaria.content.inventory.InventoryItemMatcher;
import evlaria.driver.model.result.TaskStartResult;
import evlaria.logging.BringgLog;
import evlaria.models.Customer;
import evlaria.models.DoneQuestion;
import evlaria.models.InventoryItem;
import evlaria.models.NoteData;
import evlaria.models.Scan;
import evlaria.models.ServicePlan;
import evlaria.models.SharedLocation;
import evlaria.models.builder.NoteBuilder;
import evlaria.models.configuration.TaskActionItem;
import evlaria.models.enums.PaymentMethod;
import evlaria.models.parsers.ScansParser;
import evlaria.models.parsers.SharedLocationsParser;
import evlaria.models.parsers.TaskActionsParser;
import evlaria.util.ContentValues_extKt;
import evlaria.util.TimeUtil;
import evlaria.util.Utils;
import evlaria.util.ext.JSONObjectExtensions;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model of a task together with its waypoints, inventories, scans and notes
 */
public class Task implements evlaria.models.Task, LinkedTask {

    /**
     * Tag passed to every log call in this class so its messages can be filtered together.
     */
    private static final String TAG = "Task";

    /**
     * JSON keys read by the JSON constructor and by updateTaskIfItWasChanged; the public ones are
     * also reachable from outside the class.
     */
    private static final String PARAM_NAME_RUN_ID = "run_id";
    public static final String PARAM_NAME_TASK_TYPE_ID = "task_type_id";
    public static final String PARAM_NAME_GROUP_LEADER_ID = "group_leader_id";
    public static final String PARAM_NAME_TASK_CONFIGURATION_ID = "task_configuration_id";
    public static final String PARAM_NAME_TAG_ID = "tag_id";
    /**
     * Position passed to getWayPointByPosition in getPickupDropOffType; for a task without a
     * cluster, the waypoint found there supplies the pickup/drop-off option.
     */
    public static final int WAY_POINT_POSITION_FOR_PICKUP_DROP_OFF_TYPE = 2;
    private static final String PARAM_NAME_LINKED_TASK_ID = "linked_task_id";
    private static final String PARAM_NAME_GROUP_UUID = "group_uuid";
    private static final String PARAM_NAME_ACTIONS = "action_data";
    private static final String PARAM_LAST_ASSIGNED_TIME = "last_assigned_time";

    /**
     * Used by the JSON constructor in two cases: when tip_driver_enabled is absent or JSON null,
     * and as the optBoolean fallback when the value is not a boolean.
     */
    private static final boolean DEFAULT_TIP_ENABLED = false;
    private static final boolean CHECKOUT_FUTURE_ADVANCES_CURRENT = true;

    private final long id;
    private long runId;
    private final long userId;
    private long priority;
    /**
     * Raw task status. While the task is available and has a ClusterArea, getStatus reports the
     * cluster's status instead, so read through getStatus wherever cluster tasks matter.
     */
    private int status;
    /**
     * Milliseconds at which the task was started. setStatus clears it on accepted or free and
     * stamps the current time on the first move to started.
     */
    private long startedTime;
    /**
     * Zero until set; getEndTime fills it lazily from the last waypoint's checkout time once the
     * task is done.
     */
    private long endTime;
    private final boolean tipEnabled;
    /**
     * Title and external id can be overwritten by updateTaskIfItWasChanged, but only with
     * non-empty values.
     */
    private String title;
    private String externalId;
    private final boolean asap;
    private final boolean isBroadcast;
    @NonNull
    private final PaymentMethod paymentMethod;
    /**
     * The three price fields are kept at scale 2 by their setters. For cluster tasks the getters
     * read the ClusterArea instead, so these fields are only reported when there is no cluster.
     */
    @Nullable
    private BigDecimal totalPrice;
    @Nullable
    private BigDecimal leftToBePaid;
    @Nullable
    private BigDecimal deliveryPrice;
    /**
     * The waypoint being worked on. It is null once the task is done, canceled or rejected, or
     * when no undone waypoint is left. isStarted, isCheckedIn, isLate and the planned-time getters
     * all read it, so clearing it changes what they report.
     */
    @Nullable
    private Waypoint currentWayPoint;
    private String lateReason;
    @Nullable
    private Customer customer;
    /**
     * Filled by the constructor and by parseNotes; addNote relies on HashSet.add returning false
     * to turn away a repeated id.
     */
    @NonNull
    private final HashSet<Long> noteIds = new HashSet<>(); //IDs of notes already added, used to prevent duplicates
    /**
     * Ordered waypoint list. The constructor, addWayPoint, checkout and setStatus each choose the
     * current waypoint by scanning it for the first waypoint that is not done, so the order
     * matters.
     */
    @NonNull
    private final WayPointCollection wayPoints;
    /**
     * Null when the type is unknown; linkTask then does nothing, and the warehouse and customer
     * checks return false.
     */
    @Nullable
    private Integer taskTypeId;
    private long tagId;
    /**
     * A LinkedHashSet keeps insertion order and ignores a scan equal to one already held under
     * Scan's own equality. getScans hands out an unmodifiable copy, never this set.
     */
    @NonNull
    private final Collection<Scan> scansList = new LinkedHashSet<>();
    private long taskConfigurationId;
    private final String groupUUID;
    private final long linkedTaskId;
    /**
     * Compared in equals and hashCode and written to the database, but never changed after
     * construction.
     */
    private final String lastAssignedTime;
    /**
     * The chain references are set from outside through the LinkedTask setters; linkTask only
     * derives prevTaskId and nextTaskId from linkedTaskId.
     */
    @Nullable
    private LinkedTask headTask;
    @Nullable
    private LinkedTask prevTask;
    /**
     * Zero means no link in that direction. isHead, isLinkedTask and hasNext test these ids rather
     * than the object references.
     */
    private long prevTaskId = 0;
    @Nullable
    private LinkedTask nextTask;
    private long nextTaskId = 0;
    /**
     * Null until setCancelReasons is called; getCancelReasons substitutes an empty list until
     * then.
     */
    @Nullable
    private Collection<String> cancelReasons;

    /**
     * Set only through setServicePlan. hasServicePlan and equals use servicePlanId from the
     * constructor, not this object.
     */
    @Nullable
    private ServicePlan servicePlan;
    private final long servicePlanId;

    /**
     * Kept as passed; serializeToDB writes them back out as JSON text. The cluster constructor
     * passes an empty list.
     */
    @NonNull
    private final Collection<TaskActionItem> actions;

    /**
     * Set from outside through setFuture; getStartTaskResult refuses to start a task while it is
     * true.
     */
    private boolean future;
    private boolean isNew;

    /**
     * A non-null value makes this a cluster task: the waypoints are merged into one, and status,
     * done state, prices and priority come from the cluster.
     */
    @Nullable
    private final ClusterArea clusterArea;
    /**
     * Copied from the cluster at construction and false when there is no cluster.
     */
    private final boolean isPickUp;

    /**
     * The constructor copies the caller's elements into this list, so later adds or removals on
     * the caller's collection do not reach the task; getSharedLocations returns this list itself.
     */
    @NonNull
    private final List<SharedLocation> sharedLocations = new LinkedList<>();


    /**
     * Same as the full constructor with no cluster area, so the task keeps its own waypoints and
     * its own price, status and priority values.
     */
    public Task(long id, @NonNull String externalId, @NonNull String title,
                int status, long activeWayPointId, long startedTime,
                long priority,
                @Nullable BigDecimal totalPrice,
                @Nullable BigDecimal leftToBePaid,
                @Nullable BigDecimal deliveryPrice,
                @NonNull PaymentMethod paymentMethod, boolean tipEnabled, boolean asap, boolean isBroadcast,
                long userId,
                @Nullable Integer taskTypeId,
                long tagId, long runId, @NonNull String groupUUID,
                @NonNull String lateReason, long taskConfigurationId,
                long linkedTaskId, @NonNull String lastAssignedTime, long servicePlanId,
                @NonNull WayPointCollection wayPoints, @Nullable Customer customer,
                @NonNull Collection<TaskActionItem> actions, @NonNull Collection<NoteData> notes,
                @NonNull Collection<Scan> scans, @NonNull Collection<InventoryItem> inventories,
                @NonNull Collection<SharedLocation> sharedLocations) {

        this(id, externalId, title, status, activeWayPointId, startedTime, priority,
                totalPrice, leftToBePaid, deliveryPrice, paymentMethod, tipEnabled,
                asap, isBroadcast, userId, taskTypeId, tagId, runId,
                groupUUID, lateReason, taskConfigurationId, linkedTaskId,
                lastAssignedTime, servicePlanId, wayPoints, customer, actions,
                notes, scans, inventories, sharedLocations, null);
    }

    /**
     * Full constructor in which every other constructor ends. Plain fields are set first. The
     * waypoints are then fixed up (merged for clusters) and their statuses applied. Only after
     * that are scans, notes, inventory and done questions attached, because each of those steps
     * looks waypoints up in the final list.
     */
    public Task(
                long id,
                @NonNull String externalId,
                @NonNull String title,
                int status,
                long activeWayPointId,
                long startedTime,
                long priority,
                @Nullable BigDecimal totalPrice,
                @Nullable BigDecimal leftToBePaid,
                @Nullable BigDecimal deliveryPrice,
                @NonNull PaymentMethod paymentMethod,
                boolean tipEnabled,
                boolean asap,
                boolean isBroadcast,
                long userId,
                @Nullable Integer taskTypeId,
                long tagId,
                long runId,
                @NonNull String groupUUID,
                @NonNull String lateReason,
                long taskConfigurationId,
                long linkedTaskId,
                @NonNull String lastAssignedTime,
                long servicePlanId,
                @NonNull WayPointCollection wayPoints,
                @Nullable Customer customer,
                @NonNull Collection<TaskActionItem> actions,
                @NonNull Collection<NoteData> notes,
                @NonNull Collection<Scan> scans,
                @NonNull Collection<InventoryItem> inventories,
                @NonNull Collection<SharedLocation> sharedLocations,
                @Nullable ClusterArea clusterArea) {

        this.id = id;
        this.priority = priority;
        this.status = status;
        this.externalId = externalId;
        this.title = title;
        this.startedTime = startedTime;
        this.isBroadcast = isBroadcast;
        // clusterArea is still null at this point, so setNewPrice only rounds and stores the
        // task's own prices and does not pass them to the cluster.
        this.setNewPrice(totalPrice, deliveryPrice, leftToBePaid);
        this.asap = asap;
        this.paymentMethod = paymentMethod;
        this.userId = userId;
        this.linkedTaskId = linkedTaskId;
        this.lastAssignedTime = lastAssignedTime;
        this.tipEnabled = tipEnabled;
        this.taskTypeId = taskTypeId;
        this.tagId = tagId;
        this.groupUUID = groupUUID;
        this.lateReason = lateReason;
        this.taskConfigurationId = taskConfigurationId;
        this.servicePlanId = servicePlanId;

        // The collection passed in is kept, not copied. The cluster branch below clears it, so a
        // caller's WayPointCollection is emptied and refilled as well.
        this.wayPoints = wayPoints;

        // Unlike the waypoints, the shared locations are copied into the task's own list.
        this.sharedLocations.addAll(sharedLocations);

        this.customer = customer;
        this.actions = actions;
        this.clusterArea = clusterArea;

        this.runId = runId;
        // Without a cluster the waypoints stay as given. With one, they are replaced by a single
        // waypoint built from the cluster's first waypoint. It takes activeWayPointId as its id,
        // gets a waypoint status derived from the task status, and holds every cluster inventory
        // item. It is made current before applyStatusToWayPoints runs.
        if (clusterArea == null) {
            isPickUp = false;
        } else {
            isPickUp = clusterArea.isPickup();
            // Merge all the waypoints to one
            Waypoint waypoint = new Waypoint(
                activeWayPointId,
                id,
                Waypoint.Status.getFromTaskStatus(status),
                clusterArea.getFirstWaypoint()
            );
            // Add all the inventory items
            for (final InventoryItem it : clusterArea.getInventoryItems()) {
                waypoint.addInventory(it);
            }
            this.wayPoints.clear();
            this.wayPoints.add(waypoint);
            currentWayPoint = waypoint; // Will declare it as the current waypoint
        }
        // Chooses the current waypoint and aligns waypoint statuses with the task status. It must
        // come after the cluster merge so it sees the final list. The method is final, so a
        // subclass cannot change what the constructor runs here.
        applyStatusToWayPoints(this.wayPoints.getWayPoints(), activeWayPointId, status);

        // Scans are added before inventory so that matchScansToInventory, called from
        // assignInventory, finds them and can mark matching items as scanned.
        for (final Scan scan : scans) {
            this.addScan(scan);
        }

        // Every note id is recorded, even when its waypoint is not in this task, so a later
        // addNote with the same id is refused. The note itself is attached only when its waypoint
        // is found among the task's waypoints.
        for (final NoteData data : notes) {
            noteIds.add(data.getId());
            final Waypoint waypoint = this.wayPoints.getWayPointById(data.getWaypointId());
            if (waypoint != null) {
                waypoint.addNote(data);
            }
        }

        //Add all notes ids to task, so we won't try and add them again from other sources
        for (final Waypoint waypoint : this.wayPoints) {
            noteIds.addAll(waypoint.getNoteIds());
        }

        // Each item goes through assignInventory, which matches scans and places the item on its
        // waypoint or on a cluster waypoint. Done questions are applied last, once every item is
        // in place.
        for (final InventoryItem inventoryItem : inventories) {
            assignInventory(inventoryItem);
        }
        assignDoneQuestions();
    }

    /**
     * Variant that takes a plain waypoint list and the actions as a JSON string. It wraps the list
     * in a WayPointCollection, parses the actions, sets isBroadcast to false and has no cluster
     * area.
     */
    public Task(long id, @NonNull String externalId, @NonNull String title,
                int status, long activeWayPointId, long startedTime, long priority,
                @NonNull List<Waypoint> wayPoints, @Nullable Customer customer,
                @NonNull List<InventoryItem> inventories,
                @Nullable BigDecimal totalPrice,
                @Nullable BigDecimal leftToBePaid,
                @Nullable BigDecimal deliveryPrice,
                @NonNull PaymentMethod paymentMethod, @NonNull List<Scan> scans,
                boolean tipEnabled, boolean asap, @NonNull String lateReason,
                long userId, @Nullable Integer taskTypeId, long tagId, long runId,
                @NonNull String groupUUID, long taskConfigurationId, long linkedTaskId,
                @NonNull String lastAssignedTime, @NonNull String actionsJson, long servicePlanId,
                @NonNull Collection<NoteData> notes,
                @NonNull Collection<SharedLocation> sharedLocations) {

        this(id, externalId, title, status, activeWayPointId, startedTime, priority,
                totalPrice, leftToBePaid, deliveryPrice, paymentMethod, tipEnabled,
                asap, false, userId, taskTypeId, tagId, runId,
                groupUUID, lateReason, taskConfigurationId, linkedTaskId,
                lastAssignedTime, servicePlanId, new WayPointCollection(wayPoints), customer,
                TaskActionsParser.parseActions(actionsJson),
                notes, scans, inventories, sharedLocations);
    }

    /**
     * Accepted, started and checked-in all count as accepted. The status is an argument so
     * updateTaskIfItWasChanged can test an incoming status before anything is applied.
     */
    public final boolean isAcceptedStatus(int status){
        return status == Status.STATUS_ACCEPTED || status == Status.STATUS_STARTED || status == Status.STATUS_CHECKED_IN;
    }

    /**
     * Folds a long id into an int using the remainder by Integer.MAX_VALUE. For example,
     * 2147483650 gives 3. Ids below Integer.MAX_VALUE come back unchanged, and negative ids keep
     * their sign.
     */
    public static int formatIdAsInteger(long id){
        return (int) (id % Integer.MAX_VALUE);
    }

    public boolean hasGroupUUID() {
        return !TextUtils.isEmpty(groupUUID);
    }

    /**
     * Prefers the title wrapped in double quotes, then the external id, then the numeric id. A
     * task titled Box yields the text Box in quotes; a task with no title and external id A7
     * yields A7.
     */
    public String getIdentifier() {
        if (title != null && !title.isEmpty()) {
            return "\"" + title + "\"";
        } else if (!TextUtils.isEmpty(externalId)) {
            return externalId;
        }
        return String.valueOf(id);
    }


    public boolean isCluster() {
        return clusterArea != null;
    }
    public boolean isNotCluster() {
        return !isCluster();
    }
    public boolean isPickUp() {
        return isPickUp;
    }

    @Nullable
    public ClusterArea getClusterArea() {
        return this.clusterArea;
    }

    @NonNull
    public Collection<TaskActionItem> getActions() {
        return actions;
    }

    /**
     * Creates a task that represents a cluster area
     */
    public Task(long taskId, @NonNull ClusterArea clusterArea) {
        // A cluster task has no external id, title, group, late reason, assignment time, actions
        // or linked task; everything else comes from the cluster. The full constructor then
        // replaces the cluster's waypoints with one merged waypoint.
        this(taskId,
            "",
            "",
            clusterArea.getClusterStatus(),
            ClusterArea.CLUSTER_WAYPOINT_CURRENT_INDEX--,    // id of the merged cluster waypoint
            clusterArea.getStartedTime(),
            clusterArea.getPriority(),
            clusterArea.getTotalPrice(),
            clusterArea.getLeftToBePaid(),
            clusterArea.getDeliveryPrice(),
            clusterArea.getPaymentMethod(),
            clusterArea.isTipEnabled(),
            clusterArea.isAsap(),
            false,
            clusterArea.getUserId(),
            clusterArea.getTaskTypeId(),
            clusterArea.getTagId(),
            clusterArea.getRunId(),
            "",
            "",
            clusterArea.getTaskConfigurationId(),
            0,
            "",
            clusterArea.getServicePlanId(),
            new WayPointCollection(Arrays.asList(clusterArea.getWayPoints())),
            clusterArea.getCustomer(),
            Collections.emptyList(),
            clusterArea.getNotes(),
            clusterArea.getScans(),
            clusterArea.getInventoryItems(),
            clusterArea.getSharedLocations(),
            clusterArea
        );
    }

    @Override
    public long getRunId() {
        return runId;
    }

    public void setRunId(long runId) {
        this.runId = runId;
    }

    public void setServicePlan(@Nullable ServicePlan plan) {
        this.servicePlan = plan;
    }

    @Override
    public long getTaskConfigurationId() {
        return taskConfigurationId;
    }

    public void setTaskConfigurationId(long taskConfigurationId) {
        this.taskConfigurationId = taskConfigurationId;
    }

    @Override
    @Nullable
    public Integer getTaskTypeId() {
        return this.taskTypeId;
    }

    public void setTaskTypeId(@Nullable Integer taskTypeId) {
        this.taskTypeId = taskTypeId;
    }

    @Override
    public long getTagId() {
        return tagId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    @Override
    @Nullable
    public Waypoint getCurrentWayPoint() {
        return currentWayPoint;
    }

    /**
     * Two tasks are equal when they match on: id, status and asap flag; external id and title;
     * waypoints and current waypoint; customer; the prices from the cluster-aware getters; type,
     * run and link ids; assignment time; and service plan id. The title is compared ignoring case.
     * Tag, priority, configuration id, scans and notes are not compared.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final Task task = (Task) o;

        if (asap != task.asap) {
            return false;
        }
        if (id != task.id) {
            return false;
        }
        if (status != task.status) {
            return false;
        }
        if (!Objects.equals(externalId, task.externalId)) {
            return false;
        }
        if (!Objects.equals(currentWayPoint, task.currentWayPoint)) {
            return false;
        }
        if (!Objects.equals(customer, task.customer)) {
            return false;
        }
        if (title != null ? !title.equalsIgnoreCase(task.title) : task.title != null) {
            return false;
        }
        if (!Objects.equals(wayPoints, task.wayPoints)) {
            return false;
        }
        if (!Objects.equals(this.getTotalPrice(), task.getTotalPrice())) {
            return false;
        }
        if (!Objects.equals(this.getLeftToBePaid(), task.getLeftToBePaid())) {
            return false;
        }
        if (!Objects.equals(this.getDeliveryPrice(), task.getDeliveryPrice())) {
            return false;
        }
        if (!Objects.equals(taskTypeId, task.taskTypeId)) {
            return false;
        }
        if (runId != task.getRunId()) {
            return false;
        }
        if (linkedTaskId != task.linkedTaskId) {
            return false;
        }
        if (!Objects.equals(lastAssignedTime, task.lastAssignedTime)) {
            return false;
        }
        return servicePlanId == task.servicePlanId;
    }

    @Override
    public int hashCode() {
        // Hash with a multiplier of 31. Each long is folded into an int by XOR-ing its upper and
        // lower 32 bits.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (asap ? 1 : 0);
        result = 31 * result + status;
        result = 31 * result + (externalId != null ? externalId.hashCode() : 0);
        result = 31 * result + (customer != null ? customer.hashCode() : 0);
        result = 31 * result + wayPoints.hashCode();
        result = 31 * result + (currentWayPoint != null ? currentWayPoint.hashCode() : 0);
        result = 31 * result + (taskTypeId != null ? taskTypeId.hashCode() : 0);
        result = 31 * result + (int) (runId ^ (runId >>> 32));
        result = 31 * result + (lastAssignedTime != null ? lastAssignedTime.hashCode() : 0);
        result = 31 * result + (int) (servicePlanId ^ (servicePlanId >>> 32));
        result = 31 * result + (totalPrice != null ? totalPrice.hashCode() : 0);
        result = 31 * result + (leftToBePaid != null ? leftToBePaid.hashCode() : 0);
        result = 31 * result + (deliveryPrice != null ? deliveryPrice.hashCode() : 0);
        return result;
    }

    /**
     * Checks if the task has a total price
     *
     * @return true if total price is set
     */
    public boolean hasPricing() {
        return totalPrice != null;
    }

    /**
     * Checks if task has service plan id
     *
     * @return true if task has service plan id
     */
    public boolean hasServicePlan() {
        // Any positive id counts; zero or a negative id means no plan.
        return getServicePlanId() > 0;
    }

    /**
     * Checks the task if is accepted - in this case we can display task and do some operations like start task
     *
     * @return true if status is accepted, started or checked in; False otherwise
     */
    @Override
    public boolean isAccepted() {
        return isAcceptedStatus(status);
    }


    @Override
    @NonNull
    public Collection<Scan> getScans() {
        // A fresh copy in insertion order, so callers such as addScan can iterate it while the
        // underlying set is changed.
        return Collections.unmodifiableList(new ArrayList<>(scansList));
    }

    @Override
    @NonNull
    public String getScheduledAt() {
        Waypoint activeWp;
        // For a cluster task the first waypoint decides, which after construction is the merged
        // waypoint. Otherwise the current waypoint is used, then the first waypoint, and an empty
        // string when there are no waypoints.
        if (this.clusterArea != null) {
            // Get first waypoint fo shared task
            activeWp = wayPoints.getFirst();
            // Get scheduled at of the first waypoint of the shared task
            return activeWp.getScheduledAt();
        } else {
            activeWp = currentWayPoint;
        }

        if (activeWp != null) {
            return activeWp.getScheduledAt();
        } else {
            if (this.wayPoints.size() > 0)
                return this.wayPoints.getFirst().getScheduledAt();
            else
                return "";
        }
    }

    @NonNull
    public String getScheduledAtForSorting() {
        // When isCurrentWaypointPartOfPickupCluster holds, the next drop-off waypoint's scheduled
        // time is used for sorting if it is non-empty. In every other case this falls back to
        // getScheduledAt.
        if (isCurrentWaypointPartOfPickupCluster()) {
            Waypoint dropOffWP = getClosestDropOffWaypoint();
            if (dropOffWP != null) {
                String scheduledAt = dropOffWP.getScheduledAt();
                if (!TextUtils.isEmpty(scheduledAt)) {
                    return scheduledAt;
                }
            }
        }
        return getScheduledAt();
    }

    @Override
    @Nullable
    public Waypoint getFirstWayPoint() {
        return wayPoints.getFirst();
    }

    @Nullable
    public List<InventoryItem> getInventoriesByWaypointId(long waypointId) {
        // Returns null rather than an empty list for an unknown waypoint, so callers can tell a
        // missing waypoint apart from one with no items.
        Waypoint waypoint = getWayPointById(waypointId);
        if (waypoint == null) {
            return null;
        }

        return waypoint.getFlattenedInventoryList();
    }

    @Nullable
    @Override
    public LinkedTask getPrevTask() {
        return prevTask;
    }

    @Override
    public void setPrevTask(@Nullable LinkedTask prevTask) {
        this.prevTask = prevTask;
    }

    @Nullable
    @Override
    public LinkedTask getNextTask() {
        return nextTask;
    }

    @Override
    public void setNextTask(@Nullable LinkedTask nextTask) {
        this.nextTask = nextTask;
    }

    @Nullable
    @Override
    public ArrayList<LinkedTask> toLinkedTasksArray() {
        // Null for a task that is not linked. Otherwise it walks from the head through getNextTask
        // until it reaches null; an unset head gives an empty list. The walk relies on the chain
        // ending in null.
        if (!isLinkedTask()) return null;
        LinkedTask head = getHead();
        ArrayList<LinkedTask> tasks = new ArrayList<>();
        while(head != null) {
            tasks.add(head);
            head = head.getNextTask();
        }
        return tasks;
    }

    @Nullable
    @Override
    public LinkedTask getHead() {
        return headTask;
    }

    @Override
    public void setHead(@Nullable LinkedTask headTask) {
        this.headTask = headTask;
    }

    @Override
    public long getPrevTaskId() {
        return prevTaskId;
    }

    @Override
    public long getNextTaskId() {
        return nextTaskId;
    }

    @Override
    public boolean hasNext() {
        // True when a next id exists and the next reference is not the head itself, so a chain
        // whose last link points back at the head reports no further task.
        return nextTaskId != 0 && (headTask == null || (headTask != nextTask));
    }

    @Override
    public void linkTask() {
        // Nothing is linked in these cases: the task has no link, links to itself, or has an
        // unknown type.
        if (linkedTaskId == 0 || linkedTaskId == id) return;

        if (taskTypeId == null) return;

        // Drop-off points back at its linked task, pickup forward; the other id is reset to 0 so
        // isHead and isLinkedTask see only one direction.
        if (taskTypeId == TASK_TYPE_ID_DROP_OFF) {
            prevTaskId = linkedTaskId;
            nextTaskId = 0;
        } else if (taskTypeId == TASK_TYPE_ID_PICKUP) {
            nextTaskId = linkedTaskId;
            prevTaskId = 0;
        } else {
            String.format("NO linkedTask when taskTypeId = %d, linkedTaskId = %d", taskTypeId.longValue(), linkedTaskId);
        }
    }

    @Override
    public boolean isHead() {
        // A head has only a forward link. For example, a pickup task processed by linkTask has
        // nextTaskId set and prevTaskId 0.
        return prevTaskId == 0 && nextTaskId != 0;
    }

    @Override
    public boolean isLinkedTask() {
        return nextTaskId != 0 || prevTaskId != 0;
    }

    /**
     * Adds a way point and, when there is no current way point, selects the first one that is not done
     *
     * @param wayPoint New way point to the list
     */
    public void addWayPoint(@NonNull Waypoint wayPoint) {
        // The new waypoint is appended. If no waypoint was current, the first undone waypoint in
        // the whole list becomes current, which may be an earlier waypoint rather than the one
        // just added.
        wayPoints.add(wayPoint);
        // If had no current waypoint, check if new WP should replace the nullpointer
        if (currentWayPoint == null) {
            Waypoint currentWpAfter = null;
            for (Waypoint wp : wayPoints) {
                if (!wp.isDone()) {
                    currentWpAfter = wp;
                    break;
                }
            }
            if (currentWayPoint != currentWpAfter) {
                currentWayPoint = currentWpAfter;
            }
        }
    }

    /**
     * @param waypointId way-point id
     * @return true if all way-point inventory was assigned or rejected (or the way-point is not found), false otherwise
     */
    public boolean allItemsAssigned(long waypointId) {

        // An unknown waypoint is logged and treated as fully assigned.
        final Waypoint waypoint = getWayPointById(waypointId);

        if (null == waypoint) {
            BringgLog.error(TAG, "can't find waypoint id " + waypointId + " for ad-hoc assign");
            return true;
        }

        return waypoint.allItemsAssigned();
    }

    public boolean allWaypointInventoryRejected(long waypointId) {
        // For a cluster task the answer comes from the cluster's check-in state for that waypoint,
        // not from inventory. For other tasks an unknown waypoint gives false.
        if (this.isCluster())
            return clusterArea.isWaypointCheckedIn(waypointId);

        for (Waypoint waypoint : this.wayPoints) {
            if (waypoint.getId() == waypointId)
                return waypoint.areAllInventoriesRejected();
        }

        return false;
    }

    /**
     * @return true if all way points are done; False if at least one is not done
     */
    public boolean areAllWayPointsDone() {
        // Cluster tasks ask the cluster. A task with no waypoints is never reported as all done.
        if (this.isCluster())
            return clusterArea.isDone();

        if (this.getWayPoints().isEmpty()) {
            return false;
        }

        for (final Waypoint waypoint : this.getWayPoints()) {
            if (!waypoint.isDone()) {
                return false;
            }
        }

        return true;
    }

    public boolean areAllWayPointsExceptTheLastDone() {
        final List<Waypoint> wayPoints = this.getWayPoints();
        // True only when every waypoint before the last is done and the last is not. With
        // waypoints done, done, open it is true. With a single open waypoint the loop does not run
        // and it is also true. With no waypoints it is false.
        if (wayPoints.size() < 1)
            return false;

        for (int i = 0; i  < wayPoints.size() - 1; i++) {
            final Waypoint waypoint = wayPoints.get(i);
            if (waypoint == null || !waypoint.isDone()) {
                return false;
            }
        }

        final Waypoint lastWaypoint = wayPoints.get(wayPoints.size() - 1);
        if (lastWaypoint.isDone())
            return false;

        return true;
    }

    /**
     * False for an empty list, and false as soon as one waypoint is done.
     */
    public boolean areAllWayPointsNotDone() {
        final List<Waypoint> wayPoints = this.getWayPoints();
        if (wayPoints.isEmpty())
            return false;

        for (final Waypoint waypoint : wayPoints) {
            if(waypoint.isDone()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs applyDoneQuestions on every waypoint; the constructor and setAndAssignInventories call
     * it after inventory has been placed.
     */
    public void assignDoneQuestions() {
        for (Waypoint wp : wayPoints) {
            wp.applyDoneQuestions();
        }
    }

    /**
     * Same walk as assignDoneQuestions, over the list returned by getWayPoints.
     */
    public void updateDoneQuestions() {
        for (Waypoint wp : getWayPoints()) {
            wp.applyDoneQuestions();
        }
    }

    /**
     * Links the inventory to its waypoint in the task,
     * falling back to the waypoints of the cluster area
     */
    public void assignInventory(@NonNull InventoryItem item) {
        // Try to match scans first
        matchScansToInventory(item);

        // The task's own waypoints are searched first, then the cluster's. An item whose waypoint
        // is in neither is dropped without a log entry.
        Waypoint waypoint = wayPoints.getWayPointById(item.getWayPointId());
        if (waypoint == null)
            if (clusterArea != null)
                waypoint = clusterArea.getWayPointById(item.getWayPointId());
        if (waypoint != null) {
            waypoint.addInventory(item);
        }

    }


    /**
     * Updates waypoints statuses based on task status.<br>
     * The first waypoint that is not done becomes the current one
     *
     * @param wayPoints  waypoints that represents a task
     * @param activeWpId id of the active waypoint reported for the task
     * @param status     status of task
     */
    public final void applyStatusToWayPoints(@NonNull List<Waypoint> wayPoints, long activeWpId, int status) {

        // A terminal status is copied onto every waypoint and applied to the task through
        // updateStateToStatus, and no waypoint stays current.
        if (status == Status.STATUS_DONE || status == Status.STATUS_CANCELED || status == Status.STATUS_REJECTED) {
            // Set all waypoints status to current task status - all checked-out / canceled / rejected
            for (final Waypoint waypoint : wayPoints) {
                waypoint.setStatus(status);
            }
            updateStateToStatus(status);
            currentWayPoint = null;
        } else {
            // Match the first waypoint that is not done
            Waypoint activeWaypoint = null;
            for (final Waypoint waypoint : wayPoints) {
                if (!waypoint.isDone()) {
                    activeWaypoint = waypoint;
                    break;
                }
            }

            // No undone waypoint is left, so the reported activeWpId is tried. If it is not found,
            // the task is marked canceled. If it is found but already done, the task is marked
            // done and the candidate is cleared.
            if(activeWaypoint == null) {
                activeWaypoint = getWayPointById(activeWpId);

                if (activeWaypoint == null && status != Status.STATUS_CANCELED && status != Status.STATUS_DONE) {
                    BringgLog.error(TAG, "on active waypoint found on task but task status is [" + status + "], marking task as canceled");

                    updateStateToStatus(Status.STATUS_CANCELED); //Updates all waypoints
                } else if (activeWaypoint == null || activeWaypoint.isDone()) {
                    updateStateToStatus(Status.STATUS_DONE); //Updates all waypoints
                    activeWaypoint = null;
                }
            }

            if (activeWaypoint == null) {
                currentWayPoint = null;
            } else {
                // When the reported id differs from the local choice, the local choice is kept
                // unless the reported waypoint exists and has a larger id. With the first undone
                // waypoint at id 10, an activeWpId of 12 moves the current waypoint to 12, while 8
                // leaves it at 10. An activeWpId of 0 skips this check.
                if (activeWpId != 0 && activeWpId != activeWaypoint.getId()) {
                    final Waypoint byId = getWayPointById(activeWpId);
                    if (byId != null) {
                        BringgLog.error(TAG, "active waypoint id mismatch, " +
                                "\nactiveWayPointId=" + activeWpId +
                                ", \nwaypointById=" + byId +
                                ", \nactiveWaypoint=" + activeWaypoint);

                        if (activeWpId > activeWaypoint.getId()) {
                            BringgLog.info(TAG,
                                    "active waypoint moved forward from [" + activeWaypoint.getId() + "] " +
                                            "to [" + activeWpId + "], " +
                                            "activeWaypoint=" + activeWaypoint
                            );
                            activeWaypoint = byId;
                        }
                    }
                }

                // Apply the task status to the active way point
                activeWaypoint.setStatus(status);
                // A waypoint without its own customer inherits the task's customer.
                if (activeWaypoint.getCustomer() == null)
                    activeWaypoint.setCustomer(getCustomer());

                if (status == Status.STATUS_DONE || status == Status.STATUS_CANCELED || status == Status.STATUS_REJECTED) {
                    // If the task is done, canceled or rejected clear the current way point
                    BringgLog.info(TAG, "marking waypoint as done to match task status [" + status + "], " +
                            "\nactiveWaypoint=" + activeWaypoint +
                            ", \ntask=" + toString());
                    currentWayPoint = null;
                } else {
                    currentWayPoint = activeWaypoint;

                }
            }

            BringgLog.info(TAG, "task updated waypoints, currentWpAfter=" + currentWayPoint);
        }

        // Runs on both branches, so a started task's first waypoint receives the task's start time
        // if it has none.
        applyStartTimeToFirstWayPoint();
    }

    public final void applyStartTimeToFirstWayPoint() {
        // Only when the current waypoint is started, and only if the first waypoint has no start
        // time yet, so an existing waypoint time is never overwritten here.
        if (isStarted()) {
            final Waypoint firstWaypoint = getFirstWayPoint();
            if (firstWaypoint == null) {
                return;
            }
            if (firstWaypoint.getStartedTime() == 0) {
                firstWaypoint.setStartedTime(getStartTime());
            }
        }
    }

    /**
     * Time period: the time before the scheduled [at] min in which the driver can still start the task
     *
     * @return whether the task can be started in the current time
     */
    public boolean canBeStarted(long leaveInTimePeriodMin) {
        //If the time period is not positive, there is no time period limitation
        if (leaveInTimePeriodMin > 0) {
            // The planned time is the current waypoint's scheduled or window-start time, shifted
            // by TimeUtil's time-zone adjustment before it is parsed to milliseconds.
            final String plannedStartTime = getPlannedStartTime();
            final long isoDateInMillis = TimeUtil.getTimeFromServerDateString(TimeUtil.addTZDifferenceForServerTimeString(plannedStartTime));

            // Current time, on the same clock as the planned start
            final long currentTimeZoneDateInMillis = System.currentTimeMillis();

            // With a 30-minute period, a planned start 45 minutes ahead gives 2,700,000 ms against
            // a limit of 1,800,000 and blocks the start. A start 20 minutes ahead gives 1,200,000
            // and allows it. A planned time in the past gives a negative difference and is
            // allowed.
            final double timeDifference = isoDateInMillis - currentTimeZoneDateInMillis;
            final double millis = 60 * 1000;

            //If time difference more than the desired leave in time threshold
            if (timeDifference > leaveInTimePeriodMin * millis) {
                return false;
            }
        }

        return true;
    }

    /**
     * Checks in at the current way point when the task is started
     */
    public boolean checkIn() {
        // isStarted looks at the current waypoint, not the task status, so a task whose current
        // waypoint is not started cannot check in here.
        if (isStarted()) {
            setStatus(Status.STATUS_CHECKED_IN);
            return true;
        }
        return false;
    }

    /**
     * Checks in at the given waypoint id, will advance active waypoint from the current point if needed
     *
     * @return true if checkin passed successfully
     */
    public boolean checkIn(long waypointId) {
        // Requires an accepted status. Checking in at the current waypoint goes through
        // updateStateToStatus, which first starts the task if needed. With no current waypoint, an
        // id of 0 matches getCurrentWayPointId and takes that path too. Any other known waypoint
        // becomes current and is checked in directly, without a start step. Unknown ids fail.
        if (!isAccepted()) {
            return false;
        } else if (waypointId == getCurrentWayPointId()) {
            updateStateToStatus(Status.STATUS_CHECKED_IN);
            return true;
        }

        final Waypoint waypoint = getWayPointById(waypointId);
        if (waypoint != null) {
            this.currentWayPoint = waypoint;
            setStatus(Status.STATUS_CHECKED_IN);
            return true;
        }

        return false;
    }

    @Override
    public boolean isCheckedIn() {
        return currentWayPoint != null && currentWayPoint.isCheckedIn();
    }

    /**
     * Accepts the task when it is available and not accepted yet
     */
    public boolean accept() {
        // Goes through setStatus, which clears any start time and makes the first undone waypoint
        // current if none is.
        if (!isAccepted() && isAvailable()) {
            setStatus(Status.STATUS_ACCEPTED);
            return true;
        }
        return false;
    }


    /**
     * This method will check how many way points exists in the task
     *
     * @return size of wayPoints array
     */
    public int size() {
        return wayPoints.size();
    }

    /**
     * Marks the task as canceled
     */
    public void cancel() {
        // setStatus with the canceled status already clears the current waypoint and passes the
        // status on to a cluster area that is not done.
        setStatus(Status.STATUS_CANCELED);
        currentWayPoint = null;
    }

    /**
     * Marks the task as rejected
     * The task can be rejected only when it is available and not accepted
     */
    public boolean reject() {
        // A refused reject leaves the status and the current waypoint untouched and returns false.
        if (!isAccepted() && isAvailable()) {
            setStatus(Status.STATUS_REJECTED);
            return true;
        }
        return false;
    }


    /**
     * This method will start the task
     * The task will not be started if the start checks fail
     *
     * @return TaskStartResult
     */
    @NonNull
    public TaskStartResult start() {
        // The status changes only on a Success result; any error result leaves the task as it was
        // and is handed back to the caller.
        final TaskStartResult startTaskResult = getStartTaskResult();
        if (startTaskResult instanceof TaskStartResult.Success) {
            setStatus(Status.STATUS_STARTED);
        }
        return startTaskResult;
    }


    public void startWayPoint(long waypointId) {
        final Waypoint waypoint = wayPoints.getWayPointById(waypointId);
        // Unknown, already started and finished waypoints are left alone. The task's own status is
        // never touched here.
        if (waypoint == null || waypoint.isStarted() || waypoint.isDone()) {
            return;
        }
        waypoint.setStatus(Status.STATUS_STARTED);
    }

    /**
     * This method will checkout from the way point that it arrived to
     * and move the current way point to the next way point
     * After checking out from the last way point the task status is changed to to done
     *
     * @return The current way point - the new one if exists; otherwise null
     */
    @Nullable
    public Waypoint checkout() {

        Waypoint checkingIn = null;

        // Canceled or rejected tasks cannot check out and get null back.
        if (isCanceled() || isRejected()) {
            return checkingIn;
        }

        // With no current waypoint, the first undone waypoint is the one checked out. If there is
        // none, the task is set to done and null is returned.
        if (currentWayPoint == null) {
            for (Waypoint waypoint : wayPoints) {
                if (!waypoint.isDone()) {
                    checkingIn = waypoint;
                    break;
                }
            }
        } else {
            checkingIn = currentWayPoint;
        }

        if (checkingIn == null) {
            BringgLog.error(TAG, "checkout called when no valid checkout waypoint was found - task status changed to done, task=" + toString());
            updateStateToStatus(Status.STATUS_DONE);
            return null;
        }

        checkingIn.setStatus(Status.STATUS_DONE);

        // For a cluster task, checking out also marks the cluster area done.
        if (clusterArea != null) {
            clusterArea.setStatus(Status.STATUS_DONE);
        }

        currentWayPoint = null;

        // With waypoints A (done), B (current) and C, checkout marks B done, makes C current, sets
        // both the task and C to started, and returns C. The next call marks C done, finds no
        // undone waypoint, sets the task done and returns null.
        for (Waypoint wp : wayPoints) {
            if (!wp.isDone()) {
                currentWayPoint = wp;
                break;
            }
        }

        // The status field is written directly here, so setStatus's start-time stamping and
        // cluster update are skipped on this step.
        if (currentWayPoint != null) {
            status = Status.STATUS_STARTED;
            currentWayPoint.setStatus(Status.STATUS_STARTED);

        } else {
            updateStateToStatus(Status.STATUS_DONE);
        }
        return currentWayPoint;
    }

    /**
     * This method will checkout from the given way point id
     *
     * @return the active (next incomplete) way point, or null if the task is done
     */
    public Waypoint checkout(long waypointId, boolean markDoneOnly) {

        // Checkout at the current waypoint is the plain checkout. For another undone waypoint,
        // markDoneOnly just marks it done and keeps the current one. Otherwise that waypoint
        // becomes current and is checked out, which then moves on to the first undone waypoint.
        // Done or unknown ids change nothing and return the current waypoint.
        if (this.currentWayPoint != null && waypointId == this.currentWayPoint.getId()) {
            return checkout();
        }

        final Waypoint waypoint = getWayPointById(waypointId);
        if (waypoint != null && !waypoint.isDone()) {
            if (markDoneOnly) {
                waypoint.setStatus(Status.STATUS_DONE);
                return currentWayPoint;
            }
            this.currentWayPoint = waypoint;
            return checkout();
        }

        return currentWayPoint;
    }

    @Override
    public boolean isAvailable() {
        return !isDone() && !isCanceled() && !isRejected();
    }

    @Override
    public boolean isDone() {
        // A cluster task's done state follows the cluster area, not the status field.
        if (clusterArea != null) {
            return clusterArea.isDone();
        }

        return status == Status.STATUS_DONE;
    }


    public boolean isAssigned() {
        // Assigned means still available and not in the free status.
        return isAvailable() && !isFree();
    }

    @Override
    public boolean isFuture() { return future; }

    public void setFuture(boolean future) {
        this.future = future;
    }

    @Override
    public boolean isFree() {
        return status == Status.STATUS_FREE;
    }

    @Override
    public boolean isCanceled() {
        return status == Status.STATUS_CANCELED;
    }

    public boolean isRejected() {
        return status == Status.STATUS_REJECTED;
    }

    @Override
    public boolean isAssignedAndNotAccepted() {
        return isAssigned() && !isAccepted();
    }

    /**
     * Will return a find way point by id
     *
     * @param waypointId way point id
     * @return waypoint if found in list otherwise null
     */
    @Nullable
    @Override
    public Waypoint getWayPointById(long waypointId) {

        // The task's waypoints are searched first. A cluster task then falls back to the cluster
        // area's own waypoints, so the result may be a waypoint that is not in getWayPoints.
        for (Waypoint way : wayPoints) {
            if (way.getId() == waypointId)
                return way;
        }

        if (clusterArea != null) {
            // Try to get the wp from the local cluster cache
            return clusterArea.getWayPointById(waypointId);
        }
        // Otherwise return null
        return null;
    }

    @Nullable
    public Waypoint getCustomerWayPoint() {
        // Returns the first waypoint that isCustomerWayPoint accepts, which is the last waypoint
        // for the three task types it handles; other types give null.
        for (Waypoint waypoint : wayPoints) {
            if (isCustomerWayPoint(waypoint.getId())) {
                return waypoint;
            }
        }
        return null;
    }

    public void removeInventoryById(long waypointId, long inventoryId) {
        final Waypoint waypoint = getWayPointById(waypointId);
        // An unknown waypoint is logged and nothing is removed.
        if (waypoint == null) {
            BringgLog.error(TAG, "error removing inventory from task - inventory not found in memory, " +
                    "taskId=" + id +
                    ", wayPointId=" + waypointId +
                    ", taskInventoryId=" + inventoryId);
            return;
        }
        waypoint.removeInventoryById(inventoryId);
    }

    /**
     * Zero when the waypoint is unknown; otherwise the waypoint produces the id.
     */
    public long generateNoteId(long waypointId) {
        final Waypoint waypoint = getWayPointById(waypointId);

        if (waypoint != null) {
            return waypoint.generateNoteId();
        }
        return 0L;
    }

    /**
     * Synchronized on the task, so two threads cannot both pass the duplicate check for the same
     * id. The waypoint is looked up before the id is recorded, so a note for an unknown waypoint
     * does not block a later attempt with the same id.
     */
    public synchronized boolean addNote(long waypointId, @NonNull NoteData noteData) {

        final Waypoint waypoint = getWayPointById(waypointId);
        if (waypoint == null) {
            BringgLog.error(TAG, "can't add note to waypoint - waypoint not found locally, " +
                    "waypointId=" + waypointId +
                    ", note=" + noteData);
            return false;
        }

        // Don't add a note that was already added
        if (!noteIds.add(noteData.getId())) {
            BringgLog.error(TAG, "can't add note to waypoint - note id already exist, " +
                    "waypointId=" + waypointId +
                    ", note=" + noteData);
            return false;
        }
        waypoint.addNote(noteData);

        return true;
    }

    public boolean hasNote(long noteId) {
        return noteIds.contains(noteId);
    }

    /**
     * Unlike addNote, ids are recorded without turning repeats away, and every note whose waypoint
     * exists is passed to Waypoint.addNote. Only the task's own waypoints are searched here, not
     * the cluster's.
     */
    public void parseNotes(@Nullable JSONArray jsNotes) {
        if (jsNotes == null) {
            return;
        }
        for (final NoteData data : NoteBuilder.generateNotes(jsNotes, userId)) {
            noteIds.add(data.getId());
            final Waypoint waypoint = wayPoints.getWayPointById(data.getWaypointId());
            if (waypoint != null) {
                waypoint.addNote(data);
            }
        }
    }

    /**
     * Adds a scan for a task inventory.
     * <p>
     * An existing scan with the same scan string is replaced when
     * - it has a client created taskInventoryId (< 0) and the new scan a server one (> 0), or
     * - it has no type and the new scan has one.
     * <p>
     * The scan is set as the waypoint scan result when it was made by the task's user.
     *
     * @param scan - scan of an item
     */
    public void addScan(@NonNull Scan scan) {

        // The loop runs over getScans, which is a copy, so removing from scansList inside it does
        // not disturb the iteration. For example, an existing scan ABC with taskInventoryId -3 is
        // replaced by a new scan ABC with id 17. An empty scan string never replaces anything.
        for (Scan existingScan : this.getScans()) {
            String taskScan = scan.getScanString();
            if (!TextUtils.isEmpty(taskScan) && taskScan.equals(existingScan.getScanString())) {
                if (((existingScan.getTaskInventoryId() < 0 && scan.getTaskInventoryId() > 0) || (TextUtils.isEmpty(existingScan.getType())) && !TextUtils.isEmpty(scan.getType()))) {
                    scansList.remove(existingScan);
                }
            }
        }

        // The new scan is added whether or not an older one was removed.
        scansList.add(scan);

        final Waypoint waypoint = getWayPointById(scan.waypointId);

        // Only scans made by the task's own user become the waypoint's scan result. Scans for
        // unknown waypoints are stored in the list but not set on any waypoint.
        if (waypoint == null || scan.getUserId() != getUserId())
            return;

        waypoint.setScanResult(scan);
    }

    /**
     * Returns a hashmap of inventory item scan strings to quantity.
     * If has no scans, will return an empty hashmap
     */
    @NonNull
    public Map<String, Integer> getScansByWayPointId(long waypointId) {

        Map<String, Integer> scansCountMap = new HashMap<>();
        if (!this.hasScans()) {
            return scansCountMap;
        }

        // Counts occurrences per scan string: two scans of A and one of B on the waypoint give
        // {A=2, B=1}.
        for (Scan scan : this.getScans()) {
            if (scan.waypointId == waypointId) {
                String scanString = scan.scanString;
                Integer scanCount = scansCountMap.get(scanString);
                scanCount = scanCount != null ? scanCount + 1 : 1;
                scansCountMap.put(scanString, scanCount);
            }
        }
        return scansCountMap;
    }

    /**
     * Marks the inventory as scanned when a scan of the task's user matches it
     */
    public void matchScansToInventory(@NonNull InventoryItem inventoryItem) {
        // Only scannable items are checked. The first scan that is marked scanned, belongs to the
        // task's user and matches the item marks it as scanned; later scans are not looked at.
        if (inventoryItem.isScannable()) {
            for (Scan scan : scansList) {
                if (scan.scanned && scan.userId == userId && scan.matchToInventory(inventoryItem)) {
                    inventoryItem.setAsScanned();
                    break;
                }
            }
        }
    }

    /**
     * Updates all of the inventories for this task.
     * @return updated items mapped to their matching cached items
     */
    @VisibleForTesting()
    public Map<InventoryItem, InventoryItem> setAndAssignInventories(@NonNull final List<InventoryItem> updatedInventories,
                                                                     @NonNull final Map<Long, InventoryItem> currInventoryMap) {

        // For a cluster task, the cluster waypoints' inventory is cleared and each new item is
        // reassigned. No matching against cached items happens, so an empty map is returned.
        if(this.clusterArea != null){

            // clear old inventories
            Waypoint[] wayPointArr = clusterArea.getWayPoints();
            for(final Waypoint waypoint : wayPointArr){
                waypoint.clearInventory();
            }

            // add all new inventories
            for(InventoryItem item : updatedInventories){
                this.assignInventory(item);
            }
            return Collections.emptyMap();
        }

        final Map<InventoryItem, InventoryItem> clonedItemsMap = new HashMap<>();
        final Map<Long, Waypoint> cachedWaypointMap = new HashMap<>();

        if (updatedInventories != null) {

            // All waypoint inventory is cleared first, so any item that cannot be placed below is
            // gone from the task afterwards.
            for (final Waypoint waypoint : wayPoints) {
                waypoint.clearInventory();
            }

            // Flatten the inventories, keyed by id
            final Map<Long, InventoryItem> updatedInventoriesMap = new LinkedHashMap<>();
            // Each updated item is flattened into itself and its children. Each item's waypoint is
            // looked up once and cached by id, and items whose waypoint is unknown are logged and
            // skipped. The LinkedHashMap keeps first-seen order, and a repeated id replaces the
            // earlier item.
            for (final InventoryItem value : updatedInventories) {
                for (final InventoryItem updatedItemFlattened : value.flatten()) {

                    final long updatedItemWayPointId = updatedItemFlattened.getWayPointId();

                    Waypoint updatedItemWayPoint = cachedWaypointMap.get(updatedItemWayPointId);

                    if (null == updatedItemWayPoint) {
                        updatedItemWayPoint = this.getWayPointById(updatedItemWayPointId);

                        if (null == updatedItemWayPoint) {
                            BringgLog.error(TAG, "inventory item waypoint not found, item=" + updatedItemFlattened);
                            continue;
                        }

                        cachedWaypointMap.put(updatedItemWayPoint.getId(), updatedItemWayPoint);
                    }

                    // Update item permissions
                    updatedItemFlattened.setInventoryBehavior(updatedItemWayPoint.isAllowEditingInventory(), updatedItemWayPoint.isMustApproveInventory(), updatedItemWayPoint.isAllowEditingOriginalQuantity());
                    // Put the item in the map
                    updatedInventoriesMap.put(updatedItemFlattened.getId(), updatedItemFlattened);
                }
            }

            // Match each updated item with its cached item, then assign it to its waypoint
            for (final InventoryItem updatedItem : updatedInventoriesMap.values()) {
                // Each updated item is paired with the cached item that InventoryItemMatcher picks
                // from currInventoryMap; updateTaskIfItWasChanged uses these pairs to carry scans
                // across. Every item is assigned whether or not a match was found.
                final InventoryItem cachedItem = InventoryItemMatcher.getMatchingChangedItem(currInventoryMap, updatedItem);
                if (cachedItem != null) {
                    BringgLog.info(TAG, "task update found matching cached item," +
                            "\nupdated=" + updatedItem +
                            "\n cached=" + cachedItem
                    );
                    clonedItemsMap.put(updatedItem, cachedItem);
                }
                assignInventory(updatedItem);
            }

            // Done questions are applied again because the waypoints now hold the new item
            // objects.
            assignDoneQuestions();
        }
        return clonedItemsMap;
    }


    /**
     * Start Task result
     * Task is able to start if it is accepted and active way point
     *
     * @return TaskStartResult
     */
    @NonNull
    public TaskStartResult getStartTaskResult() {
        // The accepted check only applies to tasks that are neither done nor cluster tasks.
        if(!this.isDone() && !this.isCluster()) {
            if (!this.isAccepted()) {
                BringgLog.error(TAG, "start task error - can't start un-accepted task, " +
                        "task=" + toString());
                return new TaskStartResult.Error(TaskStartResult.ErrorCode.NOT_ACCEPTED);
            }
        }

        // Future tasks are refused before any link or status check.
        if (isFuture()) {
            BringgLog.error(TAG, "start task error - can't start future tasks, " +
                    "task=" + toString());
            return new TaskStartResult.Error(TaskStartResult.ErrorCode.TASK_IS_FUTURE);
        }

        // In case the task is a linked task - check that previous task is completed
        Task previousTask = null;
        // For a linked task that is not the head, the chain is walked from the head until this
        // task is reached. The first earlier task that is not done blocks the start, and its id is
        // returned. A broken link is logged and ends the walk without blocking. The casts require
        // every member of the chain to be this Task class.
        if (this.isLinkedTask() && !this.isHead()) {
            Task head = (Task) getHead();

            while(head != this) {
                if(head == null) {
                    BringgLog.error("isLinkedTaskAndPreviousNotCompleted", "link is null");
                    break;
                }
                if(!head.isDone()) {
                    previousTask = head;
                    break;
                }
                head = (Task) head.getNextTask();
            }


        }

        if (previousTask != null) {
            BringgLog.error(TAG, "start task error - task is linked task and previous task not completed, " +
                    "task=" + toString());
            return new TaskStartResult.TaskNotCompleted(previousTask.getId());
        }


        // Done tasks skip the accepted check above and are refused here.
        if (isDone()) {
            BringgLog.error(TAG, "start task error - task is done, " +
                    "task=" + toString());
            return new TaskStartResult.Error(TaskStartResult.ErrorCode.ALREADY_DONE);
        }

        // Started and checked-in tasks cannot be started again.
        if (status == Status.STATUS_STARTED) {
            BringgLog.error(TAG, "start task error - task already started, " +
                    "startedTime=" + new Date(startedTime) + ", task=" + toString());
            return new TaskStartResult.Error(TaskStartResult.ErrorCode.ALREADY_STARTED);
        } else if (status == Status.STATUS_CHECKED_IN) {
            BringgLog.error(TAG, "start task error - task already checked-in, " +
                    "task=" + toString());
            return new TaskStartResult.Error(TaskStartResult.ErrorCode.ALREADY_STARTED);
        } else if (status == Status.STATUS_CANCELED) {
            BringgLog.error(TAG, "start task error - task was canceled, task=" + toString());
            return new TaskStartResult.Error(TaskStartResult.ErrorCode.ALREADY_STARTED);
        }

        // A started current waypoint under a task status that is not started only produces a
        // warning; the start still succeeds.
        if (isStarted()) { //current wp started, task not started
            BringgLog.warn(TAG, "start task error - current waypoint is started but task is not," +
                    " currentWp=" + currentWayPoint +
                    ", task=" + toString());
        }

        return new TaskStartResult.Success(this);
    }

    /**
     * @return truth value if task started
     */
    @Override
    public boolean isStarted() {
        // Reads the current waypoint rather than the status field; with no current waypoint the
        // task counts as not started.
        return currentWayPoint != null && currentWayPoint.isStarted();
    }

    public boolean isStartedAndNotCheckedIn() {
        // Cluster tasks never count, whatever their waypoint state.
        return !isCluster() && isStarted() && !isCheckedIn();
    }

    /**
     * Checks if the current way point is late to start by its scheduled time
     *
     * @return true if late or when there is no current way point
     */
    @Override
    public boolean isLate() {
        // Having no current waypoint counts as late.
        if (getCurrentWayPoint() == null)
            return true;
        Waypoint currentWp = getCurrentWayPoint();
        return currentWp.isLateToStartForScheduledAt();
    }

    /**
     * Same rule as isLate, but judged against the current waypoint's ETA.
     */
    public boolean isLateForETA() {
        if (getCurrentWayPoint() == null)
            return true;
        Waypoint currentWp = getCurrentWayPoint();
        return currentWp.isLateToStartForETA();
    }

    @Override
    @NonNull
    public String getTitle() {
        return title;
    }

    public String getTitleWithFallback() {
        // Falls back to the external id, treating the literal text of JSONObject.NULL as missing,
        // and then to the numeric id.
        return TextUtils.isEmpty(getTitle()) ?
                        (TextUtils.isEmpty(getExternalId()) || JSONObject.NULL.toString().equals(getExternalId())) ?
                                String.valueOf(getId()) : getExternalId() : getTitle();

    }

    /**
     * This method will return the planned start time of the current way point
     *
     * @return The planned time string if exists; otherwise an empty string
     */
    public String getPlannedStartTime() {
        // canBeStarted and getPlannedStart both parse the string returned here.
        if (getCurrentWayPoint() == null) {
            return "";
        }
        return getCurrentWayPoint().getScheduledOrWindowStart();
    }


    /**
     * getter for start time window param (aka: no earlier than)
     *
     * @return start time window
     */
    public String getStartOfTimeWindow() {
        // Empty when no waypoint is current.
        if (getCurrentWayPoint() == null) {
            return "";
        }
        return getCurrentWayPoint().getNoEarlierThan();
    }

    /**
     * This method will return planned time in Date object
     *
     * @return The planned time in Date
     */
    @Override
    @NonNull
    public Date getPlannedStart() {
        return new Date(TimeUtil.getTimeFromServerDateString(getPlannedStartTime()));
    }

    /**
     * This method will return the time at which the task will be late if it hasn't started yet
     *
     * @return that time in milliseconds, or 0 when not known
     */
    public long getTimeWillBeLateIfNotStarted() {
        // Picks the current waypoint's ETA, else its scheduled time, else its time-window start.
        // Returns 0 when none of these exists.
        final Waypoint currentWayPoint = getCurrentWayPoint();

        if (currentWayPoint == null) {
            return 0;
        }

        final Waypoint waypoint = getCurrentWayPoint();
        long startTimeToBeLateWithoutTimeZone = 0;
        if (waypoint.hasETA()) {
            startTimeToBeLateWithoutTimeZone = waypoint.getEtaTime();
        } else if (waypoint.hasScheduledAt()) {
            startTimeToBeLateWithoutTimeZone = waypoint.getScheduledTime();
        } else if (waypoint.hasTimeWindow()) {
            startTimeToBeLateWithoutTimeZone = waypoint.getTimeWindowStart();
        }
        return startTimeToBeLateWithoutTimeZone;
    }

    @Nullable
    @Override
    public BigDecimal getTotalPrice() {
        // A cluster task reports the cluster's price; the task field is ignored then.
        return (clusterArea == null) ? totalPrice : clusterArea.getTotalPrice();
    }

    public void setTotalPrice(@Nullable BigDecimal totalPrice) {
        // Rounded to two decimals, half-up: 12.345 becomes 12.35 and 12.344 becomes 12.34. Null
        // clears the price.
        this.totalPrice = totalPrice == null ? null : totalPrice.setScale(2, RoundingMode.HALF_UP);
    }

    @Nullable
    @Override
    public BigDecimal getLeftToBePaid() {
        return (clusterArea == null) ? leftToBePaid : clusterArea.getLeftToBePaid();
    }

    public void setLeftToBePaid(@Nullable BigDecimal leftToBePaid) {
        this.leftToBePaid = leftToBePaid == null ? null : leftToBePaid.setScale(2, RoundingMode.HALF_UP);
    }

    @Nullable
    @Override
    public BigDecimal getPaidAmount() {
        // The paid amount is total minus what is left: 100.00 total and 30.00 left give 70.00.
        // Null when either value is unknown.
        final BigDecimal totalPrice = getTotalPrice();
        if (totalPrice == null) {
            return null;
        }
        final BigDecimal leftToBePaid = getLeftToBePaid();
        if (leftToBePaid == null) {
            return null;
        }
        return totalPrice.subtract(leftToBePaid);
    }

    @Nullable
    @Override
    public BigDecimal getDeliveryPrice() {
        return (clusterArea == null) ? deliveryPrice : clusterArea.getDeliveryPrice();
    }

    public void setDeliveryPrice(@Nullable BigDecimal deliveryPrice) {
        this.deliveryPrice = deliveryPrice == null ? null : deliveryPrice.setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Stores the three prices at scale 2. For a cluster task it also passes the unrounded values
     * to the cluster, whose values the getters then report.
     */
    public void setNewPrice(@Nullable BigDecimal totalPrice, @Nullable BigDecimal deliveryPrice,
                            @Nullable BigDecimal leftToBePaid) {
        setTotalPrice(totalPrice);
        setDeliveryPrice(deliveryPrice);
        setLeftToBePaid(leftToBePaid);
        if (clusterArea != null) {
            clusterArea.setNewPrice(totalPrice, deliveryPrice, leftToBePaid);
        }
    }

    @NonNull
    @Override
    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    @Override
    public long getStartTime() {
        return startedTime;
    }

    public void setStartedTime(long startedTime) {
        this.startedTime = startedTime;
    }

    @Override
    public int getStatus() {
        // While available, a cluster task reports the cluster's status. Once the task is done,
        // canceled or rejected, its own status is returned.
        if (this.isAvailable()) {
            ClusterArea localClusterArea = clusterArea;
            return localClusterArea != null ? localClusterArea.getClusterStatus() : status;

        } else {
            return status;
        }
    }

    @Override
    public long getId() {
        return id;
    }

    public int getIdAsInteger(){
        return formatIdAsInteger(this.getId());
    }

    @Override
    public long getUserId() {
        return userId;
    }

    @Override
    public long getLinkedTaskId() {
        return linkedTaskId;
    }

    @Override
    public long getCurrentWayPointId() {
        // Zero when nothing is current; checkIn(long) compares against this value, so an id of 0
        // matches then.
        return (currentWayPoint == null) ? 0 : currentWayPoint.getId();
    }

    /**
     * @return waypoint list or empty list
     */
    @Override
    @NonNull
    public List<Waypoint> getWayPoints() {
        return wayPoints.getWayPoints();
    }

    @Override
    @NonNull
    public List<InventoryItem> getInventory() {
        return getFlattenedInventoryHierarchy();
    }

    @Override
    @NonNull
    public Collection<NoteData> getNotes() {
        // Builds a new list on each call, concatenating each waypoint's notes in waypoint order.
        final List<NoteData> notes = new LinkedList<>();
        for (final Waypoint waypoint : wayPoints) {
            notes.addAll(waypoint.getNotes());
        }
        return notes;
    }

    @Nullable
    @Override
    public Waypoint getLastWayPoint() {
        return wayPoints.getLast();
    }

    public boolean hasScans() {
        return !scansList.isEmpty();
    }

    @Override
    @NonNull
    public String getExtendedAddress() {
        // The current waypoint's address, else the first waypoint's address, else an empty string.
        if (currentWayPoint != null) {
            return currentWayPoint.getExtendedAddress();
        } else if (wayPoints.size() > 0) {
            return wayPoints.getFirst().getExtendedAddress();
        }
        return "";
    }

    public boolean isAddressValid(long waypointId) {
        final Waypoint waypoint = getWayPointById(waypointId);
        if (waypoint == null) {
            BringgLog.error(TAG, "isAddressValid: wayPoint is null");
            return false;
        }
        // An unknown waypoint is logged and gives false; otherwise any non-empty address counts as
        // valid.
        return !TextUtils.isEmpty(waypoint.getAddress());
    }

    @Override
    @NonNull
    public String getExternalId() {
        return externalId;
    }

    @Override
    @Nullable
    public Customer getCustomer() {

        return customer;
    }

    public void setCustomer(@Nullable Customer customer) {
        this.customer = customer;
    }

    @Override
    public boolean isAsap() {
        return asap;
    }

    public boolean isBroadcast() {
        return isBroadcast;
    }

    @Override
    public boolean isTipEnabled() {
        return tipEnabled;
    }

    public long getEndTime() {
        // Only a done task with no end time triggers this. A last waypoint with checkout time 0
        // leaves endTime at 0, and once a value is set it is kept.
        if (endTime == 0 && isDone()) {
            // Fall back to the checkout time of the last waypoint
            final Waypoint lastWaypoint = wayPoints.getLast();
            if (lastWaypoint != null && lastWaypoint.getCheckoutTime() != 0) {
                setEndTime(lastWaypoint.getCheckoutTime());
            }
        }

        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    @NonNull
    public String getLateReason() {
        // Null is reported as an empty string.
        return lateReason == null ? "" : lateReason;
    }

    @Nullable
    public Waypoint getClosestDropOffWaypoint() {
        // The next drop-off waypoint after the current one.
        return wayPoints.getNextWayPoint(currentWayPoint, Waypoint.DROP_OFF_TYPE);
    }

    /**
     * Checks if the waypoint is the warehouse waypoint of the task
     *
     * @return true if the waypoint is the first one of a task of type 2, 4 or 5 with more than one wp,
     * or the only one of a task of type 3
     */
    public boolean isWarehouseWayPoint(long waypointId) {
        // A drop-off task with waypoints 5 and 6 has 5 as its warehouse waypoint. A drop-off task
        // with a single waypoint has none. A null type id never has one.
        if (taskTypeId == null) {
            return false;
        }

        switch (taskTypeId) {
            case TASK_TYPE_ID_PICKUP:
            case TASK_TYPE_ID_DROP_OFF:
            case TASK_TYPE_ID_PICKUP_AND_DROP_OFF:
                // These types need more than one waypoint for the first to count; the return type
                // needs exactly one.
                return wayPoints.size() > 1 && isFirst(waypointId);
            case TASK_TYPE_ID_RETURN:
                return wayPoints.size() == 1 && isLast(waypointId);
            default:
                return false;
        }
    }

    /**
     * Checks if the waypoint is the customer waypoint of the task
     *
     * @param waypointId - the waypoint we check
     * @return - true if the waypoint is the last one of a task of type 2, 4 or 5, false o\w
     */
    public boolean isCustomerWayPoint(long waypointId) {
        // No waypoint count is checked here, so the only waypoint of a single-waypoint pickup task
        // still counts as the customer waypoint.
        if (taskTypeId == null) {
            return false;
        }
        switch (taskTypeId) {
            case TASK_TYPE_ID_PICKUP:
            case TASK_TYPE_ID_DROP_OFF:
            case TASK_TYPE_ID_PICKUP_AND_DROP_OFF:
                return isLast(waypointId);
            default:
                return false;
        }
    }

    public boolean isFirst(long waypointId) {
        // False when the list is empty.
        Waypoint first = wayPoints.getFirst();
        return first != null && first.getId() == waypointId;
    }

    public boolean isLast(long waypointId) {
        // False when the list is empty.
        Waypoint last = getLastWayPoint();
        return last != null && last.getId() == waypointId;
    }

    public boolean isCurrentWayPoint(long waypointId) {
        return currentWayPoint != null && currentWayPoint.getId() == waypointId;
    }
    public boolean isCurrentWaypointPartOfPickupCluster() {
        // Delegates to the current waypoint's isClusterTypeTwo; false with no current waypoint.
        return currentWayPoint != null && currentWayPoint.isClusterTypeTwo();
    }

    public boolean isClusterContainsTask(long taskId) {
        ClusterArea clusterArea = getClusterArea();
        if (clusterArea == null) {
            return false;
        }
        return clusterArea.containsTask(taskId);
    }

    @NonNull
    public List<InventoryItem> getClusterTaskInventoryItems(long waypointId) {
        ClusterArea clusterArea = getClusterArea();
        if (clusterArea == null) {
            return Collections.emptyList();
        } else {
            // A non-cluster task gets an empty list. For a cluster task, a waypoint id of 0 or
            // less returns the cluster's inventory when it has any. A positive id tries the
            // cluster's waypoint, then the task's, and returns that waypoint's flattened list if
            // it holds items. Everything else falls back to getInventory, which returns the
            // cluster's pending items.
            if (waypointId <= 0) {
                // try to get inventory from the cluster area first
                List<InventoryItem> items = clusterArea.getInventoryItems();
                if (!items.isEmpty()) {
                    return items;
                }
            } else {
                // try to get the waypoint from the cluster area first
                Waypoint wp = clusterArea.getWayPointById(waypointId);
                if (wp == null) {
                    wp = getWayPointById(waypointId);
                }
                if (wp != null && wp.hasInventories()) {
                    return wp.getFlattenedInventoryList();
                }
            }
            return getInventory();
        }
    }

    /**
     * Looks the inventory up in the given waypoint, or in the whole task when no waypoint id is given
     *
     * @param inventoryTaskId id of the inventory
     * @param waypointId      id of the waypoint, or a value <= 0
     * @return the inventory if found, otherwise null
     */
    @Nullable
    public InventoryItem getInventoryById(long inventoryTaskId, long waypointId) {
        if (waypointId <= 0)
            return this.getInventoryById(inventoryTaskId);
        Waypoint waypoint = getWayPointById(waypointId);
        if (waypoint != null) {
            return waypoint.getInventoryById(inventoryTaskId);
        } else {
            return null;
        }
    }

    @Nullable
    public InventoryItem getInventoryById(long inventoryId) {
        // Search order is the current waypoint, then all task waypoints in order, then the
        // cluster's waypoints; the first hit wins.
        final Waypoint currentWaypoint = this.getCurrentWayPoint();
        if (currentWaypoint != null) {
            final InventoryItem inventoryById = currentWaypoint.getInventoryById(inventoryId);
            if (inventoryById != null) {
                return inventoryById;
            }
        }

        for (final Waypoint waypoint : this.wayPoints) {
            final InventoryItem inventoryForWaypoint = waypoint.getInventoryById(inventoryId);
            if (inventoryForWaypoint != null) {
                return inventoryForWaypoint;
            }
        }

        final ClusterArea localClusterArea = clusterArea;

        if (localClusterArea != null) { // fall back to the waypoints of the cluster area
            for (final Waypoint waypoint : localClusterArea.getWayPoints()) {
                final InventoryItem inventoryForWaypoint = waypoint.getInventoryById(inventoryId);
                if (inventoryForWaypoint != null) {
                    return inventoryForWaypoint;
                }
            }
        }
        return null;
    }

    @NonNull
    public List<InventoryItem> getValidInventoriesByWayPointId(long wayPointId) {
        List<InventoryItem> items = new ArrayList<>();
        // Items with an original quantity of 0 are removed from a new list, so the waypoint's own
        // inventory is untouched.
        if (this.isCluster()) {
            List<InventoryItem> clusterItems = this.getClusterTaskInventoryItems(wayPointId);
            items.addAll(clusterItems);
        } else {
            Waypoint waypoint = this.getWayPointById(wayPointId);
            if (waypoint != null) {
                items.addAll(waypoint.getInventories());
            }
        }

        // Filter out all the 0 quantity items
        Iterator<InventoryItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            InventoryItem item = iterator.next();
            if (item.getOriginalQuantity() == 0) {
                iterator.remove();
            }
        }
        return items;
    }

    /**
     * @return index of the first waypoint that is not done, -1 when there are no waypoints
     */
    @Override
    public int getCurrentWayPointIndex() {
        // With three waypoints where the first two are done, it returns 2. With all three done, it
        // returns 3, one past the last index.
        if (wayPoints.isEmpty()) {
            return -1;
        }

        int index = 0;
        for (final Waypoint waypoint : wayPoints) {
            if (!waypoint.isDone()) {
                return index;
            }
            index++;
        }
        return index;
    }


    @Nullable
    public Waypoint getWayPointByPosition(int position) {
        return wayPoints.getWayPointByPosition(position);
    }

    /**
     * @param wayPointId id of the waypoint
     * @return true if a valid inventory of the waypoint still has to be scanned
     */
    public boolean hasRemainingInventoriesToScan(long wayPointId) {
        // Items rejected at drop-off by their pickup item are skipped; any other valid item not
        // yet scanned means scanning remains.
        List<InventoryItem> inventories = this.getValidInventoriesByWayPointId(wayPointId);
        for (final InventoryItem inventoryItem : inventories) {
            if (inventoryItem.isDropOffInventoryRejectedByPickupItem()) {
                // inventory rejected by pickup, not relevant for scanning
                continue;
            }

            if (!inventoryItem.wasScanned()) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    public List<SharedLocation> getSharedLocations() {
        return this.sharedLocations;
    }

    @Override
    @Nullable
    public ServicePlan getServicePlan() {
        return this.servicePlan;
    }

    @Override
    @NonNull
    public Collection<String> getCancelReasons() {
        // Reports an empty list while no reasons have been set.
        return cancelReasons == null ? Collections.<String>emptyList() : cancelReasons;
    }

    public void setCancelReasons(@NonNull Collection<String> reasons) {
        this.cancelReasons = reasons;
    }

    @Override
    public long getPriority() {
        // A cluster task reports the cluster's priority; setPriority only changes the task field.
        return (clusterArea == null) ? priority : clusterArea.getPriority();
    }

    public void setPriority(long priority) {
        this.priority = priority;
    }

    @Override
    public long getServicePlanId() {
        return servicePlanId;
    }

    @Override
    @NonNull
    public String getGroupUUID() {
        return groupUUID;
    }

    @Override
    @NonNull
    public String getLastAssignedTime() {
        return lastAssignedTime;
    }

    public boolean wasDue() {
        // Having no current waypoint counts as due.
        if (getCurrentWayPoint() == null)
            return true;
        return getCurrentWayPoint().wasDue();
    }

    public boolean statusAllowedToTakeOwnership() {
        // Uses getStatus, so while a cluster task is available the cluster's status decides.
        int status = getStatus();
        return status == Status.STATUS_FREE || status == Status.STATUS_CANCELED;
    }

    public boolean isNew() {
        return isNew;
    }



    public void setIsNew(boolean isNew){
        this.isNew = isNew;
    }

    public boolean isValid() {
        // A task with no waypoints is invalid whatever its id.
        if (wayPoints.isEmpty()) {
            return false;
        }
        // Cluster tasks have negative ids
        if (clusterArea == null) {
            return id > 0;
        }
        return id < 0;
    }

    public int getWaypointType(long waypointId) {
        // Checks run in this order and the first match wins. For a two-waypoint pickup task, the
        // first waypoint is the warehouse and the last the customer. For a task without a type id,
        // a single waypoint is reported as last, not first.
        final Waypoint waypoint = getWayPointById(waypointId);
        if (waypoint == null) { // wp not found
            return TaskActionItem.INVALID_WAY_POINT_TYPE;
        } else if (isWarehouseWayPoint(waypointId)) {
            return TaskActionItem.WAY_POINT_TYPE_WAREHOUSE_WAY_POINT;
        } else if (isCustomerWayPoint(waypointId)) {
            return TaskActionItem.WAY_POINT_TYPE_CUSTOMER_WAY_POINT;
        } else if (isLast(waypointId)) {
            return TaskActionItem.WAY_POINT_TYPE_LAST_WAY_POINT;
        } else if (isFirst(waypointId)) {
            return TaskActionItem.WAY_POINT_TYPE_FIRST_WAY_POINT;
        } else {
            return TaskActionItem.WAY_POINT_TYPE_ALL_WAY_POINTS;
        }
    }

    /**
     * @param shouldIncludeId whether the id column is written
     * @return the task values for the local database
     */
    public ContentValues serializeToDB(boolean shouldIncludeId) {
        final ContentValues contentValues = new ContentValues();

        // Without shouldIncludeId, the id column is left out of the values.
        if (shouldIncludeId)
            contentValues.put("id", getId());

        contentValues.put("external_id", getExternalId());
        contentValues.put("user_id", getUserId());
        contentValues.put("title", getTitle());
        contentValues.put("address", getExtendedAddress());
        contentValues.put("scheduled", getScheduledAt());
        // The cluster-aware getters are used, so a cluster task stores the cluster's status,
        // prices and priority. Booleans are stored as 1 or 0, and a missing customer as id 0.
        contentValues.put("status", getStatus());
        contentValues.put("customer_id", (getCustomer() != null) ? getCustomer().getId() : (long) 0);
        contentValues.put("active_waypoint_id", getCurrentWayPointId());
        contentValues.put("start_time", getStartTime());
        contentValues.put("priority", getPriority());
        contentValues.put("payment_method", getPaymentMethod().getId());
        contentValues.put("asap", isAsap() ? 1 : 0);

        contentValues.put("late_reason", getLateReason());
        contentValues.put("tip_enabled", isTipEnabled() ? 1 : 0);
        contentValues.put("ended_at", getEndTime());
        contentValues.put("task_type_id", getTaskTypeId());
        contentValues.put("tag_id", getTagId());
        contentValues.put("run_id", getRunId());
        contentValues.put("linked_task_id", getLinkedTaskId());
        contentValues.put("group_uuid", getGroupUUID());
        contentValues.put("task_configuration_id", getTaskConfigurationId());
        contentValues.put("last_assigned_time", getLastAssignedTime());
        // The actions are stored as JSON text built by TaskActionItem.toJson.
        contentValues.put("actions_json", TaskActionItem.toJson(getActions()).toString());
        contentValues.put("service_plan_id", getServicePlanId());

        ContentValues_extKt.put(contentValues, "total_price", getTotalPrice());
        // The amount left to be paid is written to the cash column.
        ContentValues_extKt.put(contentValues, "cash", getLeftToBePaid());
        ContentValues_extKt.put(contentValues, "delivery_price", getDeliveryPrice());

        return contentValues;
    }

    /////////////////////////////////
    //                             //
    // Methods for property change //
    //                             //
    /////////////////////////////////

    /**
     * This method is the one to call when we need to know how to upgrade the task
     * from status a to status b.
     * The logic in this method decides which 'stage' comes next, and calls its respecting method
     * Routed by status
     *
     * @param status The status we need to adjust to
     */
    public void updateStateToStatus(int status) {
        // Accept and reject keep their own preconditions and may do nothing. Started goes through
        // start and its checks. Checked-in starts the task first when the current waypoint is not
        // started. Any other status, done included, is written directly by setStatus.
        switch (status) {
            case Status.STATUS_ACCEPTED:
                this.accept();
                break;
            case Status.STATUS_STARTED:
                this.start();
                break;
            case Status.STATUS_CHECKED_IN:
                if (!this.isStarted())
                    this.start();
                this.checkIn();
                break;
            case Status.STATUS_CANCELED:
                this.cancel();
                break;
            case Status.STATUS_REJECTED:
                this.reject();
                break;
            default:
                this.setStatus(status);
        }
    }

    /**
     * A more specific method to be called from updateStateToStatus
     * All we we do here is set the task and its relevant waypoint to the passed status.
     * We cannot set task status to current wp status, since task status and wp status might be different (for example, task is active, but first waypoint is completed, so current wp status is done)
     *
     * @param status The status we want to set the task to
     */
    public void setStatus(int status) {
        this.status = status;
        // Accepted or free clears the start time. The first move to started stamps the current
        // time; later moves to started keep it.
        if (Status.STATUS_ACCEPTED == status || status == Status.STATUS_FREE) {
            startedTime = 0;
        } else if (Status.STATUS_STARTED == status && startedTime == 0) {
            startedTime = Calendar.getInstance().getTimeInMillis();
        }
        // The status is applied to the current waypoint; if that makes it done, it stops being
        // current.
        if (currentWayPoint != null) {
            currentWayPoint.setStatus(status);
            if (currentWayPoint.isDone()) {
                currentWayPoint = null;
            }
        }

        // Terminal statuses leave no current waypoint. Otherwise, when nothing is current, the
        // first undone waypoint is chosen, given this status and, if it has none, the task's
        // customer.
        if (status == Status.STATUS_DONE
                || status == Status.STATUS_CANCELED
                || status == Status.STATUS_REJECTED) {
            currentWayPoint = null;
        } else if (currentWayPoint == null) {
            for (Waypoint waypoint : wayPoints) {
                if (!waypoint.isDone()) {
                    currentWayPoint = waypoint;
                    break;
                }
            }
            if (currentWayPoint != null) {
                currentWayPoint.setStatus(status);
                if (currentWayPoint.getCustomer() == null)
                    currentWayPoint.setCustomer(getCustomer());
            }
        }

        // A cluster area that is already done keeps its status.
        if (clusterArea != null && !clusterArea.isDone()) {
            clusterArea.setStatus(status);
        }
    }

    /**
     * Applies the values of an updated task json to this task and reports the changes
     *
     * @param jsTask    updated task json
     * @param newStatus new status of the task, -1 when unknown
     * @param callback  will be fired on new status and with the update result
     */
    @SuppressWarnings("unchecked")
    public void updateTaskIfItWasChanged(JSONObject jsTask, int newStatus,
                                         boolean sendEventForLocalUpdate, UpdateTaskListener callback) {
        final List<Waypoint> updatedWaypoints;
        // activeWayPointId defaults to 0 when absent, which turns off the id-mismatch handling in
        // applyStatusToWayPoints.
        long activeWayPointId = jsTask.optLong("active_way_point_id", 0);
        BigDecimal totalPrice = JSONObjectExtensions.optBigDecimal(jsTask, "total_price");
        BigDecimal leftToBePaid = JSONObjectExtensions.optBigDecimal(jsTask, "left_to_be_paid");
        BigDecimal newDeliveryPrice = JSONObjectExtensions.optBigDecimal(jsTask, "delivery_price");
        Integer newTaskTypeId = null;
        long newRunId;
        long newTagId;

        final JSONArray jsInventories = jsTask.optJSONArray("task_inventories");
        // A late_reason that reads as the literal JSON null becomes empty; any other value is
        // capitalized through Utils.capitalize.
        String newLateReason = JSONObject.NULL.toString().equals(jsTask.optString("late_reason")) ? "" : Utils.capitalize(jsTask.optString("late_reason"));
        final JSONArray jsWayPoint = jsTask.optJSONArray("way_points");
        final JSONArray jsNotes = jsTask.optJSONArray("task_notes");
        final JSONArray jsScans = jsTask.optJSONArray("scans");
        final JSONObject jsCustomer = jsTask.optJSONObject("customer");
        final long newTaskConfigurationId = jsTask.optLong(PARAM_NAME_TASK_CONFIGURATION_ID);
        final String newTitle = jsTask.optString("title");
        List<InventoryItem> newInventories = null;

        // Local state is captured before the waypoints are replaced, because the replacement
        // objects start without it: done questions, inventory keyed by id, and the ids of
        // waypoints with collected tips.
        final HashSet<DoneQuestion> doneQuestions = getDoneQuestions(this);
        final Map<Long, InventoryItem> inventoryIdsMap = getTaskItemInventoryMap();
        Map<InventoryItem, InventoryItem> clonedItemsMap = null;
        Map<InventoryItem, Scan> clonedScansMap = null;
        Set<Long> tipsCollectedWaypointIds = getTipCollectedWaypointIds(this);
        boolean taskChanged = false;


        // Grab the reference of the updated notes in order to restore task inventory ids.
        // Find the inventory old id, and restore it in the task note if found.
        if (null != jsNotes && jsNotes.length() > 0) {
            // An incoming note without a task_inventory_id takes the id from the cached note with
            // the same id, if that id is positive. This edits jsNotes in place, before parseNotes
            // reads it further down.
            for (int i = 0; i < jsNotes.length(); i++) {
                final JSONObject item = jsNotes.optJSONObject(i);
                if (null == item) {
                    continue;
                }

                final long id = item.optLong("id", -1L);
                final long inventoryId = item.optLong("task_inventory_id", 0L);

                if (id > 0 && inventoryId == 0) {
                    final long waypointId = item.optLong("way_point_id");
                    final Waypoint waypoint = getWayPointById(waypointId);

                    if (null != waypoint) {
                        NoteData cachedNote = waypoint.getNoteById(id);
                        if (null != cachedNote) {
                            // persist the old inventory id.
                            if (cachedNote.getTaskInventoryId() > 0L) {
                                try {
                                    item.put("task_inventory_id", cachedNote.getTaskInventoryId());
                                } catch (final JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }


        // Only an Integer value is taken. A missing key, JSON null or a value of another type
        // leaves newTaskTypeId null, which the type comparison further down treats as clearing the
        // type.
        if (jsTask.has(PARAM_NAME_TASK_TYPE_ID)) {
            Object taskTypeVal = jsTask.opt(PARAM_NAME_TASK_TYPE_ID);

            if (taskTypeVal instanceof Integer) {
                newTaskTypeId = (Integer) taskTypeVal;
            }
        }

        // A missing or non-positive run_id never replaces the current run.
        if ((newRunId = jsTask.optLong(PARAM_NAME_RUN_ID, 0)) > 0 && newRunId != runId) {
            runId = newRunId;
            taskChanged = true;
        }

        // An incoming accepted, started or checked-in status first accepts the task locally;
        // accept does nothing if the task is already accepted or no longer available.
        if (isAcceptedStatus(newStatus)) {
            accept();
        }

        // A change to started on a task already started is not reported; -1 means unknown.
        if (newStatus != -1 && newStatus != getStatus() && !(newStatus == Status.STATUS_STARTED && isStarted())) {
            // The callback is told about the new status, but the status itself is not applied to
            // the task here.
            if (callback != null) {
                callback.onTaskStatusChanged(newStatus);
            }
            taskChanged = true;
        }

        // Empty titles and external ids in the update never overwrite existing values.
        if (!newTitle.isEmpty() && !newTitle.equals(getTitle())) {
            title = newTitle;
            taskChanged = true;
        }

        String newExternalId = jsTask.optString("external_id");
        if (!newExternalId.isEmpty() && !newExternalId.equals(getExternalId())) {
            externalId = newExternalId;
            taskChanged = true;
        }

        // BigDecimal.equals also compares scale, so an incoming 10.5 against a stored 10.50 counts
        // as a change and is stored rescaled.
        if (totalPrice != null && !totalPrice.equals(getTotalPrice())) {
            this.setTotalPrice(totalPrice);
            taskChanged = true;
        }

        if (leftToBePaid != null && !leftToBePaid.equals(getLeftToBePaid())) {
            this.setLeftToBePaid(leftToBePaid);
            taskChanged = true;
        }

        if (newDeliveryPrice != null && !newDeliveryPrice.equals(getDeliveryPrice())) {
            this.setDeliveryPrice(newDeliveryPrice);
            taskChanged = true;
        }

        // A missing tag_id reads as 0, so a task that had a tag is reset to 0 and reported as
        // changed. task_configuration_id is handled the same way below.
        if ((newTagId = jsTask.optLong(PARAM_NAME_TAG_ID)) != getTagId()) {
            this.setTagId(newTagId);
            taskChanged = true;
        }

        if (!newLateReason.equals(getLateReason())) {
            lateReason = newLateReason;
            taskChanged = true;
        }

        // Waypoints are parsed with the task's current customer. WaypointDataMigrator then works
        // on the live task and the parsed list; a non-empty result marks the task changed and is
        // passed to the callback.
        updatedWaypoints = Waypoint.parseJsonWayPoints(jsWayPoint, this.customer, id);

        final List<Waypoint> cachedMigratedWaypoints = new WaypointDataMigrator().migrateLocalWaypointData(this, updatedWaypoints);

        // An empty or missing way_points array keeps the old waypoints. Otherwise they are
        // replaced, and the existing status field, not newStatus, is applied to the new ones.
        if (!updatedWaypoints.isEmpty()) {
            wayPoints.clear();
            wayPoints.addAll(updatedWaypoints);
            // Re-apply the task status to the new way points
            applyStatusToWayPoints(updatedWaypoints, activeWayPointId, status);
        }

        if (cachedMigratedWaypoints.isEmpty() == false) {
            taskChanged = true;
        }

        //Parse new scans
        final JSONArray scansJsonArray = jsScans;
        // Incoming scans go through addScan, so its replacement rules apply to copies already
        // held.
        List<Scan> updatedScansList = ScansParser.INSTANCE.parse(scansJsonArray);
        for (final Scan scan : updatedScansList) {
            this.addScan(scan);
        }

        if (jsInventories != null) {
            newInventories = InventoryItem.parseJsonInventories(jsInventories);
        }


        // Inventory is replaced only when the update carries task_inventories; the returned pairs
        // link each updated item to its cached item.
        if (newInventories != null) {
            clonedItemsMap = this.setAndAssignInventories(newInventories, inventoryIdsMap);
            // Re-assign the scans of cached items that were scanned to their updated items.
            if (null != clonedItemsMap && !clonedItemsMap.isEmpty()) {

                final Collection<Scan> cachedTaskScans = this.getScans();
                clonedScansMap = new HashMap<>();

                for (final Map.Entry<InventoryItem, InventoryItem> entry : clonedItemsMap.entrySet()) {
                    final InventoryItem updatedItem = entry.getKey();
                    final InventoryItem cachedItem = entry.getValue();

                    // Only pairs where the cached item was scanned and the updated item was not
                    // get a cloned scan. The first cached scan pointing at the cached item's id is
                    // copied with the updated item's task, waypoint, inventory and item ids. The
                    // clones are handed to the callback, not added to the task.
                    if (updatedItem.wasScanned() || !cachedItem.wasScanned()) {
                        // Only items scanned locally but not on the updated item need a cloned scan
                        continue;
                    }

                    for (final Scan scan : cachedTaskScans) {
                        if (scan.getTaskInventoryId() != cachedItem.getId()) {
                            continue;
                        }

                        final Scan clonedScan = new Scan(
                                updatedItem.getTaskId(),
                                updatedItem.getWayPointId(),
                                updatedItem.getInventoryId(),
                                updatedItem.getId(),
                                scan.userId,
                                scan.scanString,
                                scan.isManual,
                                scan.scanned,
                                scan.type,
                                scan.getActionId());
                        clonedScansMap.put(updatedItem, clonedScan);
                        break;
                    }
                }
            }
        }

        // Any notes array, even one with nothing new in it, marks the task changed.
        if (null != jsNotes) {
            this.parseNotes(jsNotes);
            taskChanged = true;
        }

        if (null != jsCustomer) {
            // The customer is replaced only when the parsed one is not equal to the current one.
            final Customer newCustomer = Customer.fromJSON(jsCustomer);
            if (!newCustomer.equals(getCustomer())) {
                setCustomer(newCustomer);
                taskChanged = true;
            }
        }

        if (newTaskConfigurationId != getTaskConfigurationId()) {
            setTaskConfigurationId(newTaskConfigurationId);
            taskChanged = true;
        }

        // With a stored type of 4 and an incoming null, the type is cleared. With a stored null
        // and an incoming 4, it is set. Equal values leave it untouched.
        if (newTaskTypeId != null && !newTaskTypeId.equals(getTaskTypeId())
                || getTaskTypeId() != null && !getTaskTypeId().equals(newTaskTypeId)) {
            setTaskTypeId(newTaskTypeId);
            taskChanged = true;
        }

        // Re-assign the cached questions.
        for (final DoneQuestion doneQuestion : doneQuestions) {
            // We need to mark this question as done on the updated waypoint
            Waypoint waypoint = this.getWayPointById(doneQuestion.getWaypointId());
            // Questions whose waypoint no longer exists are dropped.
            if (null == waypoint) {
                continue;
            }
            waypoint.markQuestionAsDone(doneQuestion);
        }

        // Null means no waypoint had a collected tip. Otherwise tips are restored by waypoint id
        // on the new waypoints.
        if (tipsCollectedWaypointIds != null)
            for (long waypointId : tipsCollectedWaypointIds) {
                Waypoint waypoint = this.getWayPointById(waypointId);
                if (null != waypoint) {
                    waypoint.setTipCollected();
                }
            }

        if (null != clonedItemsMap && !clonedItemsMap.isEmpty()) {
            taskChanged = true;
        }

        if (clonedScansMap != null && !clonedScansMap.isEmpty()) {
            taskChanged = true;
        }

        // Run again because the waypoints may have been replaced above.
        applyStartTimeToFirstWayPoint();

        if (callback != null) {
            // The changed flag, migrated waypoints, matched items and cloned scans are delivered
            // together; both maps may be null.
            callback.onTaskChanged(taskChanged, cachedMigratedWaypoints, clonedItemsMap, clonedScansMap);
        }

    }

    /**
     * Copies locally collected data (done questions, tips, inventory and scan state) from the cached task
     */
    public void updateLocalDataFromCachedTask(@NonNull Task task) {

        // if pass instance of itself return
        if (this == task){
            return;
        }

        // Scans are read from the cached task and added to this one.
        Collection<Scan> cachedScans = task.getScans();
        // Cached scans are merged through addScan, so the usual replacement rules apply.
        for (Scan scan : cachedScans){
            this.addScan(scan);
        }

        for (final Waypoint waypoint : task.getWayPoints()) {

            // applyDoneQuestions runs on the cached waypoint first, so its done-question list is
            // current before it is copied.
            waypoint.applyDoneQuestions();

            for (DoneQuestion doneQuestion : waypoint.getDoneQuestions()) {
                //We need to mark all these questions as done
                Waypoint currentWaypoint = this.getWayPointById(doneQuestion.getWaypointId());
                if (null != currentWaypoint) {
                    currentWaypoint.markQuestionAsDone(doneQuestion);
                }
            }

            if (waypoint.isTipCollected()) {
                Waypoint currentWaypoint = this.getWayPointById(waypoint.getId());
                if (currentWaypoint != null)
                    currentWaypoint.setTipCollected();
            }

            // For each cached item, the live item with the same id on the same waypoint takes over
            // its values, rejection flags and answered questions. The waypoint's inventory done
            // questions are then updated from the cached item.
            for (final InventoryItem inventoryItem : waypoint.getFlattenedInventoryList()) {
                if (inventoryItem == null) continue;

                final Waypoint currentWp = this.getWayPointById(inventoryItem.getWayPointId());

                if (null == currentWp) {
                    BringgLog.error(TAG, "updated task doesn't contain cached inventory waypoint, taskId=" + inventoryItem.getTaskId() + ", waypointId=" + inventoryItem.getWayPointId() + ", inventoryId=" + inventoryItem.getId());
                    continue;
                }

                final InventoryItem originalItem = currentWp.getInventoryById(inventoryItem.getId());

                if (null != originalItem) {
                    originalItem.updateFrom(inventoryItem);

                    if (inventoryItem.isFullyRejected()) {
                        originalItem.rejectAllInventory();
                    }

                    if (inventoryItem.isDropOffInventoryRejectedByPickupItem()) {
                        originalItem.markAsRejectedDropOffInventory();
                    }

                    for (Long questionId : inventoryItem.getDoneQuestionIds()) {
                        originalItem.markQuestionAsDone(questionId);
                    }
                }

                currentWp.updateInventoryDoneQuestions(inventoryItem);

                // Keep the local scanned state of the inventory
                if (inventoryItem.wasScanned()) {
                    InventoryItem inventoryItemFromWaypoint = null;
                    String scanString = inventoryItem.getScanString();

                    //Try to match the scanned inventory
                    // - In case of server_id, use the server id to match.
                    // - In case of a locally created inventory, use the scan string to match since we don't know the local id
                    if (inventoryItem.getId() >= 0) {
                        inventoryItemFromWaypoint = currentWp.getInventoryById(inventoryItem.getId());
                    } else if (!TextUtils.isEmpty(scanString)) {
                        for (InventoryItem inventoryItemFromWp : currentWp.getFlattenedInventoryList()) {
                            if (scanString.equals(inventoryItemFromWp.getScanString())) {
                                inventoryItemFromWaypoint = inventoryItemFromWp;
                                break;
                            }
                        }
                    }

                    // A live item found by id or by scan string is marked scanned; if it was not
                    // already scanned, a non-fatal report is logged first. Its COC type is copied
                    // only when it has none.
                    if (inventoryItemFromWaypoint != null && inventoryItem.wasScanned()) {
                        if (!inventoryItemFromWaypoint.wasScanned()) {
                            BringgLog.nonFatal(new Throwable("got inventory update with wrong scanned value"));
                        }
                        inventoryItemFromWaypoint.setAsScanned();

                        Integer inventoryItemFromServerCocType = inventoryItem.getCOCType();
                        if (inventoryItemFromServerCocType != null && inventoryItemFromWaypoint.getCOCType() == null) {
                            inventoryItemFromWaypoint.setCocType(inventoryItemFromServerCocType);
                        }
                    }
                }
            }
        }
    }

    public static boolean isGroupLeaderIdEmpty(@NonNull JSONObject jsonObject) {
        // optString gives an empty string for a missing key, and JSON null reads as its literal
        // text; both count as empty.
        String groupLeaderId = jsonObject.optString(PARAM_NAME_GROUP_LEADER_ID);
        return JSONObject.NULL.toString().equals(groupLeaderId) || groupLeaderId.isEmpty();
    }

    public Task(long id, @NonNull JSONObject jsonObject) {
        // Defaults when fields are missing: an external_id of JSON null becomes the id as text; a
        // title of JSON null becomes empty; status falls back to 1; a null started_time gives 0;
        // priority falls back to the task id; tip enabled falls back to DEFAULT_TIP_ENABLED; and
        // the task type is kept only when it is an Integer. The customer object is parsed twice,
        // once for the waypoints and once for the task, giving two separate objects.
        this(id, JSONObject.NULL.toString().equals(jsonObject.optString("external_id")) ? String.valueOf(id) : jsonObject.optString("external_id"),
                JSONObject.NULL.toString().equals(jsonObject.optString("title")) ? "" : jsonObject.optString("title"),
                jsonObject.optInt("status", 1),
                jsonObject.optLong("active_way_point_id"),
                JSONObject.NULL.toString().equals(jsonObject.optString("started_time")) ? 0 : TimeUtil.getTimeFromServerDateString(jsonObject.optString("started_time")),
                jsonObject.has("priority") && !JSONObject.NULL.toString().equals(jsonObject.optString("priority")) ? jsonObject.optLong("priority") : id,
                JSONObjectExtensions.optBigDecimal(jsonObject, "total_price"),
                JSONObjectExtensions.optBigDecimal(jsonObject, "left_to_be_paid"),
                JSONObjectExtensions.optBigDecimal(jsonObject, "delivery_price"),
                PaymentMethod.from(jsonObject.optInt("payment_method")),
                jsonObject.has("tip_driver_enabled") && !jsonObject.optString("tip_driver_enabled").equals(JSONObject.NULL.toString())
                        ? jsonObject.optBoolean("tip_driver_enabled", DEFAULT_TIP_ENABLED) : DEFAULT_TIP_ENABLED,
                jsonObject.optBoolean("asap"),
                jsonObject.optBoolean("is_broadcast", false),
                jsonObject.optLong("user_id"),
                jsonObject.has(PARAM_NAME_TASK_TYPE_ID) && jsonObject.opt(PARAM_NAME_TASK_TYPE_ID) instanceof Integer
                        ? Integer.valueOf(jsonObject.optInt(PARAM_NAME_TASK_TYPE_ID)) : null,
                jsonObject.optLong(PARAM_NAME_TAG_ID),
                jsonObject.optLong(PARAM_NAME_RUN_ID),
                JSONObject.NULL.toString().equals(jsonObject.optString(PARAM_NAME_GROUP_UUID)) ? "" : jsonObject.optString(PARAM_NAME_GROUP_UUID),
                JSONObject.NULL.toString().equals(jsonObject.optString("late_reason")) ? "" : Utils.capitalize(jsonObject.optString("late_reason")),
                jsonObject.optLong(PARAM_NAME_TASK_CONFIGURATION_ID),
                jsonObject.optLong(PARAM_NAME_LINKED_TASK_ID, 0),
                jsonObject.optString(PARAM_LAST_ASSIGNED_TIME),
                jsonObject.optLong("service_plan_id"),
                new WayPointCollection(Waypoint.parseJsonWayPoints(jsonObject.optJSONArray("way_points"), Customer.fromJSONOrNull(jsonObject.optJSONObject("customer")), id)),
                Customer.fromJSONOrNull(jsonObject.optJSONObject("customer")),
                TaskActionsParser.parseActions(jsonObject.optJSONArray(PARAM_NAME_ACTIONS)),
                NoteBuilder.generateNotes(jsonObject.optJSONArray("task_notes"), jsonObject.optLong("user_id")),
                ScansParser.INSTANCE.parse(jsonObject.optJSONArray("scans")),
                InventoryItem.parseJsonInventories(jsonObject.optJSONArray("task_inventories")),
                SharedLocationsParser.INSTANCE.parse(jsonObject.optJSONArray("shared_locations")));
    }

    /* Other Methods */

    @NonNull
    public List<InventoryItem> getAllTopLevelInventories() {
        // Returns only each waypoint's top-level items; children are left out, unlike
        // getFlattenedInventoryHierarchy.
        List<InventoryItem> results = new ArrayList<>();
        for (final Waypoint waypoint : wayPoints) {
            results.addAll(waypoint.getInventories());
        }
        return results;
    }

    @NonNull
    public List<InventoryItem> getFlattenedInventoryHierarchy() {
        // For a cluster task the cluster's pending items are returned instead of the waypoint
        // lists.
        final ClusterArea cluster = clusterArea;
        if (null != cluster) {
            return cluster.getPendingInventoryItems();
        }
        List<InventoryItem> results = new ArrayList<>();
        for (final Waypoint waypoint : wayPoints) {
            results.addAll(waypoint.getFlattenedInventoryList());
        }
        return results;
    }

    @Override
    @Nullable
    public Integer getPickupDropOffType() {
        // A cluster task reports the cluster's option. Otherwise the waypoint at the fixed
        // position supplies it, and null means no such waypoint.
        if (clusterArea != null) {
            return clusterArea.getPickupDropOffOption();
        }

        Waypoint waypoint = getWayPointByPosition(Task.WAY_POINT_POSITION_FOR_PICKUP_DROP_OFF_TYPE);
        return waypoint != null ? waypoint.getPickupDropOffOption() : null;
    }

    public boolean hasInventoryWithApprovalRequired() {
        // Always false for a task without a cluster.
        return clusterArea != null && clusterArea.hasInventoryWithApprovalRequired();
    }

    private HashSet<DoneQuestion> getDoneQuestions(@NonNull Task task) {
        // Collects the waypoint-level done questions and turns each answered question id on an
        // item into a DoneQuestion carrying the item and waypoint ids, so updateTaskIfItWasChanged
        // can put them back on the replaced waypoints.
        final HashSet<DoneQuestion> questions = new HashSet<>(task.getWayPoints().size());

        for (Waypoint waypoint : task.getWayPoints()) {
            questions.addAll(waypoint.getDoneQuestions());

            for (final InventoryItem item : waypoint.getFlattenedInventoryList()) {
                for (Long questionId : item.getDoneQuestionIds()) {
                    questions.add(new DoneQuestion(questionId, item.getId(), item.getWayPointId()));
                }
            }
        }

        return questions;
    }

    /**
     * Collects the ids of the waypoints with a collected tip.
     *
     * @param task task to read the waypoints from
     * @return the waypoint ids, or null if there are none
     */
    private Set<Long> getTipCollectedWaypointIds(@NonNull Task task) {
        // Stays null instead of an empty set when no waypoint has a collected tip; the caller
        // checks for null.
        Set<Long> waypointIdList = null;
        for (final Waypoint waypoint : task.getWayPoints()) {
            if (waypoint.isTipCollected()) {
                if (waypointIdList == null) {
                    waypointIdList = new HashSet<>();
                }
                waypointIdList.add(waypoint.getId());
            }
        }

        return waypointIdList;
    }

    /**
     * Map all old item inventories for later use.
     *
     * @return inventories mapped by id
     */
    @NonNull
    private Map<Long, InventoryItem> getTaskItemInventoryMap() {
        // Locate the old task inventories if any exist
        final List<InventoryItem> oldItems = getFlattenedInventoryHierarchy();

        // A repeated item id keeps the last item. For a cluster task these are the cluster's
        // pending items.
        final Map<Long, InventoryItem> resultMap = new HashMap<>(oldItems.size());
        for (final InventoryItem item : oldItems) {
            resultMap.put(item.getId(), item);
        }
        return resultMap;
    }

    public int getIndexOfWayPoint(long wpId) {
        // Zero-based position in the waypoint list, or -1 when the id is absent.
        int index = 0;
        for (Waypoint wp : wayPoints) {
            if (wp.getId() == wpId) {
                return index;
            }
            ++index;
        }
        return -1;
    }

    /**
     * checks if the address or coordinates of any way point differ in the other task
     *
     * @param firstTask task to compare with
     * @return true if way points contents changed otherwise return false
     */
    public boolean isWayPointAddressChanged(@NonNull Task firstTask) {
        final List<Waypoint> firstTaskWayPoints = this.getWayPoints();
        // Only this task's waypoints are compared against the other task, so a waypoint that
        // exists only in the other task does not count. Coordinates are compared exactly.
        for (final Waypoint firstTaskWayPoint : firstTaskWayPoints) {
            final Waypoint secondTaskWayPoint = firstTask.getWayPointById(firstTaskWayPoint.getId());
            // If the waypoint is null, or the addresses are different,
            // Or the waypoint coordinates are different
            if (secondTaskWayPoint == null
                    || !secondTaskWayPoint.getExtendedAddress().equals(firstTaskWayPoint.getExtendedAddress())
                    || firstTaskWayPoint.getLat() != secondTaskWayPoint.getLat()
                    || firstTaskWayPoint.getLng() != secondTaskWayPoint.getLng()) {
                return true;
            }
        }
        return false;
    }

    //checks if way point status changes based on another
    public boolean isWayPointsStatusChanged(@NonNull Task task) {
        // Like isWayPointAddressChanged: a waypoint missing from the other task, or with a
        // different status, counts as a change; waypoints found only in the other task are not
        // checked.
        List<Waypoint> currentWaypoints = this.getWayPoints();
        for (Waypoint firstTaskWayPoint : currentWaypoints) {
            Waypoint secondTaskWayPoint = task.getWayPointById(firstTaskWayPoint.getId());
            if (secondTaskWayPoint == null || secondTaskWayPoint.getStatus() != firstTaskWayPoint.getStatus()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param wpId
     * @return whether a waypoint is watched by the customer
     */
    public boolean isWayPointWatchedByCustomer(long wpId) {
        // True if any shared location reports that it watches the given waypoint.
        for (SharedLocation sharedLocation : getSharedLocations()) {
            if (sharedLocation.isWatchedForWayPoint(wpId)) {
                return true;
            }
        }

        return false;
    }

    @Override
    @NonNull
    public String toString() {
        // Compact one-line summary used in the log messages throughout this class.
        return "id=" + id +
                ", runId=" + runId +
                ", priority=" + priority +
                ", status=" + status +
                ", currentWpId=" + (currentWayPoint != null ? currentWayPoint.getId() : 0L) +
                ", currentWpPos=" + (currentWayPoint != null ? currentWayPoint.getPosition() : 0) +
                ", externalId=" + externalId +
                ", title=" + title +
                ", typeId=" + taskTypeId +
                ", configId=" + taskConfigurationId +
                ", tagId=" + tagId +
                ", wpCount=" + size() +
                ", currentWp=" + currentWayPoint;
    }
}
