/*
 * Shows a feedback text screen whose options menu swaps a send action for a progress item while
 * the presenter works. The activity gets its presenter from the application's presenter provider,
 * attaches to it in onCreate and detaches in onDestroy. It forwards the home and send actions to
 * the presenter, which answers through the contract's view methods: loading toggles the menu items
 * and errors show short toasts.
 */
package com.galvoria.client.ui.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.databinding.ActivityFeedbackBinding
import com.galvoria.client.ui.activities.CustomBarActivity
import com.galvoria.client.util.ext.text
import com.galvoria.client.util.ui.toasts.ToastUtil

class FeedbackActivity : CustomBarActivity(), FeedbackContract.View {

    /**
     * Reads the binding, so it works only after setContentView() has assigned it.
     */
    override fun getToolBar(): Toolbar = binding.toolbar

    /**
     * Both menu items stay null until onCreateOptionsMenu runs; until then the safe calls in
     * showLoading and hideLoading do nothing.
     */
    private var progressMenuItem: MenuItem? = null

    private var feedbackMenuItem: MenuItem? = null

    lateinit var binding: ActivityFeedbackBinding

    lateinit var presenter: FeedbackContract.Presenter

    override fun showLoading() {
        progressMenuItem?.isVisible = true
        feedbackMenuItem?.isVisible = false
    }

    override fun hideLoading() {
        progressMenuItem?.isVisible = false
        feedbackMenuItem?.isVisible = true
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setActionBarTitle(BringgResources.getString(R.string.feedback))

        val app = application as BringgApp
        // The cast throws a ClassCastException if the provider returns anything other than a
        // FeedbackContract.Presenter for this activity.
        presenter = app.presenterProvider.of(this) as FeedbackContract.Presenter
        presenter.attachView(view = this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The base search menu is built first and its result is what this method returns; the
        // feedback items are inflated into the same menu.
        val res = createBaseSearchMenu(menu)

        menuInflater.inflate(R.menu.menu_feedback, menu)

        progressMenuItem = menu?.findItem(R.id.action_progress)
        feedbackMenuItem = menu?.findItem(R.id.action_feedback_v)

        return res
    }

    override fun onDestroy() {
        presenter.detachView()

        super.onDestroy()
    }

    override fun showConnectionError() {
        ToastUtil.showToast(this, R.string.error_message_connection_timed_out, Toast.LENGTH_SHORT)
    }

    override fun showEmptyFeedbackMessage() {
        ToastUtil.showToast(this, R.string.error_comment, Toast.LENGTH_SHORT)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val shouldDisplayHomeAsUpEnabled = when (item.itemId) {
            android.R.id.home -> {
                presenter.onHomeButtonClick()
                true
            }
            R.id.action_feedback_v -> {
                reportMenuEvent("feedback done")
                // The launching intent is passed so the presenter can read the optional
                // feedback_extras bundle from it.
                presenter.sendFeedback(binding.textFeedback.text(), intent)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

        return shouldDisplayHomeAsUpEnabled
    }

    override fun setContentView() {
        binding = ActivityFeedbackBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
    }
}
