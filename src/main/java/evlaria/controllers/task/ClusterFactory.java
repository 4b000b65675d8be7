package evlaria.controllers.task;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import evlaria.controllers.cluster.rules.ClusterSplitRule;
import evlaria.models.configuration.ClusterMode;
import evlaria.models.configuration.Configuration;
import evlaria.models.tasks.ClusterArea;
import evlaria.models.tasks.ClusteredWaypoint;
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
 * Builds pickup and drop-off clusters per waypoint rather than per task; ids of clustered
 * waypoints are remembered across calls so a waypoint joins at most one cluster.
 */
public class ClusterFactory implements ClusterCreator {

    @NonNull
    public final Collection<Task> tasks;
    @NonNull
    public final Collection<ClusterSplitRule> splitRules = new HashSet<>();

    @NonNull
    public final Set<Long> clusteredWaypointIds = new HashSet<>();
    @NonNull
    public final ConfigProvider configProvider;

    public ClusterFactory(@NonNull Collection<Task> tasks, @NonNull final ConfigProvider configProvider) {

        // Sized for the input; only tasks that pass every filter below are kept.
        final ArrayList<Task> tasksToCluster = new ArrayList<>(tasks.size());

        for (Task task : tasks) {
            // A task can be clustered if 1. it's not a null task 2. if the task is accepted
            // 3. if the task is not already a cluster 4. if not a free task 5. if it is available
            // 6. if it has any waypoint 7. it is not a "done" task 8. if its task type is not 3

            if (task != null
                    && task.isAccepted()
                    && task.getClusterArea() == null
                    && !task.isFree()
                    && task.isAvailable()
                    && task.size() > 0
                    && !task.areAllWayPointsDone()
                    && (task.getTaskTypeId() == null || task.getTaskTypeId() != 3)) {
                tasksToCluster.add(task);
            }
        }
        // LinkedHashSet drops duplicate tasks while keeping input order, which decides which
        // waypoint seeds each cluster first.
        this.tasks = new LinkedHashSet<>(tasksToCluster);
        this.configProvider = configProvider;
    }

    @NonNull
    @Override
    public ClusterResult generateClusters() {

        final Configuration config = configProvider.getConfiguration();
        // With cluster mode off, no clusters are built and hints are 0.
        if (!config.isClusterMode()) {
            return new ClusterResult(0);
        }

        final long clusterTimeThreshold = config.getClusterTimeThreshold();
        final int clusterModeRadius = config.getClusterModeRadius();
        final int type = config.getClusterModeType();

        int clusterHints = 0;

        List<ClusterArea> pickups = new ArrayList<>();
        // Types 1, 2 and 4 build pickup clusters; types 3 and 4 build drop-off clusters, so type 4
        // builds both.
        if (type == ClusterMode.CLUSTER_TYPE_INVENTORY_PICKUP || type == ClusterMode.CLUSTER_TYPE_WAY_POINT || type == ClusterMode.CLUSTER_TYPE_INVENTORY_PICKUP_DROP_OFF) {
            pickups = collectClusters(type, true, clusterModeRadius, clusterTimeThreshold);
            // Bit 0x1 marks that at least one pickup cluster exists.
            clusterHints = !pickups.isEmpty() ? 1 : clusterHints;
        }

        List<ClusterArea> dropOffs = new ArrayList<>();
        if (type == ClusterMode.CLUSTER_TYPE_INVENTORY_DROP_OFF || type == ClusterMode.CLUSTER_TYPE_INVENTORY_PICKUP_DROP_OFF) {
            dropOffs = collectClusters(type, false, clusterModeRadius, clusterTimeThreshold);
            // Bit 0x10 marks drop-off clusters and is ORed so the pickup bit survives; both
            // present gives 0x11.
            clusterHints = !dropOffs.isEmpty() ? 0x10 | clusterHints : clusterHints;
        }
        return new ClusterResult(clusterHints, pickups, dropOffs);
    }

