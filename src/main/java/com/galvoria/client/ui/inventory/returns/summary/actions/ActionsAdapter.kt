/*
 * Adapter for the horizontal action list. Each row shows an action's icon and title, and a check
 * mark when the action is in doneActions. A red dot marks a mandatory action that is not yet done.
 * Row width is the list width divided by WIDTH_RATIO, and the display width is used until the
 * owning view reports its measured width.
 */
package com.galvoria.client.ui.inventory.returns.summary.actions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.galvoria.client.R
import com.galvoria.client.controllers.ColorManager
import com.galvoria.client.databinding.ActionListItemBinding
import com.galvoria.client.ui.actions.TaskActionsResourceMapper
import com.galvoria.client.util.FontAwesomeStyle
import com.galvoria.client.util.ext.hide
import com.galvoria.client.util.ext.show
import com.galvoria.client.util.ui.DisplayUtils
import evlaria.models.configuration.TaskActionItem
import kotlinx.android.extensions.LayoutContainer

class ActionsAdapter(
    actions: List<TaskActionItem>,
    private val doneActions: Set<TaskActionItem>,
    @param:ColorRes private val checkedColor: Int,
    val onItemClick: (item: TaskActionItem, position: Int) -> Unit
) : RecyclerView.Adapter<ActionsAdapter.ActionViewHolder>() {

  /**
   * A mutable copy of the actions; item count, binding and the last-index divider check all read
   * this copy.
   */
  val actions = actions.toMutableList()
  /**
   * Set from outside after layout; it only affects rows bound afterwards, so the setter's caller
   * must also rebind.
   */
  var actionsRecyclerWidth: Int? = null

  override fun getItemCount() = actions.size

  override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
    with(holder.itemView) {
      val recyclerWidth = actionsRecyclerWidth ?: DisplayUtils.getDisplaySize(context).x
      // Each item takes 1 / WIDTH_RATIO of the list's width.
      layoutParams = layoutParams.apply {
        // Example: a 1080 px list gives 1080 / 3.5 = 308.57, truncated to 308 px, so three items
        // and part of a fourth are visible.
        width = (recyclerWidth / WIDTH_RATIO).toInt()
      }
    }
    // Every row except the last draws a divider, so a single-item list has none.
    val shouldDrawDivider = position != actions.lastIndex
    holder.bind(actions[position], doneActions.contains(actions[position]), checkedColor, onItemClick, shouldDrawDivider)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
      ActionViewHolder(
          ActionListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

  class ActionViewHolder(private val binding: ActionListItemBinding) :
      RecyclerView.ViewHolder(binding.root),
      LayoutContainer {

    override val containerView: View
      get() = binding.root

    fun bind(
      action: TaskActionItem,
      checked: Boolean,
      @ColorRes checkedColor: Int,
      onItemClick: (item: TaskActionItem, position: Int) -> Unit,
      shouldDrawDivider: Boolean
    ) = with(binding) {
      val titleText = TaskActionsResourceMapper.mapDefaultTitle(action.title, action.taskAction)
      val actionIcon = TaskActionsResourceMapper.mapIconFontAwesome(action)

      if (actionIcon != null) {
        actionPrimaryIcon.show()
        actionPrimaryIcon.text = actionPrimaryIcon.context.getString(actionIcon)
      } else {
        actionPrimaryIcon.hide()
      }
      actionTitle.text = titleText
      val isMandatory = action.rule.isMandatory
      with(ivMandatoryActionsRedDot) {
        with(context) {
          actionCheck.show(checked)
          val unselectedColor = ColorManager.getThemeColor(context)
          // 0 is the default passed by ActionSelectionView.initialize, and in that case gray_light
          // is the checked color.
          val selectedColor = ContextCompat.getColor(context, if (checkedColor == 0) R.color.gray_light else checkedColor)
          // Done actions get the checked color and the regular icon style; others get the theme
          // color and the solid style.
          if (checked) {
            actionTitle.setTextColor(selectedColor)
            actionPrimaryIcon.setTextColor(selectedColor)
            actionPrimaryIcon.setStyle(FontAwesomeStyle.REGULAR)
          } else {
            actionTitle.setTextColor(unselectedColor)
            actionPrimaryIcon.setTextColor(unselectedColor)
            actionPrimaryIcon.setStyle(FontAwesomeStyle.SOLID)
          }
          // show here targets ivMandatoryActionsRedDot, the outer receiver.
          show(!checked && isMandatory)
        }
      }
      // adapterPosition is read at click time, so the callback gets the row's current position.
      root.setOnClickListener { onItemClick(action, adapterPosition) }

      actionSelectionDivider.show(shouldDrawDivider)
    }
  }

  companion object {
    const val TAG = "ActionsAdapter"
    private const val WIDTH_RATIO = 3.5
  }
}
