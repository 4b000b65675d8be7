package evlaria.controllers.task;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import evlaria.controllers.cluster.rules.ClusterSplitRule;
import evlaria.models.configuration.ClusterMode;
import evlaria.models.configuration.Configuration;
import evlaria.models.tasks.ClusterArea;
import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;
import evlaria.providers.ConfigProvider;
import evlaria.util.LocationUtil;
import evlaria.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Groups tasks into clusters. The implementation of this class is highly dependent to the
 * configuration of the account. If account is either not a cluster account or has disabled
 * clustering, no task will be grouped.
 */
public class TaskClusterer implements ClusterCreator {

    /**
     * Holds every task given; filtering happens per call in buildTaskGroups and isClusterable.
     */
    @NonNull
    public final Collection<Task> tasks;
    @NonNull
    public final Collection<ClusterSplitRule> splitRules = new HashSet<>();

    /**
     * Tasks already grouped or ruled out; cleared at the start of every buildTaskGroups call.
     */
    @NonNull
    public final Set<Task> clusteredTasks;
    @NonNull
    public final ConfigProvider configProvider;

    public static final int CLUSTER_TYPE_PICKUP_NO_INVENTORY = 1;
    public static final int CLUSTER_TYPE_PICKUP_INVENTORY = 2;
    public static final int CLUSTER_TYPE_DROPOFF_INVENTORY = 3;

    public TaskClusterer(@NonNull final Collection<Task> tasks, @NonNull final ConfigProvider configProvider) {


        this.tasks = new LinkedHashSet<>(tasks);
        this.configProvider = configProvider;
        this.clusteredTasks = new HashSet<>();
    }

    @NonNull
    @Override
    public ClusterResult generateClusters() {

        final Configuration config = configProvider.getConfiguration();
        if (!config.isClusterMode()) {
            return new ClusterResult(0);
        }

        int clusterHints = 0;

        final ArrayList<ClusterArea> pickups = new ArrayList<>();
        int type = config.getClusterModeType();
        if (type == ClusterMode.CLUSTER_TYPE_INVENTORY_PICKUP_DROP_OFF
                || type == CLUSTER_TYPE_PICKUP_INVENTORY
                || type == CLUSTER_TYPE_PICKUP_NO_INVENTORY) {
            final Configuration configuration = configProvider.getConfiguration();
            // Type 4 uses the pickup-with-inventory rules for its pickup side; only type 1 uses
            // the no-inventory rules.
            final int cluster_area_type = type == CLUSTER_TYPE_PICKUP_NO_INVENTORY ? CLUSTER_TYPE_PICKUP_NO_INVENTORY : CLUSTER_TYPE_PICKUP_INVENTORY;
            final long clusterTimeThreshold = configuration.getClusterTimeThreshold();
            // Configuration is read again here, so radius and threshold come from the value
            // current at this point.
            final List<List<Task>> lists = buildTaskGroups(configuration.getClusterModeRadius(), cluster_area_type, clusterTimeThreshold);

            pickups.ensureCapacity(lists.size());

            for (List<Task> list : lists) {

                pickups.add(new ClusterArea(list, true));
            }

            clusterHints = !pickups.isEmpty() ? 1 : clusterHints;
        }

        final ArrayList<ClusterArea> dropOffs = new ArrayList<>();
        if (type == ClusterMode.CLUSTER_TYPE_INVENTORY_PICKUP_DROP_OFF || type == CLUSTER_TYPE_DROPOFF_INVENTORY) {

            final Configuration configuration = configProvider.getConfiguration();
            final long clusterTimeThreshold = configuration.getClusterTimeThreshold();
            final List<List<Task>> lists = buildTaskGroups(configuration.getClusterModeRadius(), CLUSTER_TYPE_DROPOFF_INVENTORY, clusterTimeThreshold);

            dropOffs.ensureCapacity(lists.size());

            for (List<Task> list : lists) {

                dropOffs.add(new ClusterArea(list, false));
            }

            // Drop-off bit 0x10 is ORed with the pickup bit 0x1, so both kinds together give 0x11.
            clusterHints = !dropOffs.isEmpty() ? 0x10 | clusterHints : clusterHints;
        }
        return new ClusterResult(clusterHints, pickups, dropOffs);
    }

