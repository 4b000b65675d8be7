/*
 * Declares the contract for a task list screen. The presenter fetches tasks, optionally for one
 * shift id, pages with loadMore, filters by query text and forwards task clicks to a Navigator.
 * The view is also an Android Filterable and shows tasks, an empty state or a connection error.
 */
package com.galvoria.client.ui.history

import android.widget.Filterable
import com.galvoria.client.ui.base.BasePresenter
import com.galvoria.client.ui.base.ProgressViewable
import evlaria.models.tasks.Task

interface StatisticsTasksContract {

  interface View : ProgressViewable, Filterable {

    fun showTasks(tasks: List<Task>)
    fun showConnectionError()
    fun showEmptyView()
  }

  abstract class Presenter : BasePresenter<View>() {
    /**
     * shiftId is nullable, so a fetch can be made without a shift id.
     */
    abstract fun fetchTasks(shiftId: Long?)
    abstract fun setNavigator(navigator: Navigator)
    abstract fun filterTasks(query: String)
    abstract fun loadMore()
    abstract fun onTaskClick(task: Task)
  }

  interface Navigator {
    fun openTask(task: Task)
  }
}
