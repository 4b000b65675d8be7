/*
 * Gives voice commands shared access to the next task in the route, its customer waypoint and
 * customer, and to launching navigation. Each lookup returns null when there is no next task.
 */
package com.galvoria.client.ui.voice.command

import android.content.Context

import com.galvoria.client.content.ContentManager
import com.galvoria.client.util.NavigationUtil

import evlaria.models.Customer
import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint

object VoiceCommandsHelper {
    fun getCustomer(contentManager: ContentManager): Customer? {
        // The customer on the next task's customer waypoint is preferred. The task's own customer
        // is used only when that waypoint or its customer is null.
        val customer : Customer? =
            contentManager.nextTaskInRoute?.customerWayPoint?.customer ?:
            contentManager.nextTaskInRoute?.customer

        return customer
    }

    fun getTask(contentManager: ContentManager): Task? {
        return contentManager.nextTaskInRoute
    }

    fun getWayPoint(contentManager: ContentManager): Waypoint? {
        return getTask(contentManager)?.customerWayPoint
    }

    fun navigate(context: Context, lat: Double, lng: Double, address: String?, favorAddress: Boolean, callback: NavigationUtil.ErrorCallback) {
        NavigationUtil.launchNavigationChooserIntent(context, lat, lng, address, favorAddress, callback)
    }
}
