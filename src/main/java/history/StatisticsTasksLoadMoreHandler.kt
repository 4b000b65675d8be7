/*
 * No-argument function that asks the fragment's presenter to load more tasks.
 */
package history

import com.galvoria.client.ui.history.StatisticsTasksFragment

class StatisticsTasksLoadMoreHandler(private val fragment: StatisticsTasksFragment): Function0<Unit> {
    override fun invoke() {
        fragment.presenter.loadMore()
    }
}
