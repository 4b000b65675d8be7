/*
 * A function object invoked with the tapped card's view model. It reads the fragment's presenter
 * on each call, so a presenter set after construction is still the one used.
 */
package tasklisteners

import com.galvoria.client.ui.map.MapViewTaskDetailsViewModel
import com.galvoria.client.ui.map.MapViewV2Fragment

/**
 * Address of a task card on the map screen: hands the task to the presenter for directions.
 */
class MapTaskActionListener(private val fragment: MapViewV2Fragment) : (MapViewTaskDetailsViewModel) -> Unit {
    override fun invoke(task: MapViewTaskDetailsViewModel) {
        fragment.presenter.onAddressClick(task)
    }
}
