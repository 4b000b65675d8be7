/*
 * Handles a driver's manual report of arriving home. It collects the valid entries among the
 * active teams and requires exactly one, which it hands to the home-base geofence manager before
 * sending logs asynchronously. It returns false without side effects when there are zero or
 * several valid entries.
 */
package com.galvoria.client.ui.preferences

import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.logging.ActionMonitor

import evlaria.content.teams.TeamRepository
import evlaria.location.home.HomeBaseGeofenceManager
import evlaria.logging.BringgLog
import evlaria.models.Home

class ReportGotHomeUseCase(
        private val teamRepository: TeamRepository,
        private val homeBaseGeofenceManager: HomeBaseGeofenceManager,
        private val actionMonitor: ActionMonitor
) {
    private val logTag = "ReportGotHomeUseCase"

    fun invoke(): Boolean {
        val validHomes = teamRepository.getActiveTeams()
                .filter { it.isValid() }

        val success = when {
            validHomes.isEmpty() -> {
                BringgLog.error(logTag, "failed to report got home (empty home list)")
                false
            }
            validHomes.size > 1 -> {
                BringgLog.error(logTag, "failed to report got home (more than one valid home)")
                false
            }
            else -> true
        }

        if (!success) {
            return false
        }

        // The checks above leave exactly one element, so first() cannot throw here, and each
        // active team element is itself usable as a Home.
        val home: Home = validHomes.first()
        homeBaseGeofenceManager.onGotHomeManuallyByDriver(home)
        actionMonitor.sendLogAsync(BringgApp.getInstance(), null)
        return true
    }
}
