/*
 * Reads fragment.presenter at invoke time, not at construction, and forwards the whole view model
 * to onTaskClick; it keeps no other state.
 */
package tasklisteners

import com.galvoria.client.ui.map.MapViewTaskDetailsViewModel
import com.galvoria.client.ui.map.MapViewV2Fragment

/**
 * Task card of the map screen: hands the tapped task to the presenter.
 */
class MapTaskClickListener(private val fragment: MapViewV2Fragment) : (MapViewTaskDetailsViewModel) -> Unit {
    override fun invoke(task: MapViewTaskDetailsViewModel) {
        fragment.presenter.onTaskClick(task)
    }
}
