/*
 * Subclasses supply four hooks that the base calls in a fixed order: setup once the fragment is
 * attached, then getLayoutId and createAdapter each time its view is built.
 */
package com.galvoria.client.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvoria.client.R;
import com.galvoria.client.ui.adapters.ActionItemRecyclerAdapter;

import app.ui.listeners.NavigationBackClickListener;

/**
 * Base of the fragments that list actions: the host is handed to setup on attach, the subclass
 * layout is inflated, its action list is filled from createAdapter and the close button calls
 * onClose.
 */
public abstract class ActionsFragmentBase extends Fragment {
    public static final int DEFAULT_VALUE = 0;

    public abstract ActionItemRecyclerAdapter createAdapter(@NonNull Context context);

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void onClose();

    public abstract void setup(@NonNull Context context);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The listener must be set before onCreateView, since createAdapter reads it.
        setup(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        // Every subclass layout must contain a RecyclerView with id gvTaskActions and a view with
        // id btnClose, or these lookups return null and the calls on them throw.
        RecyclerView recyclerView = rootView.findViewById(R.id.gvTaskActions);
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        // createAdapter gets the view's context and runs after setup has already been called in
        // onAttach.
        recyclerView.setAdapter(createAdapter(rootView.getContext()));
        rootView.findViewById(R.id.btnClose).setOnClickListener(new NavigationBackClickListener(this));
        return rootView;
    }

    /**
     * Null when the view is gone or its list has no adapter yet.
     */
    @Nullable
    public ActionItemRecyclerAdapter getAdapter(@Nullable View rootView) {
        // A null rootView, such as getView() before onCreateView or after the view is destroyed,
        // gives null.
        if (rootView == null) {
            return null;
        }
        RecyclerView recyclerView = rootView.findViewById(R.id.gvTaskActions);
        // The cast assumes the list holds an ActionItemRecyclerAdapter, which is true for lists
        // built by onCreateView; an unset adapter casts to null.
        return (ActionItemRecyclerAdapter) recyclerView.getAdapter();
    }
}