    @NonNull
    public final List<ClusterArea> collectClusters(int clusterType, boolean pickup, int radius, long timeout) {
        final List<ClusterArea> return_clusters = new ArrayList<>();

        for (Task taskA : tasks) {

            for (final Waypoint wpA : taskA.getWayPoints()) {

                if (wpA.isDone()) continue;

                if (!isClusterable(clusterType, pickup, wpA)) {
                    continue;
                }

                final ArrayList<ClusteredWaypoint> cluster = new ArrayList<>();

                // A seed already taken by an earlier cluster must not start a second one.
                if (clusteredWaypointIds.contains(wpA.getId())) { // don't repeat
                    continue;
                }

                for (Task taskB : tasks) {

                    // only waypoints of tasks in the same run are clustered together
                    if (taskA.getRunId() != taskB.getRunId()) {
                        continue;
                    }

                    for (final Waypoint wpB : taskB.getWayPoints()) {

                        if (wpB == null) {

                            taskB.toString();
                            continue;
                        } else if (clusteredWaypointIds.contains(wpB.getId())) {

                            wpB.toString();
                            continue;
                        } else if (wpA.getStatus() != wpB.getStatus()) {

                            wpB.toString();
                            continue;
                        } else if (wpB.isDone()) {

                            wpB.toString();
                            continue;
                        }

                        // A candidate needs an address and valid coordinates before any distance
                        // or address match is tried.
                        boolean failedClusteringRequirement = TextUtils.isEmpty(wpB.getExtendedAddress())
                                || !LocationUtil.isValidCoordinate(wpB.getLat())
                                || !LocationUtil.isValidCoordinate(wpB.getLng());

                        if (failedClusteringRequirement) {
                            wpB.toString();
                            continue;
                        }

                        // waypoints of tasks without a run that are scheduled too far apart are not clustered
                        if (clusterType == ClusterMode.CLUSTER_TYPE_INVENTORY_PICKUP
                                && taskA.getRunId() == 0L
                                && taskB.getRunId() == 0L
                                && wpA.hasScheduledAt()
                                && wpB.hasScheduledAt()
                                && !TimeUtil.areWithinTimeThreshold(wpA.getScheduledAt(), wpB.getScheduledAt(), timeout)) {
                            continue;
                        }

                        // Any split rule that rejects the pair vetoes it; the rules are a HashSet,
                        // so their order is not fixed.
                        if (!splitRules.isEmpty()) {

                            for (ClusterSplitRule splitRule : splitRules) {

                                if (!splitRule.isValidForClustering(taskA, wpA, taskB, wpB)) {
                                    failedClusteringRequirement = true;
                                    break;
                                }
                            }
                        }

                        if (!failedClusteringRequirement) {
                            final String addrA = wpA.getExtendedAddress();
                            // The pair matches if the seed has a non-empty address equal to the
                            // candidate's, or if the two points lie closer than radius; either one
                            // is enough.
                            failedClusteringRequirement = !(!TextUtils.isEmpty(addrA) && addrA.equals(wpB.getExtendedAddress()))
                                    && !(LocationUtil.distanceBetween(wpA.getLat(), wpA.getLng(), wpB.getLat(), wpB.getLng()) < radius);
                        }

                        if (!failedClusteringRequirement) {

                            if (isClusterable(clusterType, pickup, wpB)) {

                                // Only the candidate is added; the seed gets in through its own
                                // pass in the inner loop, which is why single-task clusters hold
                                // one entry.
                                cluster.add(new ClusteredWaypoint(taskB, wpB.getId()));

                                wpA.setClusterType(clusterType);
                                wpB.setClusterType(clusterType);

                                // Marking ids here keeps later seeds and later candidates from
                                // reusing these waypoints.
                                clusteredWaypointIds.add(wpA.getId());
                                clusteredWaypointIds.add(wpB.getId());

                            } else {
                                wpB.toString();
                            }

                        } else {
                            wpB.toString();
                        }

                    }

                }

                // if feature flag does not enable single tasks to be clustered and size is less than 2, do nothing
                if (cluster.size() >= (configProvider.getConfiguration().getFeatureFlags().shouldClusterSingleTasks() ? 1 : 2)) {
                    return_clusters.add(new ClusterArea(cluster, pickup));
                }
            }
        }
        return return_clusters;
    }

