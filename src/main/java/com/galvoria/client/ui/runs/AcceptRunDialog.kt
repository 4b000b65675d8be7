/*
 * Confirmation dialog for taking a run. It reads the run id and name from its arguments. Accepting
 * hands the id to a view model shared with the host activity, and then the dialog dismisses
 * itself.
 */
package com.galvoria.client.ui.runs

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.ui.fragments.UserInteractionDialog

class AcceptRunDialog : UserInteractionDialog() {
    /**
     * The view model is scoped to the activity, so the accept request and its result outlive this
     * dialog, which is dismissed right after acceptRun.
     */
    private val viewModel: AcceptRunViewModel by activityViewModels()

    override fun getContent(): String = BringgResources.getStringFormat(R.string.route_selection_confirm_message)
        .with("route_name", arguments!!.getString("run_name"))
        .format()


    override fun getFirstActionButtonText(): String = BringgResources.getString(R.string.accept)

    override fun getIcon(): Int = R.string.fa_icon_route

    override fun getSecondActionButtonText(): String = BringgResources.getString(R.string.cancel)

    override fun getTitle(): String = BringgResources.getString(R.string.route_selection_confirm_title)

    override fun onFirstActionButtonClick() {
        val runId = arguments!!.getLong("run_id")
        viewModel.acceptRun(runId)
        dismissAllowingStateLoss()
    }

    override fun onSecondActionButtonClick() {
        dismissAllowingStateLoss()
    }

    companion object {
        fun newInstance(runId: Long, runName: String) = AcceptRunDialog().also {
            it.arguments = Bundle().also {
                it.putLong("run_id", runId)
                it.putString("run_name", runName)
            }
        }
    }
}
