/*
 * Lets the user pick an unassigned run from a list. onCreate sets up a RunsAdapter list, an
 * empty-state view and a swipe-to-refresh layout, then calls loadRuns to request the available
 * runs. Run lists from sdk.runActions.getRuns() and clicks on the adapter go to separate handler
 * objects. The companion functions take the activity as a parameter. They turn off the refresh
 * spinner, show or hide the empty view, and open AcceptRunDialog, whose outcome is read from the
 * view model's resultData.
 */
package com.galvoria.client.ui.activities

import android.os.Bundle
import android.view.Menu
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.databinding.ActivityRunChooserBinding
import com.galvoria.client.ui.adapters.RunsAdapter
import com.galvoria.client.ui.runs.AcceptRunDialog
import com.galvoria.client.ui.runs.AcceptRunViewModel
import com.galvoria.client.util.ext.remove
import com.galvoria.client.util.ext.show
import evlaria.models.runs.Run
import evlaria.util.event.EventObserver

class RunChooserActivity : CustomBarActivity() {
    private lateinit var viewModel: AcceptRunViewModel

    /**
     * Returning true with no items added shows an empty options menu.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // ViewModelProvider returns the same AcceptRunViewModel to this activity across
        // configuration changes, built the first time by a factory that holds sdk.
        val factory = AcceptRunViewModel.Factory(sdk)
        viewModel = ViewModelProvider(this, factory)[AcceptRunViewModel::class.java]

        toolBar.title = BringgResources.getString(R.string.select_route)
        toolBar.setNavigationOnClickListener { finish() }

        supportActionBar?.let {
            it.title = BringgResources.getString(R.string.select_route)
        }


        val runsAdapter = RunsAdapter()
        binding.runs.adapter = runsAdapter
        binding.runs.layoutManager = LinearLayoutManager(this)

        binding.runsEmptyView.emptyListText.text = BringgResources.getString(R.string.no_unassigned_runs_available)
        binding.runsEmptyView.emptyListIcon.setText(R.string.fa_icon_route)

        runsAdapter
                .click
                .observe(this, EventObserver(RunSelectedHandler(this)))

        sdk.runActions.getRuns().observe(this, RunsResultObserver<Any>(this, runsAdapter))

        binding.swipeRefreshLayout.setOnRefreshListener(RunChooserRefreshListener(this))

        loadRuns()
    }

    fun loadRuns() {
        // The spinner is turned on here and turned off again only in onRunsChanged.
        binding.swipeRefreshLayout.isRefreshing = true

        sdk.runActions.getAvailableRuns()
    }

    companion object {
        val TAG = RunChooserActivity::class.simpleName

        fun onRunsChanged(activity: RunChooserActivity, it: List<*>) {
            activity.binding.swipeRefreshLayout.isRefreshing = false
            // An empty list shows the empty-state view, and any other list removes it.
            if (it.isEmpty()) {
                activity.binding.runsEmptyView.root.show()
            } else {
                activity.binding.runsEmptyView.root.remove()
            }
        }

        fun showRunAcceptDialog(activity: RunChooserActivity, run: Run) {
            // A run with a null title is passed to the dialog as an empty string.
            AcceptRunDialog.newInstance(run.id, run.title ?: "")
                    .show(activity.supportFragmentManager, "AcceptRunDialog")

            // The dialog's outcome comes from the view model's resultData, not from the dialog
            // itself, and this activity's lifecycle scopes that observation.
            activity.viewModel.resultData.observe(activity, EventObserver(RunAcceptResultHandler(activity)))
        }
    }

    override fun getToolBar(): Toolbar {
        return binding.toolbar.toolbar
    }

    /**
     * This is assigned only in setContentView(), so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityRunChooserBinding
    override fun setContentView() {
        binding = ActivityRunChooserBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }
}
