/*
 * Turns the pickup list items into a map from task id to the set of waypoint ids to finish, and
 * passes it to the SDK's cluster actions. ClusterActionResultCallback closes the pickup activity
 * once the result arrives.
 */
package com.galvoria.client.ui.activities;

import com.galvoria.client.ui.fragments.PickupListFragment;
import com.galvoria.client.ui.interfaces.OnShiftExecutable;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class ClusterPickupExecutable implements OnShiftExecutable {
    public final PickupActivity pickupActivity;
    public final List pickupItems;
    public final boolean includeAll;

    public ClusterPickupExecutable(PickupActivity pickupActivity, List pickupItems, boolean includeAll) {
        this.pickupActivity = pickupActivity;
        this.pickupItems = pickupItems;
        this.includeAll = includeAll;
    }

    @Override
    public final void execute() {
        // Group the waypoint ids to finish by their task id
        HashMap map = new HashMap<>();
        for (PickupListFragment.WaypointPickupItem item : (List<PickupListFragment.WaypointPickupItem>) pickupItems) {
            // Items not marked done are skipped unless includeAll is set; with includeAll every
            // item is included.
            if (!item.done && !includeAll) {
                continue;
            }
            // Example: items (task 7, waypoint 1), (task 7, waypoint 2) and (task 9, waypoint 3)
            // give {7=[1,2], 9=[3]}. The set also drops a waypoint id that is listed twice.
            Collection collection = (Collection) map.get(item.taskId);
            if (collection == null) {
                collection = new HashSet<>();
            }
            collection.add(item.wayPointId);
            // The put is needed on every pass because a newly created set is not yet in the map.
            map.put(item.taskId, collection);
        }
        pickupActivity.getSdk().getClusterActions().finishClusterWaypoints(map, new ClusterActionResultCallback(pickupActivity));
    }
}
