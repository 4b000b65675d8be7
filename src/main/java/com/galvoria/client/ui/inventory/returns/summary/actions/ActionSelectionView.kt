/*
 * Horizontal list of task actions that sizes its items from its own width. initialize installs a
 * new ActionsAdapter, then on the first global layout passes the measured width to it and rebinds
 * all rows. adapter() casts, so it expects an ActionsAdapter to be set.
 */
package com.galvoria.client.ui.inventory.returns.summary.actions

import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver
import androidx.annotation.ColorRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import evlaria.models.configuration.TaskActionItem

class ActionSelectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    init {
      layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
    }

    fun adapter(): ActionsAdapter = super.getAdapter() as ActionsAdapter

    fun initialize(
      actions: List<TaskActionItem>,
      doneActions: Set<TaskActionItem>,
      @ColorRes checkedColor: Int = 0,
      onItemClick: (item: TaskActionItem, position: Int) -> Unit
    ) {
      adapter = ActionsAdapter(actions, doneActions, checkedColor, onItemClick)
      viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
          // Removing the listener first makes this a one-shot callback; otherwise every later
          // layout pass would run it again.
          viewTreeObserver.removeOnGlobalLayoutListener(this)
          adapter().actionsRecyclerWidth = measuredWidth
          adapter().notifyDataSetChanged()
        }
      })
    }
}
