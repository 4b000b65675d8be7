package com.galvoria.client.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galvoria.client.databinding.ActiveTaskListFragmentBinding;

import java.util.ArrayList;
import java.util.List;

import evlaria.models.tasks.Task;

/**
 * The host's active tasks by title; picking one hands it back to the host, which must implement
 * ActiveTaskListener.
 */
public class ActiveTaskListFragment extends Fragment implements AdapterView.OnItemClickListener {

    public interface ActiveTaskListener {
        List<Task> getActiveTasks();

        void onActiveTaskSelected(Task task);
    }

    public ActiveTaskListener listener;
    public List<Task> tasks = new ArrayList<>();

    public static ActiveTaskListFragment newInstance() {
        return new ActiveTaskListFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        listener = (ActiveTaskListener) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ActiveTaskListFragmentBinding binding = ActiveTaskListFragmentBinding.inflate(inflater, container, false);
        tasks = listener.getActiveTasks();
        List<String> titles = new ArrayList<>();
        for (Task task : tasks) {
            titles.add(task.getTitle());
        }
        binding.lvActiveTasks.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, titles));
        binding.lvActiveTasks.setOnItemClickListener(this);
        return binding.getRoot();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listener.onActiveTaskSelected(tasks.get(position));
    }
}
