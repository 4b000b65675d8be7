/*
 * Keeps waypoints in a CopyOnWriteArrayList that is re-sorted by IterableExtensions.sort after
 * every add or addAll, so iteration and every getter see that sorted order. Reads walk a snapshot
 * of the backing array, so they can run while another thread writes. Lookups find a waypoint by
 * position, by id, or as the next one after a given waypoint.
 */
package evlaria.models.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.util.ext.IterableExtensions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WayPointCollection implements Iterable<Waypoint> {

    @NonNull
    private final CopyOnWriteArrayList<Waypoint> wayPoints = new CopyOnWriteArrayList<>();

    public WayPointCollection(@NonNull List<Waypoint> waypoints) {

        addAll(waypoints);
    }

    @Override
    public int hashCode() {
        // An empty collection hashes to 0 instead of the list's own empty hash; this still agrees
        // with equals, since all empty collections are equal.
        return wayPoints.isEmpty() ? 0 : wayPoints.hashCode();
    }

    @NonNull
    @Override
    public Iterator<Waypoint> iterator() {

        // The iterator walks a snapshot taken at this call and does not support remove.
        return wayPoints.listIterator();
    }

    public void add(@NonNull Waypoint item) {

        wayPoints.add(item);
        IterableExtensions.sort(wayPoints);
    }

    public void addAll(@NonNull List<Waypoint> list) {

        wayPoints.addAll(list);
        IterableExtensions.sort(wayPoints);
    }

    @Nullable
    public Waypoint getNextWayPoint(@Nullable Waypoint current, @Nullable Integer dropOffOption) {
        // A null current starts from position 0. Example: current at position 2 with dropOffOption
        // 1 skips positions up to 2 and returns the first later waypoint, in stored order, whose
        // pickup/drop-off option equals 1. A null option accepts any waypoint.
        final int position = current == null ? 0 : current.getPosition();
        for (Waypoint waypoint : wayPoints) {
            if (waypoint.getPosition() > position) {
                if (dropOffOption == null) {
                    return waypoint;
                } else if (dropOffOption.equals(waypoint.getPickupDropOffOption())) {
                    return waypoint;
                }
            }
        }
        return null;
    }

    @Nullable
    public Waypoint getWayPointByPosition(int position) {
        for (Waypoint wayPoint : wayPoints) {
            if (wayPoint.getPosition() == position) {
                return wayPoint;
            }
        }
        return null;
    }

    public int size() {

        return wayPoints.size();
    }

    @NonNull
    public List<Waypoint> getWayPoints() {

        // Returns a read-only copy, so later changes to the collection do not show in it.
        return Collections.unmodifiableList(new ArrayList<>(wayPoints));
    }

    public void clear() {

        wayPoints.clear();
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final WayPointCollection that = (WayPointCollection) obj;
        return wayPoints.equals(that.wayPoints);
    }

    @Nullable
    public Waypoint getFirst() {

        return (wayPoints.isEmpty()) ? null : wayPoints.get(0);
    }

    @Nullable
    public Waypoint getLast() {

        return (wayPoints.isEmpty()) ? null : wayPoints.get(wayPoints.size() - 1);
    }

    public Waypoint getWayPointById(long id) {

        for (final Waypoint waypoint : wayPoints) {
            if (waypoint.getId() == id) {
                return waypoint;
            }
        }
        return null;
    }

    public boolean isEmpty() {

        return wayPoints.isEmpty();
    }
}
