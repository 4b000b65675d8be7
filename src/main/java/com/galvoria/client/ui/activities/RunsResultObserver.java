/*
 * Observes the available-runs result and passes it first to the runs adapter and then to the
 * activity. An error shows its message in a long toast and produces an empty list, while a success
 * produces a list copied from its runs.
 */
package com.galvoria.client.ui.activities;

import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.galvoria.client.ui.adapters.RunsAdapter;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import evlaria.driver.model.result.AvailableRunsResult;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

public final class RunsResultObserver<T> implements Observer {
    public final RunChooserActivity activity;
    public final RunsAdapter adapter;

    @Override // androidx.lifecycle.Observer
    public void onChanged(Object o) {
        AvailableRunsResult result = (AvailableRunsResult) o;
        List list;
        if (result instanceof AvailableRunsResult.Error) {
            ToastUtil.showToast(this.activity.getContext(), ((AvailableRunsResult.Error) result).getMessage(), Toast.LENGTH_LONG);
            list = CollectionsKt.emptyList();
        } else if (result instanceof AvailableRunsResult.Success) {
            list = CollectionsKt.toList(((AvailableRunsResult.Success) result).getRuns());
        } else {
            // Any other result subtype ends in NoWhenBranchMatchedException, the same outcome as
            // an exhaustive Kotlin when.
            throw new NoWhenBranchMatchedException();
        }
        this.adapter.submitList(list, new AdapterSizeLogger(this));
        // The same list, empty on error, goes to the activity after submission to the adapter has
        // been requested.
        RunChooserActivity.Companion.onRunsChanged(this.activity, list);
    }

    public RunsResultObserver(RunChooserActivity runChooserActivity, RunsAdapter runsAdapter) {
        this.activity = runChooserActivity;
        this.adapter = runsAdapter;
    }
}