    /**
     * Determines if it is clusterable based on the cluster type, whether
     * it is a pick up or a drop off waypoint and the cluster option of the waypoint.
     * This does not analyze the other properties of the waypoint that can determine
     * clustering such as address, location, etc.
     * <p>
     * Also excludes the waypoint if it is already in another cluster or if it has been done.
     *
     * @param clusterType - The currently configured cluster mode
     * @param pickup      - if we are now looking at a pick up waypoint or a drop off
     * @param wp          - The waypoint to test.
     * @return - true if it can be clustered(subject to other requirements that cannot be covered here). False otherwise.
     */
    public final boolean isClusterable(int clusterType, boolean pickup, @NonNull final Waypoint wp) {

        if (pickup) {

            // Type 3 is drop-off only, so no pickup is clusterable under it.
            if (clusteredWaypointIds.contains(wp.getId()) || wp.isDone() || clusterType == ClusterMode.CLUSTER_TYPE_INVENTORY_DROP_OFF) {
                return false;
            }

            final Integer pickupDropoffOption = wp.getPickupDropOffOption();
            if (pickupDropoffOption != null) {

                // Under type 1, options 0 and 2 allow pickup clustering straight away; option 1
                // blocks it under any type.
                if (clusterType == ClusterMode.CLUSTER_TYPE_WAY_POINT && (0 == pickupDropoffOption || 2 == pickupDropoffOption)) {
                    return true;
                } else if (1 == pickupDropoffOption) { // if set to option 1 but not entertained in this call
                    return false;
                }
            }

            // Types 2 and 4 require the waypoint to carry pickup inventory.
            if (clusterType == ClusterMode.CLUSTER_TYPE_INVENTORY_PICKUP || clusterType == ClusterMode.CLUSTER_TYPE_INVENTORY_PICKUP_DROP_OFF) {
                return wp.containsPickupInventory();
            }

            return true;

        } else { // drop off

            // Type 2 is pickup only, so no drop-off is clusterable under it.
            if (clusteredWaypointIds.contains(wp.getId()) || clusterType == ClusterMode.CLUSTER_TYPE_INVENTORY_PICKUP || wp.isDone()) {
                return false;
            }

            final Integer pickupDropoffOption = wp.getPickupDropOffOption();
            if (pickupDropoffOption != null) {

                // Options 1 and 2 allow drop-off clustering under types 1, 3 and 4; option 0
                // blocks it.
                if ((clusterType == ClusterMode.CLUSTER_TYPE_WAY_POINT && (1 == pickupDropoffOption || 2 == pickupDropoffOption))
                        || ((clusterType == ClusterMode.CLUSTER_TYPE_INVENTORY_DROP_OFF || clusterType == ClusterMode.CLUSTER_TYPE_INVENTORY_PICKUP_DROP_OFF)
                        && (1 == pickupDropoffOption || 2 == pickupDropoffOption))) {
                    return true;
                } else if (0 == pickupDropoffOption) { // if set to option 0 but not entertained in this call
                    return false;
                }
            }

            // Types 3 and 4 otherwise require drop-off inventory on the waypoint.
            if (clusterType == ClusterMode.CLUSTER_TYPE_INVENTORY_PICKUP_DROP_OFF || clusterType == ClusterMode.CLUSTER_TYPE_INVENTORY_DROP_OFF) {
                return wp.containsDropoffInventory();
            }

            return true;
        }
    }

    @Override
    public void addSplitRule(@NonNull final ClusterSplitRule rule) {

        splitRules.add(rule);
    }

    @Override
    public void removeTaskSplitter(@NonNull final ClusterSplitRule rule) {

        splitRules.remove(rule);
    }
}
