/*
 * Hosts a ViewPager of waypoint pages for one task next to an expandable map panel. The task and
 * initial waypoint ids come from the arguments; onCreateView fetches the task from the host
 * activity and wires the adapter, page listener, gesture handling, indicator and map controls,
 * then selects the initial page. visibleWaypointId is the shared state: page selection,
 * goToNextWaypoint and onWayPointDone write it, while refreshMap, showMapFragment and
 * getVisibleWayPointFragment read it. The host activity must implement
 * WayPointFragmentInteractionListener, and most methods dereference that listener, so they expect
 * the fragment to be attached.
 */
package com.galvoria.client.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.fragments.PagerGestureTouchListener;

import com.galvoria.client.R;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.controllers.ColorManager;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.logging.analytics.Analytics;
import com.galvoria.client.logging.analytics.event.ViewClickAnalyticsEvent;
import com.galvoria.client.ui.Views.FontAwesomeTextView;
import com.galvoria.client.ui.adapters.WaypointsPagerAdapter;
import com.galvoria.client.ui.animations.ExpendableAnimation;
import com.galvoria.client.util.UIState;
import com.galvoria.client.util.Utils;
import com.galvoria.client.util.ui.SimpleGestureCallback;
import com.galvoria.client.util.ui.menus.PagerGestureListener;
import com.zhpan.indicator.IndicatorView;

import evlaria.logging.BringgLog;
import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;

import app.ui.listeners.DrawerAndMapClickListener;
import app.ui.listeners.ShiftAndDialogClickListener;

import java.util.List;

public class WaypointPagerFragment extends Fragment implements SimpleGestureCallback {
    /**
     * The two values currentMapType can take; showMapFragment builds a street-view fragment for
     * one and a marker map for the other, and any other string leaves mapFragment as it was.
     */
    public static final String MAP_TYPE_MARKER = "marker";
    public static final String MAP_TYPE_STREET_VIEW = "street_view";
    public WayPointFragment.WayPointFragmentInteractionListener interactionListener;

    public ViewPager viewPager;
    public WaypointsPagerAdapter pagerAdapter;
    /**
     * Pager position from the last onPageSelected, not a waypoint index, so in right-to-left
     * languages it is mirrored; onFlingLeft closes the screen only when it is 0.
     */
    public int currentPosition;

    public WayPointPagerChangeListener pageChangeListener;
    public PagerGestureListener gestureListener;
    public GestureDetectorCompat gestureDetector;

    public long taskId;
    public long initialWaypointId;
    /**
     * Starts equal to initialWaypointId and then follows the page on screen; it is the key used to
     * find the visible child page and to aim the map.
     */
    public long visibleWaypointId;

    /**
     * Null until the panel is first expanded; afterwards it is the street-view or marker fragment
     * placed in map_container.
     */
    public MapInteractionListener mapFragment;
    /**
     * Written by WaypointMapToggleListener; while false, refreshMap leaves the map alone.
     */
    public boolean mapOpened;
    public RelativeLayout mapLayout;
    public FontAwesomeTextView mapButton;
    public TextView mapTypeView;
    public IndicatorView indicatorView;
    public String currentMapType;
    /**
     * False from view creation until onResume, so a page selection that cannot find the task
     * during setup does not request a resync.
     */
    public boolean resumed;

