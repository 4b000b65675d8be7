/*
 * Carries out the map screen's navigation actions from a FragmentActivity. Coordinates and the
 * address are passed straight to NavigationUtil.navigateAction. Opening a task starts TaskActivity
 * with the update_current_task action and the task and waypoint ids as extras.
 */
package com.galvoria.client.ui.map

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.galvoria.client.ui.activities.TaskActivity
import com.galvoria.client.util.NavigationUtil

class MapViewNavigator(private val context: FragmentActivity) : MapViewContract.Navigator {
    override fun openNavigationApp(
        lat: Double,
        lon: Double,
        address: String?,
        favorAddress: Boolean
    ) {
        NavigationUtil.navigateAction(context, lat, lon, address, favorAddress)
    }

    override fun openTask(taskId: Long, waypointId: Long) {
        val intent = Intent(context, TaskActivity::class.java)
            .setAction("update_current_task")
            .putExtra("taskId", taskId)
            .putExtra("way point id", waypointId)
        context.startActivity(intent)
    }
}
