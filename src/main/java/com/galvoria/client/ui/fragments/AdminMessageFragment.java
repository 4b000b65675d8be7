package com.galvoria.client.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.databinding.FragmentAdminmessageListBinding;
import com.galvoria.client.ui.adapters.AdminMessageAdapter;

import app.scan.ConnectivityObserver;
import evlaria.content.announcements.AdminMessageRepository;

/**
 * The dispatcher's messages (the inbox), opened over the screen from the toolbar. The list follows
 * the message repository; a message is marked read when shown and removed by its close button.
 */
public class AdminMessageFragment extends Fragment {

    public AdminMessageAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentAdminmessageListBinding binding = FragmentAdminmessageListBinding.inflate(inflater, container, false);
        adapter = new AdminMessageAdapter(inflater.getContext(), getRepository());
        binding.list.setAdapter(adapter);
        binding.list.setEmptyView(binding.empty);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getRepository().getMessages().observe(getViewLifecycleOwner(), new ConnectivityObserver(adapter));
    }

    public static AdminMessageRepository getRepository() {
        return BringgApp.getInstance().getSDKClientInstance().getAdminMessageRepository();
    }
}
