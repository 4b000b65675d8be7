/*
 * Shows a dialog listing task actions taken from the activity-scoped TaskActionSelectionViewModel,
 * and a tap reports the chosen TaskActionItem to that view model and dismisses the dialog.
 * showDialog reuses a fragment already registered under TAG instead of showing a second one. The
 * adapter hands one shared click listener to every holder, and each holder stores its bound item
 * in itemView.tag so the listener can recover which action was tapped.
 */
package com.galvoria.client.ui.actions

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.galvoria.client.R
import com.galvoria.client.databinding.DialogActionsBinding
import com.galvoria.client.databinding.ListItemDialogActionBinding
import com.galvoria.client.ui.actions.viewmodels.TaskActionSelectionViewModel
import com.galvoria.client.util.ext.inflater
import com.galvoria.client.util.ext.toDialog
import evlaria.models.configuration.TaskActionItem

class ActionsDialogFragment : DialogFragment() {

    companion object {
        const val TAG = "task_actions_dialog"
        const val ARG_PARAM_TITLE = "title_text"

        @JvmStatic
        fun showDialog(fragmentManager: FragmentManager, titleText: String): ActionsDialogFragment {
            // When a dialog is already present it is returned as is, and the new titleText is not
            // applied.
            val dialog = fragmentManager.findFragmentByTag(TAG) as ActionsDialogFragment?

            return dialog ?: ActionsDialogFragment().apply {
                arguments = bundleOf(ARG_PARAM_TITLE to titleText)
                show(fragmentManager, TAG)
            }
        }
    }

    /**
     * Scoped to the host activity, so the selection lands in the same view model instance the
     * activity and its other fragments see.
     */
    private val viewModel: TaskActionSelectionViewModel by activityViewModels()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        DialogActionsBinding.inflate(layoutInflater).apply {
            val context = root.context

            userInteractionIcon.text = context.getString(R.string.fa_exclamation_circle)
            // requireArguments throws if the fragment has no arguments; showDialog always sets
            // them.
            userInteractionTitle.text = requireArguments().getString(ARG_PARAM_TITLE)

            userInteractionRecyclerView.apply {
                addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
                adapter = Adapter(viewModel.getActionItems(), View.OnClickListener {
                    // The cast relies on bind having stored the item in the row's tag before any
                    // click.
                    viewModel.onItemSelected(it.tag as TaskActionItem)
                    // Allowing state loss keeps the dismiss from throwing if the activity has
                    // already saved its state.
                    dismissAllowingStateLoss()
                })
            }

            return root.toDialog()
        }
    }

    /**
     * The listener is attached once when the holder is created; bind only changes tag and text, so
     * a recycled holder reports the item it is currently bound to.
     */
    class ActionViewHolder(onClickListener: View.OnClickListener, private val binding: ListItemDialogActionBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            itemView.setOnClickListener(onClickListener)
        }

        fun bind(taskActionItem: TaskActionItem) {
            itemView.tag = taskActionItem
            // The mapper can return null, in which case the icon text is set to null.
            val iconFontAwesome = TaskActionsResourceMapper.mapIconFontAwesome(taskActionItem)?.let { binding.faIcon.context.getString(it) }
            binding.faIcon.text = iconFontAwesome
            binding.title.text = TaskActionsResourceMapper.mapTitle(taskActionItem)
        }
    }

    class Adapter(private val actionItems: List<TaskActionItem>, private val onClickListener: View.OnClickListener) : RecyclerView.Adapter<ActionViewHolder>() {

        override fun getItemCount() = actionItems.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ActionViewHolder(onClickListener, ListItemDialogActionBinding.inflate(parent.inflater(), parent, false))

        override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
            holder.bind(actionItems[position])
        }
    }
}