    @NonNull
    public static WaypointPagerFragment newInstance(long taskId, long waypointId) {
        WaypointPagerFragment fragment = new WaypointPagerFragment();
        Bundle args = new Bundle();
        args.putLong("task", taskId);
        args.putLong("waypoint", waypointId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both attach overloads route through setInteractionListener, so a host without the interface
     * fails at attach time rather than later in onCreateView.
     */
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        setInteractionListener(activity);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        setInteractionListener(context);
    }

    @Override
    public void onDetach() {
        // Cleared on detach; callbacks arriving after this would hit a null listener.
        super.onDetach();
        interactionListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both ids keep their default of 0.
        if (getArguments() != null) {
            this.taskId = getArguments().getLong("task");
            this.initialWaypointId = getArguments().getLong("waypoint");
            this.visibleWaypointId = initialWaypointId;
        }
        // Every new instance starts on the marker map; street view is only chosen through the
        // map-type control.
        currentMapType = MAP_TYPE_MARKER;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view starts unresumed so onPageSelected calls fired while the pager is being
        // filled do not trigger a resync.
        resumed = false;
        View view = inflater.inflate(R.layout.fragment_waypoint_list, container, false);
        Task task = interactionListener != null ? interactionListener.getLocalTask(taskId) : null;

        // With no view or no task there is nothing to page through, so the else branch finishes
        // the activity and returns the view unwired.
        if (view != null && task != null) {
            task.getStatus();
            if (task.getCurrentWayPoint() != null) {
                String status = " [id: " + task.getCurrentWayPoint().getId()
                        + ", status: " + task.getCurrentWayPoint().getStatus()
                        + "]";
            }

            viewPager = (ViewPager) view.findViewById(R.id.waypoints_pager);
            pagerAdapter = new WaypointsPagerAdapter(getChildFragmentManager(), task);
            viewPager.setAdapter(pagerAdapter);

            pageChangeListener = new WayPointPagerChangeListener();
            gestureListener = new PagerGestureListener(this);
            gestureDetector = new GestureDetectorCompat(view.getContext(), gestureListener);

            viewPager.addOnPageChangeListener(pageChangeListener);
            viewPager.setOnTouchListener(new PagerGestureTouchListener(this));

            Resources resources = view.getResources();
            int color = ColorManager.INSTANCE.getColor(view.getContext());
            indicatorView = (IndicatorView) view.findViewById(R.id.indicator_view);
            // Unselected sliders use the theme color with alpha 150 out of 255, and the selected
            // slider uses the full color.
            indicatorView.setSliderColor(ColorUtils.setAlphaComponent(color, 150), color);
            indicatorView.setSliderWidth(resources.getDimension(R.dimen.waypoint_pager_indicator_slider_width_normal), resources.getDimension(R.dimen.waypoint_pager_indicator_slider_width_selected));
            indicatorView.setSliderGap(resources.getDimension(R.dimen.waypoint_pager_indicator_slider_gap));
            indicatorView.setSlideMode(4);
            indicatorView.setIndicatorStyle(0);

            updateIndicator();

            // Lets the gesture listener read the drag and swipe-out state tracked by the page
            // listener.
            gestureListener.setPageChangeListener(pageChangeListener);

            //on start we always want to show the initial waypoint id
            visibleWaypointId = initialWaypointId;
            // Pager positions are mirrored in right-to-left languages: with 5 waypoints, waypoint
            // index 1 becomes position 5 - 1 - 1 = 3.
            viewPager.setCurrentItem(Utils.isRTLLanguage() ? task.size() - 1 - task.getIndexOfWayPoint(initialWaypointId) : task.getIndexOfWayPoint(initialWaypointId));
            // The host is told about the initial waypoint directly instead of waiting for a
            // page-selected callback.
            interactionListener.onWayPointSelected(task.getId(), initialWaypointId);

            mapLayout = (RelativeLayout) view.findViewById(R.id.map_layout);
            mapButton = (FontAwesomeTextView) view.findViewById(R.id.map_button);

            view.findViewById(R.id.map_my_location_button).setOnClickListener(new DrawerAndMapClickListener(this));

            // The animation gets the panel and its button; its expand and collapse events go to
            // WaypointMapToggleListener, which builds the map only on first expand.
            ExpendableAnimation mapAnimation = new ExpendableAnimation(mapLayout, mapButton);
            mapAnimation.setEventListener(new WaypointMapToggleListener(this));

            mapLayout = (RelativeLayout) view.findViewById(R.id.map_layout);
            mapTypeView = view.findViewById(R.id.map_type);
            // The map-type control is only clickable when street view is enabled; otherwise it
            // stays hidden.
            if(interactionListener.isStreetViewEnabled()) {
                mapTypeView.setOnClickListener(new ShiftAndDialogClickListener(this));
            } else {
                mapTypeView.setVisibility(View.GONE);
            }

        } else {
            if (getActivity() != null) {
                Log.e("WayPointListFragment", "unable to create view, closing task screen");
                getActivity().finish();
            }
        }
        return view;
    }

    /**
     * Builds a new map child fragment for mapType and swaps it into map_container, replacing any
     * earlier one. For street view the origin is the last known location, or 0,0 when none is
     * known, and the destination is the visible waypoint, falling back to the origin when the task
     * or waypoint is missing. refreshMap runs before the replace transaction is committed.
     */
    public final void showMapFragment(@NonNull String mapType) {
        Task task = interactionListener.getLocalTask(taskId);
        Waypoint wayPoint = task == null ? null : task.getWayPointById(visibleWaypointId);
        Location lastLocation = interactionListener.getLastLocation();
        switch (mapType) {
            case MAP_TYPE_STREET_VIEW:
                double currentLat = lastLocation == null ? 0.0d : lastLocation.getLatitude();
                double currentLng = lastLocation == null ? 0.0d : lastLocation.getLongitude();
                double destLat = wayPoint == null ? currentLat : wayPoint.getLat();
                double destLng = wayPoint == null ? currentLng : wayPoint.getLng();
                mapFragment = WayPointStreetViewInteractionFragment.newInstance(currentLat, currentLng, destLat, destLng);
                Analytics.INSTANCE.log(new ViewClickAnalyticsEvent("way_point_street_view"));
                break;
            case MAP_TYPE_MARKER:
                // The marker map receives the task id and this fragment's own id.
                mapFragment = WayPointMapFragment.newInstance(taskId, getId());
                Analytics.INSTANCE.log(new ViewClickAnalyticsEvent("way_point_map_view"));
                break;
        }
        refreshMap();

        getChildFragmentManager().beginTransaction()
                .replace(R.id.map_container, (Fragment) mapFragment)
                .commit();
    }

    /**
     * Rebinds the indicator to the pager and shows it only for two or more pages, e.g. a
     * single-waypoint task hides it; with no pager or no adapter nothing changes.
     */
    public final void updateIndicator() {
        if (viewPager != null) {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null) {
                int count = adapter.getCount();
                indicatorView.setupWithViewPager(viewPager);
                if (count > 1) {
                    indicatorView.setVisibility(View.VISIBLE);
                } else {
                    indicatorView.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Undoes the listener wiring from onCreateView and disposes the adapter, so the old pager no
     * longer calls back into this fragment; the view fields themselves stay set.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (gestureListener != null) {
            gestureListener.setPageChangeListener(null);
        }

        if (viewPager != null && pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }

        if (this.pagerAdapter != null) {
            pagerAdapter.dispose();
            pagerAdapter = null;
        }

        gestureDetector = null;
    }

    /**
     * Throws ClassCastException when the context does not implement the interaction interface.
     */
    public final void setInteractionListener(@NonNull Context context) {
        if (context instanceof WayPointFragment.WayPointFragmentInteractionListener) {
            this.interactionListener = (WayPointFragment.WayPointFragmentInteractionListener) context;
        } else {
            throw new ClassCastException(context + " must implement WayPointListFragmentListener");
        }
    }

    /**
     * Pushes the visible waypoint into the current map. It logs and returns when the task or
     * waypoint cannot be found, and does nothing while the panel is closed or no map exists. The
     * marker map only re-highlights icons for the waypoint id, while the street view gets new
     * origin and destination coordinates written into its argument bundle and is then re-run
     * through onStreetViewPanoramaReady with its existing panorama.
     */
    public final void refreshMap() {
        Task task = interactionListener.getLocalTask(taskId);

        if (task == null) {
            BringgLog.error("WayPointListFragment", "error updating waypoint map - task not found, taskId=" + taskId);
            return;
        }

        Waypoint wayPoint = task.getWayPointById(visibleWaypointId);
        if (wayPoint == null) {
            BringgLog.error("WayPointListFragment", "error updating waypoint map - waypoint not found, taskId=" + taskId + ", visibleWayPointId=" + visibleWaypointId);
            return;
        }

        Location lastLocation = interactionListener.getLastLocation();

        if (mapFragment != null && mapOpened) {
            if (mapFragment instanceof WayPointMapFragment) {
                ((WayPointMapFragment) mapFragment).updateMarkersIcons(wayPoint.getId());
            } else if (mapFragment instanceof WayPointStreetViewInteractionFragment) {
                WayPointStreetViewInteractionFragment wayPointStreetViewInteractionFragment = (WayPointStreetViewInteractionFragment) mapFragment;
                // An unknown last location becomes 0,0, the same fallback showMapFragment uses.
                double currentLat = lastLocation == null ? 0.0d : lastLocation.getLatitude();
                double currentLng = lastLocation == null ? 0.0d : lastLocation.getLongitude();
                double destLat = wayPoint.getLat();
                double destLng = wayPoint.getLng();

                Bundle arguments = wayPointStreetViewInteractionFragment.getArguments();
                // A street-view fragment without arguments is left untouched.
                if (arguments != null) {
                    arguments.putDouble("currentLat", currentLat);
                    arguments.putDouble("currentLng", currentLng);
                    arguments.putDouble("destinationLat", destLat);
                    arguments.putDouble("destinationLng", destLng);
                    wayPointStreetViewInteractionFragment.onStreetViewPanoramaReady(wayPointStreetViewInteractionFragment.panorama);
                }
            }
        }
    }

    public long getTaskId() {
        return taskId;
    }

    @Nullable
    public WayPointFragment getVisibleWayPointFragment() {
        if (!isAdded()) {
            return null;
        }
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof WayPointFragment) {
                WayPointFragment wayPointFragment = (WayPointFragment) fragment;
                if (wayPointFragment.getWayPointId() == this.visibleWaypointId) {
                    return wayPointFragment;
                }
            }
        }
        return null;
    }

    /**
     * Moves the pager to the given waypoint; when the task or waypoint cannot be found it backs
     * out of the screen instead, and with no pager it only logs.
     */
    public void goToNextWaypoint(long wayPointId) {
        if (viewPager == null) {
            String message = "failed showing waypoint id = [" + wayPointId + "]. pager is null";
            BringgLog.nonFatal("WayPointListFragment", message, new Throwable(message));
            return;
        }

        Task task = interactionListener.getLocalTask(taskId);
        Waypoint wp = task != null ? task.getWayPointById(wayPointId) : null;
        if (wp == null) {
            BringgLog.error("WayPointListFragment", "failed showing waypoint id = [" + wayPointId + "]. waypoint not found");
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return;
        }
        visibleWaypointId = wayPointId;
        // Same right-to-left mirroring as the initial selection in onCreateView.
        viewPager.setCurrentItem(Utils.isRTLLanguage() ? task.size() - 1 - task.getIndexOfWayPoint(wayPointId) : task.getIndexOfWayPoint(wayPointId));
    }

    public class WayPointPagerChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Tracks the pager's drag state so a swipe out past the first page can be recognised.
         */
        public boolean dragging = false;
        public boolean swipeOutMade;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // A swipe-out is a drag sitting exactly on position 0 with zero offset, meaning the
            // user is dragging at the first page without the pager moving; it is recomputed on
            // every scroll callback.
            swipeOutMade = dragging && position == 0 && positionOffsetPixels == 0 && positionOffset == 0;
        }

