/*
 * Fills a list from the content manager's next orders and hands the tapped Task to the host
 * activity through OrderSuggestionInterface, which the host must implement or attaching throws. An
 * empty list makes the screen back out right away; otherwise an alert sound plays once when the
 * view is created. The action bar is hidden while the fragment is resumed and shown again on
 * pause.
 */
package com.galvoria.client.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.galvoria.client.R;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.ui.adapters.NextTaskListAdapter;
import com.galvoria.client.util.SoundUtil;

import evlaria.models.tasks.Task;

/**
 * Shows the suggested next orders and lets the driver pick one of them.
 */

public class WhatNextFragment extends Fragment {

    /**
     * Set on attach and cleared on detach, so a tap after detach would find it null.
     */
    public OrderSuggestionInterface callback;

    public interface OrderSuggestionInterface {
        void onSuggestedOrderSelected(Task task);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        setCallback(activity);
    }

    /**
     * Throws ClassCastException when the context does not implement OrderSuggestionInterface.
     */
    public final void setCallback(Context context) {
        if (context instanceof OrderSuggestionInterface)
            this.callback = (OrderSuggestionInterface) context;
        else
            throw new ClassCastException(context + " must implement OrderSuggestionInterface");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setCallback(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        View v = inflater.inflate(com.galvoria.client.R.layout.fragment_whats_next, container, false);
        if (v != null) {
            // Dismissing goes through the activity's back handling rather than removing the
            // fragment directly.
            v.findViewById(R.id.button_dismiss).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null)
                        getActivity().onBackPressed();
                }
            });

            ListView list = (ListView)v.findViewById(R.id.list_orders);
            list.setAdapter(new NextTaskListAdapter(getActivity(), BringgApp.getInstance().getContentManager().getNextOrders()));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    // The clicked item is the Task the adapter holds at that position, passed to
                    // the host unchanged.
                    Task selectedTask = (Task)parent.getItemAtPosition(position);
                    callback.onSuggestedOrderSelected(selectedTask);
                }
            });

            // Emptiness is checked after the adapter is set; when it is empty the screen backs
            // out, yet the inflated view is still returned.
            if(list.getAdapter().isEmpty()) {
                getActivity().onBackPressed();
            } else {
                // The alert plays at full notification volume, then the earlier notification
                // volume is restored.
                int originalVolume = SoundUtil.setMaxNotificationVolume();
                SoundUtil.playSoundAlert();
                SoundUtil.setVolume(originalVolume, AudioManager.STREAM_NOTIFICATION);
            }
        }

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume pair up, so the action bar is hidden only while this screen is in the
        // foreground.
        if (getActivity().getActionBar() != null)
            getActivity().getActionBar().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity().getActionBar() != null)
            getActivity().getActionBar().hide();
    }
}
