/*
 * Starts or stops the floating SOS overlay service from the current configuration flag, the
 * overlay permission and the shift state. startOrStopByConfig checks the flag first and, when it
 * is off, stops the service. When it is on, the service starts only if overlay drawing is allowed
 * and the driver is on shift, and the first unmet condition is reported as an error. Any exception
 * from starting or stopping is discarded by runCatching.
 */
package com.galvoria.client.services

import android.content.Context
import android.content.Intent

import com.galvoria.client.controllers.PermissionsManager
import com.galvoria.client.controllers.StateManager
import com.galvoria.client.logging.ActionMonitor
import com.galvoria.client.util.ext.isServiceRunning

import evlaria.providers.ConfigProvider
import evlaria.util.annotations.Mockable

@Mockable
open class FloatingSosServiceController(
    private val context: Context,
    private val configProvider: ConfigProvider,
    private val permissionsManager: PermissionsManager,
    private val stateManager: StateManager
) {

    private val logTag: String = "FloatingSosServiceCont"

    private val serviceClass = FloatingSosService::class.java

    fun startOrStopByConfig() {
        if (configProvider.configuration.rapidSosConfig.isEnabled) {
            if (!permissionsManager.canDrawOverlays(context)) {
                ActionMonitor.instance.onError(logTag, "failed to start service: permission not yet granted")
            } else if (!stateManager.isOnShift()) {
                ActionMonitor.instance.onError(logTag, "failed to start service: driver is off shift")
            } else if (!context.isServiceRunning(serviceClass)) {
                runCatching {
                    context.startService(Intent(context, serviceClass))
                }
            }
        } else {
            stop()
        }
    }

    /**
     * Stopping is attempted even if the service is not running.
     */
    fun stop() {
        runCatching {
            context.stopService(Intent(context, serviceClass))
        }
    }
}