    @NonNull
    public List<List<Task>> buildTaskGroups(int radius, final int clusterType, long timeout) {

        final List<List<Task>> task_groups = new ArrayList<>();

        clusteredTasks.clear();

        for (Task task : tasks) {

            if (task == null || clusteredTasks.contains(task) || task.isFree()) { // don't cluster free task

                continue;
            }

            List<Task> current_group = new ArrayList<>();

            // Empty, unavailable or already clustered tasks are marked done so they are neither
            // seeds nor members.
            if (task.size() == 0 || !task.isAvailable() || task.isCluster()) {

                clusteredTasks.add(task); // no need to process
            } else {
                final Waypoint wp1 = clusterType == CLUSTER_TYPE_DROPOFF_INVENTORY ? task.getLastWayPoint() : task.getFirstWayPoint();

                if (wp1 == null || !isClusterable(task, wp1, clusterType)) {

                    clusteredTasks.add(task); // no need to process
                } else {

                    // The seed task is visited here too, so a group contains the seed itself when
                    // it passes the same checks.
                    for (Task otherTask : tasks) {

                        // Unlike the seed, a member must be accepted; free and unavailable
                        // tasks are rejected as well.
                        if (otherTask == null || otherTask.isFree() || !otherTask.isAvailable() || task.getRunId() != otherTask.getRunId() || otherTask.isCluster() || !otherTask.isAccepted() || otherTask.size() <= 0 || clusteredTasks.contains(otherTask)) {
                            // The task (1) must belong to the same run, (2) must not yet a cluster (3) must be accepted (4) must have 1 or more way points (5) cannot be already clustered.
                            continue;
                        }

                        final Waypoint wp2 = clusterType == CLUSTER_TYPE_DROPOFF_INVENTORY ? otherTask.getLastWayPoint() : otherTask.getFirstWayPoint();
                        if (wp2 == null || !isClusterable(otherTask, wp2, clusterType)) {
                            continue;
                        }

                        // Only for pickup-with-inventory, tasks with no run (run id 0) whose
                        // scheduled times are both set must fall within the time threshold.
                        boolean failedClusteringRequirement = // tasks without a run that are scheduled too far apart are not clustered
                                clusterType == CLUSTER_TYPE_PICKUP_INVENTORY
                                        && task.getRunId() == 0L
                                        && otherTask.getRunId() == 0L
                                        && wp1.hasScheduledAt()
                                        && wp2.hasScheduledAt()
                                        && !TimeUtil.areWithinTimeThreshold(wp1.getScheduledAt(), wp2.getScheduledAt(), timeout);

                        // evaluate other rules
                        if (!failedClusteringRequirement) {

                            if (!splitRules.isEmpty()) {
                                for (ClusterSplitRule splitRule : splitRules) {

                                    if (!splitRule.isValidForClustering(task, wp1, otherTask, wp2)) {
                                        failedClusteringRequirement = true;
                                        break;
                                    }
                                }
                            }
                            if (!failedClusteringRequirement) {

                                final String addrA = wp1.getExtendedAddress();
                                // The pair matches on a non-empty equal address or on a distance
                                // under radius.
                                failedClusteringRequirement = !(!TextUtils.isEmpty(addrA) && addrA.equals(wp2.getExtendedAddress()))
                                        && !(LocationUtil.distanceBetween(wp1.getLat(), wp1.getLng(), wp2.getLat(), wp2.getLng()) < radius);
                            }
                        }


                        if (!failedClusteringRequirement) {

                            current_group.add(otherTask);
                            // The cluster type is set on each matched waypoint even if the group
                            // is later dropped for being too small.
                            wp2.setClusterType(clusterType);
                        }
                    }
                    // if feature flag does not enable single tasks to be clustered and size is less than 2, do nothing
                    if (configProvider.getConfiguration().getFeatureFlags().shouldClusterSingleTasks() ? current_group.size() >= 1 : current_group.size() >= 2) {

                        // Members are marked only when the group is kept, so tasks of a dropped
                        // group can still join later groups.
                        clusteredTasks.addAll(current_group);

                    } else {

                        // A null group is skipped when results are collected below.
                        current_group = null;
                    }
                }
            }

            if (current_group != null && !current_group.isEmpty()) {

                task_groups.add(current_group);
            }
        }
        return task_groups;
    }

    /**
     * Determines whether a given waypoint is clusterable based on the given conditions.
     *
     * @param task        the task the waypoint belongs to
     * @param wp          the waypoint in question
     * @param clusterType the type of cluster being built
     * @return true if the waypoint is eligible for clustering
     */
    @VisibleForTesting
    public boolean isClusterable(@NonNull Task task, @NonNull final Waypoint wp, final int clusterType) {

        boolean clusterable = false;

        // all waypoints must have A) an address and 2) valid coordinates. The three cluster types have their own criteria below
        if (!TextUtils.isEmpty(wp.getExtendedAddress())
                && LocationUtil.isValidCoordinate(wp.getLat())
                && LocationUtil.isValidCoordinate(wp.getLng())) {

            // && binds tighter than ||: type 1 needs no inventory, type 2 needs pickup inventory,
            // and both need every waypoint of the task not done.
            boolean pickupClusterable = (clusterType == CLUSTER_TYPE_PICKUP_NO_INVENTORY
                    || clusterType == CLUSTER_TYPE_PICKUP_INVENTORY && wp.containsPickupInventory()) && task.areAllWayPointsNotDone();

            // Unless the feature flag is enabled, tasks with type id 2 never form pickup clusters.
            if (pickupClusterable && !configProvider.getConfiguration().getFeatureFlags().isClusterPickupOnCollectionEnabled()) {
                Integer taskTypeId = task.getTaskTypeId();
                if (taskTypeId != null && taskTypeId == 2) {
                    pickupClusterable = false;
                }
            }

            // else if the last waypoint is a drop off waypoint and we care about it....
            clusterable = pickupClusterable
                    || clusterType == CLUSTER_TYPE_DROPOFF_INVENTORY && wp.hasInventories() && task.areAllWayPointsExceptTheLastDone();
        }

        return clusterable;
    }

    @Override
    public void addSplitRule(@NonNull final ClusterSplitRule splitter) {

        splitRules.add(splitter);
    }

    @Override
    public void removeTaskSplitter(@NonNull final ClusterSplitRule splitter) {

        splitRules.remove(splitter);
    }
}
