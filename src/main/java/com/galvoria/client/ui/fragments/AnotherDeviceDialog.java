package com.galvoria.client.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galvoria.client.databinding.AnotherDeviceDialogBinding;
import com.galvoria.client.ui.activities.ShiftAwareActivity;
import com.galvoria.client.ui.shift.StartShiftViewModel;
import com.galvoria.client.util.ui.ForegroundAwareContext;

import app.fragments.AnotherDeviceDialogClickListener;
import app.ui.listeners.GalleryAndPreferenceClickListener;

/**
 * Shown when the shift is already open on another device: start it here anyway, cancel the
 * start, or call the office. Its host is the shift-aware screen whose start view model asked.
 */
public class AnotherDeviceDialog extends DialogFragment implements ForegroundAwareContext {

    public static final int DEFAULT_VALUE = 0;

    public static AnotherDeviceDialog newInstance() {
        return new AnotherDeviceDialog();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AnotherDeviceDialogBinding binding = AnotherDeviceDialogBinding.inflate(inflater, container, false);
        StartShiftViewModel viewModel = ((ShiftAwareActivity) requireActivity()).shiftViewModel;
        binding.anotherDeviceStartButton.setOnClickListener(new AnotherDeviceDialogClickListener(this, viewModel, 0));
        binding.anotherDeviceCancelButton.setOnClickListener(new AnotherDeviceDialogClickListener(this, viewModel, 1));
        binding.anotherDivicePhoneButton.setOnClickListener(new GalleryAndPreferenceClickListener(this));
        return binding.getRoot();
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public boolean isInForeground() {
        return isResumed();
    }
}
