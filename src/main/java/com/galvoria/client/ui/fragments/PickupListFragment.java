/*
 * Shows a pickup checklist for one address. newInstance packs parallel task id, waypoint id and
 * name arrays into the arguments, and onCreate rebuilds them as WaypointPickupItem objects.
 * onCreateView binds those items to a CheckListItemAdapter that calls back into this fragment. The
 * hosting context must implement PickupFinishListener: it is captured on attach, cleared on
 * detach, and receives the full item list once every item is done. Removing tasks prunes both the
 * item list and the adapter, and tapping a waypoint opens TaskActivity for its task.
 */
package com.galvoria.client.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.ui.activities.TaskActivity;
import com.galvoria.client.ui.adapters.CheckListItemAdapter;
import com.galvoria.client.util.SoundUtil;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import evlaria.models.configuration.Configuration;
import evlaria.models.tasks.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import app.ui.handlers.ClickHandler;
import app.ui.listeners.GalleryAndPreferenceClickListener;
import formatting.ContextNameFormatter;

public class PickupListFragment extends Fragment implements CheckListItemAdapter.OnPickupWaypointInteractionListener {

    public static final int DEFAULT_VALUE = 0;
    /**
     * Built in onCreate, handed to the adapter, and scanned by waypointDone and onTasksRemoved.
     */
    public List<PickupListFragment.WaypointPickupItem> pickupItemList;
    public PickupListFragment.PickupFinishListener listener;
    public CheckListItemAdapter adapter;
    public String address;
    public boolean autoAdvance;
    public double[] coords;
    /**
     * Set by the first finishPickup call that reaches a listener, so a later waypointDone after
     * all items are done does not report the pickup again.
     */
    public boolean finishCalled;

    public void finishPickup(List<PickupListFragment.WaypointPickupItem> items) {
        // Nothing is reported while detached, and the flag stays false in that case, so a call
        // made after reattaching can still report.
        if (this.listener != null && !this.finishCalled) {
            this.finishCalled = true;
            this.listener.onPickupFinished(items, this.autoAdvance);
        }
    }

    public int getItemCount() {
        CheckListItemAdapter checkListItemAdapter = this.adapter;
        // Returns -1 before onCreateView has built the adapter, which lets callers tell "no view
        // yet" apart from an empty list (0).
        return checkListItemAdapter == null ? -1 : checkListItemAdapter.getCount();
    }

    @Override
    public Task getLocalTask(long taskId) {
        // Delegates to the host, and listener is non-null only between attach and detach, so this
        // must be called while attached.
        return this.listener.getLocalTask(taskId);
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Both attach overrides go through setListener, so the host is captured whichever callback
        // the framework delivers; assigning the same host twice is harmless.
        setListener(activity);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Starts as a fresh empty list even when there are no arguments, so the adapter and the
        // other methods never get a null list.
        this.pickupItemList = new ArrayList<>();
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.address = arguments.getString("address");
            this.coords = arguments.getDoubleArray("coords");
            long[] taskIds = arguments.getLongArray("tasks");
            long[] wayPointIds = arguments.getLongArray("wayPoints");
            String[] names = arguments.getStringArray("names");
            // All three arrays must be present. The loop runs to wayPointIds.length, so taskIds
            // and names must be at least as long; for example, 2 waypoint ids with 2 task ids and
            // 2 names give 2 items, each with done false.
            if (!(wayPointIds == null || taskIds == null || names == null)) {
                for (int i = 0; i < wayPointIds.length; i++) {
                    this.pickupItemList.add(new PickupListFragment.WaypointPickupItem(taskIds[i], wayPointIds[i], names[i]));
                }
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_pickup_checklist, viewGroup, false);
        if (view != null) {
            TextView textView = (TextView) view.findViewById(R.id.address);
            ListView listView = (ListView) view.findViewById(R.id.check_list);
            textView.setText(this.address);
            // The adapter gets the same list instance, with this fragment as its interaction
            // listener, which routes waypointSelected, waypointDone and getLocalTask back here.
            this.adapter = new CheckListItemAdapter(getActivity(), this.pickupItemList, this);
            listView.setAdapter(this.adapter);
            Button button = (Button) view.findViewById(R.id.button_checkout);
            button.setText(BringgResources.INSTANCE.getString(R.string.checkout_button));
            button.setOnClickListener(new GalleryAndPreferenceClickListener(this));
            ((TextView) view.findViewById(R.id.navigate)).setOnClickListener(new ClickHandler(this));
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener makes finishPickup a no-op until the fragment is attached again.
        this.listener = null;
    }

    public void onTasksRemoved(@NonNull Collection<Long> collection) {
        // An explicit iterator lets items be removed while scanning; each item whose taskId is in
        // the collection is dropped from both the list and the adapter. Expects the adapter from
        // onCreateView to exist.
        Iterator<PickupListFragment.WaypointPickupItem> it = this.pickupItemList.iterator();
        while (it.hasNext()) {
            PickupListFragment.WaypointPickupItem next = it.next();
            if (collection.contains(Long.valueOf(next.taskId))) {
                it.remove();
                this.adapter.remove(next);
            }
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void waypointSelected(long waypointId, long taskId) {
        // Only the task id is passed on to TaskActivity; the waypoint id is not used.
        startActivity(new Intent(getActivity(), TaskActivity.class).putExtra("taskId", taskId));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        setListener(context);
    }

    public final void setListener(Context context) {
        if (context instanceof PickupListFragment.PickupFinishListener) {
            this.listener = (PickupListFragment.PickupFinishListener) context;
            return;
        }
        // Fails fast when the host cannot receive results, with the context's formatted name
        // placed before the message.
        throw new IllegalStateException(ContextNameFormatter.format(context, new StringBuilder(), " must implement PickupFinishListener"));
    }

    @Override
    public void waypointDone(long waypointId) {
        // The given waypointId is not consulted, and any item still not done ends the call early.
        // The sound, toast and finish therefore happen only once all items are done, and with an
        // empty list the pickup finishes at once.
        for (PickupListFragment.WaypointPickupItem waypointPickupItem : this.pickupItemList) {
            if (!waypointPickupItem.done) {
                return;
            }
        }
        SoundUtil.playSoundAlert();
        ToastUtil.showToast(getActivity(), "finished pickup!", Toast.LENGTH_LONG);
        finishPickup(this.pickupItemList);
    }

    public static class WaypointPickupItem {
        public boolean done;
        public String name;
        public long taskId;
        public long wayPointId;

        public WaypointPickupItem(long taskId, long wayPointId, String name) {
            this.taskId = taskId;
            this.wayPointId = wayPointId;
            this.name = name;
        }
    }

    public static PickupListFragment newInstance(String address, double[] coords, long[] taskIds, long[] wayPointIds, String[] names) {
        PickupListFragment pickupListFragment = new PickupListFragment();
        Bundle bundle = new Bundle();
        // These keys must match the ones read in onCreate, and the id and name arrays are expected
        // to be parallel.
        bundle.putString("address", address);
        bundle.putLongArray("tasks", taskIds);
        bundle.putLongArray("wayPoints", wayPointIds);
        bundle.putStringArray("names", names);
        bundle.putDoubleArray("coords", coords);
        pickupListFragment.setArguments(bundle);
        return pickupListFragment;
    }

    public interface PickupFinishListener {
        Configuration getConfig();

        Task getLocalTask(long taskId);

        /**
         * Receives the complete item list and the autoAdvance field, which is false unless code
         * outside this class sets it.
         */
        void onPickupFinished(List<PickupListFragment.WaypointPickupItem> items, boolean autoAdvance);
    }
}
