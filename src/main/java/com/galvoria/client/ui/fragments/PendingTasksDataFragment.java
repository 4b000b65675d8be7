package com.galvoria.client.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galvoria.client.databinding.PendingTasksDataLayoutBinding;
import com.galvoria.client.util.image_loader.ImageRequest;

/**
 * Shown instead of the task list while the driver waits for orders: how many orders are being
 * prepared, how many are ready and how many drivers are waiting, under the merchant's image.
 */
public class PendingTasksDataFragment extends Fragment {

    public static PendingTasksDataFragment getInstance(int beingPrepared, int ready, int driversInQueue, @Nullable String imageUrl) {
        Bundle args = new Bundle();
        args.putInt("being_prepared", beingPrepared);
        args.putInt("ready", ready);
        args.putInt("drivers_in_queue", driversInQueue);
        args.putString("image_url", imageUrl);
        PendingTasksDataFragment fragment = new PendingTasksDataFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = PendingTasksDataLayoutBinding.inflate(inflater, container, false).getRoot();
        Bundle args = requireArguments();
        updateData(view, args.getInt("being_prepared"), args.getInt("ready"), args.getInt("drivers_in_queue"), args.getString("image_url"));
        return view;
    }

    /**
     * A null view (no view yet) is ignored.
     */
    public void updateData(@Nullable View view, int beingPrepared, int ready, int driversInQueue, @Nullable String imageUrl) {
        if (view == null) {
            return;
        }
        PendingTasksDataLayoutBinding binding = PendingTasksDataLayoutBinding.bind(view);
        binding.tvBeingPreparedCount.setText(String.valueOf(beingPrepared));
        binding.tvReadyCount.setText(String.valueOf(ready));
        binding.tvDriversInQueueCount.setText(String.valueOf(driversInQueue));
        if (!TextUtils.isEmpty(imageUrl)) {
            new ImageRequest(imageUrl).into(binding.pendingTaskImage);
        }
    }
}