        @Override
        public void onPageSelected(int position) {
            // visibleWaypointId is updated before the lookups below because
            // getVisibleWayPointFragment and refreshMap both key on it.
            currentPosition = position;
            Waypoint wayPoint = pagerAdapter.getWaypoint(position);
            if (interactionListener.getLocalTask(taskId) != null && wayPoint != null) {
                visibleWaypointId = wayPoint.getId();

                WayPointFragment wpf = getVisibleWayPointFragment();
                if (wpf != null) {
                    wpf.updateCheckButton();
                }
                interactionListener.onWayPointSelected(wayPoint.getTaskId(), visibleWaypointId);
                refreshMap();
            } else {
                if (resumed) {
                    if (interactionListener != null) {
                        interactionListener.resyncTasks();
                        ActionMonitor.getInstance().logNonFatal("WayPointListFragment", "can't find task " + taskId + " for displaying position " + position);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // True only during a user drag; settling or idle clears it.
            dragging = state == ViewPager.SCROLL_STATE_DRAGGING;
        }
    }

    @Override
    public void onFlingLeft() {
        // A left fling closes this screen only while pager position 0 is showing.
        switch (currentPosition) {
            case 0:
                if (interactionListener != null) {
                    interactionListener.close(this);
                }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the waypoint list as the current UI state for the app's UI controller.
        BringgApp.getInstance().getUiController().uiState = UIState.way_points_list;
        if (pagerAdapter != null) {
            // Rebuilds the pages so task changes made while paused show up, then refreshes the
            // visible page's check button.
            pagerAdapter.notifyDataSetChanged();
            WayPointFragment visibleFragment = getVisibleWayPointFragment();
            if (visibleFragment != null) {
                refreshFooter();
            }
        }
        resumed = true;
    }

    /**
     * Advances past the waypoint just completed, or backs out when it was the last one or the task
     * is gone. The completed index comes from the visible page, falling back to visibleWaypointId.
     */
    public void onWayPointDone() {
        if (getActivity() == null) {
            return;
        }
        WayPointFragment wpFragment = getVisibleWayPointFragment();
        Task task = interactionListener.getLocalTask(taskId);
        if (task != null) {

            int currentPosition = task.getIndexOfWayPoint(wpFragment != null ? wpFragment.getWayPointId() : visibleWaypointId);

            if (currentPosition == task.size() - 1) {
                getActivity().onBackPressed();
            } else {
                // Left to right the next position is index + 1; right to left it is size - 1 -
                // index - 1, e.g. 3 waypoints at index 0 give position 1, the mirrored place of
                // index 1.
                if (Utils.isRTLLanguage()) {
                    currentPosition = task.size() - 1 - currentPosition - 1;
                } else {
                    currentPosition++;
                }
                // visibleWaypointId is set to the task's current waypoint, which need not be the
                // waypoint on the page being selected.
                visibleWaypointId = task.getCurrentWayPointId();
                viewPager.setCurrentItem(currentPosition);
            }
        } else {
            getActivity().onBackPressed();
        }
    }

    /**
     * Re-renders the pages and the visible page's check button; does nothing without a task or
     * adapter.
     */
    public void refreshFooter() {
        Task task = interactionListener != null ? interactionListener.getLocalTask(taskId) : null;
        if (task != null && pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            WayPointFragment visible = getVisibleWayPointFragment();
            if (visible != null) {
                visible.updateCheckButton();
            }
        }
    }

    public void refreshFragments() {
        List<Fragment> lists = getChildFragmentManager().getFragments();
        for (Fragment fragment : lists) {
            // Only WayPointFragment children that are still added get refreshed.
            if (fragment instanceof WayPointFragment && fragment.isAdded()) {
                ((WayPointFragment)fragment).refresh();
            }
        }
    }

    /**
     * Points the visible page's activity-type view at the given task and waypoint and shows it
     * with the callback; with no visible page nothing happens.
     */
    public void showChooseActivityTypeView(long taskId, long currentWaypointId, WayPointFragment.NextWayPointActionCallback callback) {
        WayPointFragment fragment = getVisibleWayPointFragment();
        if (fragment != null) {
            fragment.activityTypeView.setWaypointId(currentWaypointId);
            fragment.activityTypeView.setTaskId(taskId);
            fragment.activityTypeView.show(callback);
        }
    }

    /**
     * The page count may change, so indicator visibility is re-evaluated; before the view exists
     * this does nothing.
     */
    public void updateWayPoints(@NonNull List<Waypoint> wayPoints) {
        if (pagerAdapter != null) {
            pagerAdapter.updateWayPoints(wayPoints);
            updateIndicator();
        }
    }

    public boolean isMapOpened() {
        return mapOpened;
    }
}
