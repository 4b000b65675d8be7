/*
 * Feeds a ViewPager one WayPointFragment per waypoint of a task, keeping its own copy of the
 * waypoint list so later changes to the task's list don't affect paging. For right-to-left
 * languages the copy is reversed in the constructor and in updateWayPoints, so positions count
 * from the other end.
 */
package com.galvoria.client.ui.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galvoria.client.ui.fragments.WayPointFragment;
import com.galvoria.client.util.Utils;

import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WaypointsPagerAdapter extends FragmentStatePagerAdapter {

    public final long taskId;
    @NonNull
    public final List<Waypoint> waypoints = new ArrayList<>();

    public WaypointsPagerAdapter(@NonNull FragmentManager fm, @NonNull Task task) {
        super(fm);

        taskId = task.getId();
        waypoints.addAll(task.getWayPoints());

        // for RTL languages, reverse the list order
        if (Utils.isRTLLanguage()) {
            Collections.reverse(waypoints);
        }
    }

    /**
     * Emptying the list and notifying makes getCount report zero to the pager.
     */
    public void dispose() {
        waypoints.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return waypoints.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Waypoint waypoint = waypoints.get(position);
        // Fragments get only ids, the task id fixed at construction and the waypoint id, rather
        // than the waypoint object.
        return WayPointFragment.newInstance(taskId, waypoint.getId());
    }

    @Nullable
    public Waypoint getWaypoint(int position) {
        // Positions at or past the end, including any position on an empty list, return null
        // instead of throwing.
        if (!waypoints.isEmpty() && waypoints.size() > position) {
            return waypoints.get(position);
        }

        return null;
    }

    public void updateWayPoints(@NonNull List<Waypoint> newWaypoints) {
        // Any change in the list replaces it; new lists are reversed for RTL like in the constructor.
        List<Waypoint> ordered = new ArrayList<>(newWaypoints);
        if (Utils.isRTLLanguage()) {
            Collections.reverse(ordered);
        }
        if (!ordered.equals(waypoints)) {
            waypoints.clear();
            waypoints.addAll(ordered);
            notifyDataSetChanged();
        }
    }
}
