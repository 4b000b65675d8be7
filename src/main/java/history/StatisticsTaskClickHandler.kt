/*
 * Forwards a clicked task to the fragment's presenter, reading presenter anew on each click.
 */
package history

import com.galvoria.client.ui.history.StatisticsTasksFragment
import evlaria.models.tasks.Task

class StatisticsTaskClickHandler(private val fragment: StatisticsTasksFragment): Function1<Task, Unit> {
    override fun invoke(task: Task) {
        fragment.presenter.onTaskClick(task)
    }
}
