package com.galvoria.client.controllers

import android.os.Handler

import androidx.annotation.VisibleForTesting
import androidx.fragment.app.Fragment

import com.galvoria.client.logging.ActionMonitor
import com.galvoria.client.ui.fragments.LockScreenFragment
import com.galvoria.client.ui.fragments.UnlockScreenFragment

import evlaria.analytics.TaskEvent.Companion.Triggers
import evlaria.analytics.events.lock_screen.LockScreenEvent
import evlaria.analytics.events.lock_screen.LockScreenEventData
import evlaria.analytics.events.lock_screen.LockScreenEventDataProvider
import evlaria.contents.ParkingDrivingStateNotifierProvider
import evlaria.controllers.AnalyticsController
import evlaria.models.configuration.Configuration
import evlaria.models.tasks.Task
import evlaria.providers.ConfigProvider
import evlaria.util.annotations.Mockable

/**
 * Tracks whether the app is locked and swaps the lock and unlock fragments through the registered
 * callback. It also schedules a relock check after a manual dismiss and reports each dismiss to
 * analytics.
 */
@Mockable
open class LockScreenSupervisor(
    val configProvider: ConfigProvider,
    val parkingDrivingStateNotifierProvider: ParkingDrivingStateNotifierProvider,
    val analytics: AnalyticsController,
    val lockScreenEventDataProvider: LockScreenEventDataProvider
) {
    companion object {
        /**
         * Passed as triggeredBy when the delayed relock check asks for the driving state again.
         */
        const val TRIGGERED_BY_ON_FINISHED_WAITING_TO_FORCE_UNLOCK =
            "onFinishedWaitingToForceUnlock"
    }

    //region Interfaces
    interface LockScreenFragmentsInteractionCallback {
        /**
         * The tag string is what a later removeFragmentByTag call must match. This class uses only
         * "LockScreenFragment" and "UnlockScreenFragment".
         */
        fun showRelevantFragment(fragment: Fragment, tag: String)
        fun removeFragmentByTag(tag: String)
    }

    interface LockScreenUiStateListener {
        fun isScreenInForeground(): Boolean
        /**
         * Its value goes into each reported lock screen event. reportLockScreenEvent uses 2 in its
         * place when no listener is registered.
         */
        fun getAppForegroundState(): Int
    }

    //endregion

    //region Member Variables
    @get:VisibleForTesting
    var interactionCallback: LockScreenFragmentsInteractionCallback? = null
        private set

    @get:VisibleForTesting
    var uiStateListener: LockScreenUiStateListener? = null
        private set

    /**
     * Read again on each access, so a changed configuration takes effect on the next lock check or
     * timer.
     */
    private val configuration: Configuration get() = configProvider.configuration
    /**
     * Starts at 0, so before any user dismiss the elapsed time is the whole epoch time and
     * lockApplicationIfEnoughTimePassed locks at once.
     */
    private var lastUnlockedTimeMillis: Long = 0
    /**
     * Created without a looper argument, so it uses the looper of the thread that builds this
     * object. Delayed relock checks run there.
     */
    private val handler: Handler = Handler()
    //endregion

    //region Members
    private var appLocked = false
    //endregion

    //region Public Methods

    open fun register(
        interactionCallback: LockScreenFragmentsInteractionCallback,
        uiStateListener: LockScreenUiStateListener
    ) {
        this.interactionCallback = interactionCallback
        this.uiStateListener = uiStateListener
    }

    /**
     * Clears both references, so later fragment and state calls do nothing and the foreground
     * check reads as false. Timers already posted stay queued until removeCallbacksAndMessages is
     * called.
     */
    open fun unregister() {
        interactionCallback = null
        uiStateListener = null
    }


    open fun lockApplicationIfEnoughTimePassed(triggeredBy: String) {
        val currentTimeMillis = System.currentTimeMillis()
        val elapsedTimeMillis = currentTimeMillis - lastUnlockedTimeMillis
        // Integer division truncates. For example, 29,500 ms elapsed gives 29 seconds, which is
        // below a 30 second setting, so the lock is delayed.
        val secondsPassedFromLastUnlock = elapsedTimeMillis / 1000

        if (secondsPassedFromLastUnlock >= configuration.timeToRemainUnlockedInSeconds) {
            lockApplication(triggeredBy)
        } else {
            ActionMonitor.getInstance().onAction(
                ActionMonitor.UserAction.show_lock_screen,
                "delayed; seconds passed: $secondsPassedFromLastUnlock, triggeredBy = $triggeredBy"
            )
        }
    }

    /**
     * Acts only when currently locked, so repeated calls just log. It removes both fragments but
     * neither stamps the unlock time nor schedules a relock.
     */
    open fun unlockApplication(task: Task?, triggeredBy: String) {
        ActionMonitor.getInstance().onAction(
            ActionMonitor.UserAction.dismiss_lock_screen,
            "triggeredBy = $triggeredBy, isLockedAlready = $appLocked"
        )

        if (appLocked) {
            appLocked = false
            val eventType = LockScreenEvent.ACTION_DISMISS
            reportLockScreenEvent(task, eventType, Triggers.AUTOMATIC, triggeredBy)
            interactionCallback?.removeFragmentByTag("UnlockScreenFragment")
            interactionCallback?.removeFragmentByTag("LockScreenFragment")
        }
    }

    /**
     * Unlike unlockApplication, this always clears the lock flag and reports the dismiss. It
     * stamps the unlock time so lockApplicationIfEnoughTimePassed waits out the configured
     * interval, and it schedules a relock check.
     */
    open fun dismissUnlockScreen(task: Task?, triggeredBy: String) {
        ActionMonitor.getInstance().onAction(
            ActionMonitor.UserAction.dismiss_lock_screen,
            "triggeredBy = $triggeredBy"
        )

        appLocked = false
        interactionCallback?.removeFragmentByTag("UnlockScreenFragment")
        setLastUnlockedByUserToNow()
        // Each call posts another callback, and earlier ones are not cancelled here.
        setTimerToLockAgainIfDrivingInFuture()

        val eventType = LockScreenEvent.ACTION_DISMISS
        reportLockScreenEvent(task, eventType, Triggers.AUTOMATIC, triggeredBy)
    }

    open fun setLockScreenByDrivingState(triggeredBy: String) {
        ActionMonitor.getInstance().onAction(
            ActionMonitor.UserAction.lock_screen_visibility_by_current_action,
            "triggeredBy = $triggeredBy"
        )
        // The lock state is not changed here. The notifier decides what follows from the current
        // driving state.
        parkingDrivingStateNotifierProvider.checkState(triggeredBy)
    }

    open fun removeCallbacksAndMessages() {
        // A null token removes every pending callback and message on this handler, including all
        // scheduled relock checks.
        handler.removeCallbacksAndMessages(null)
    }

    //endregion

    //region Helper Methods

    @VisibleForTesting
    open fun setLastUnlockedByUserToNow() {
        lastUnlockedTimeMillis = System.currentTimeMillis()
    }

    @VisibleForTesting
    open fun setTimerToLockAgainIfDrivingInFuture() {
        // A setting of zero or less schedules nothing. For example, 30 seconds posts a check after
        // 30,000 ms.
        if (configuration.timeToRemainUnlockedInSeconds > 0) {
            handler.postDelayed(
                {onFinishedWaitingToForceUnlock()},
                configuration.timeToRemainUnlockedInSeconds * 1000L
            )
        }
    }

    @VisibleForTesting
    internal fun onFinishedWaitingToForceUnlock() {
        // With no listener registered the screen counts as not in the foreground, so the check is
        // skipped.
        val isScreenInForeground = uiStateListener?.isScreenInForeground() ?: false
        ActionMonitor.getInstance().onAction(
            ActionMonitor.UserAction.show_lock_screen,
            "timeout triggered; in_foreground = $isScreenInForeground"
        )

        if (isScreenInForeground) {
            setLockScreenByDrivingState(TRIGGERED_BY_ON_FINISHED_WAITING_TO_FORCE_UNLOCK)
        }
    }

    @VisibleForTesting
    open fun generateLockScreenFragment(triggeredBy: String): LockScreenFragment {
        return LockScreenFragment.getInstance(triggeredBy)
    }

    //endregion

    //region Utils
    open fun showLockScreen(triggeredBy: String) {
        // Both fragments are removed first, so only one lock fragment is left on screen after the
        // show.
        interactionCallback?.removeFragmentByTag("UnlockScreenFragment")
        interactionCallback?.removeFragmentByTag("LockScreenFragment")

        interactionCallback?.showRelevantFragment(
            generateLockScreenFragment(triggeredBy),
            "LockScreenFragment"
        )
    }

    open fun showUnlockScreen() {
        interactionCallback?.removeFragmentByTag("LockScreenFragment")
        interactionCallback?.showRelevantFragment(UnlockScreenFragment(), "UnlockScreenFragment")
    }

    /**
     * With a task, the event carries the task id and current waypoint id. Without one, a shorter
     * event is built from the same timestamp, state and trigger values.
     */
    open fun reportLockScreenEvent(
        task: Task?,
        actionType: Int,
        triggerType: Int,
        triggeredBy: String?
    ) {
        val currentTimeMillis = System.currentTimeMillis()
        val eventData = LockScreenEventData(lockScreenEventDataProvider, triggeredBy)
        // Falls back to 2 when no listener is registered.
        val actionStateWhileLockScreenIsShown =
            uiStateListener?.getAppForegroundState() ?: 2
        task?.let {
            analytics.report(
                LockScreenEvent(
                    eventData,
                    task.id,
                    task.currentWayPointId,
                    actionType,
                    currentTimeMillis,
                    actionStateWhileLockScreenIsShown,
                    triggerType
                )
            )
        } ?: run {
            analytics.report(
                LockScreenEvent(
                    eventData,
                    actionType,
                    currentTimeMillis,
                    actionStateWhileLockScreenIsShown,
                    triggerType
                )
            )
        }

    }

    /**
     * Idempotent: when already locked it only logs, so the lock fragment is not shown again.
     */
    internal fun lockApplication(triggeredBy: String) {
        ActionMonitor.getInstance().onAction(
            ActionMonitor.UserAction.show_lock_screen,
            "triggeredBy = $triggeredBy, isLockedAlready = $appLocked"
        )

        if (!appLocked) {
            appLocked = true
            showLockScreen(triggeredBy)
        }
    }

    val isAppLocked: Boolean
        get() = appLocked
    //endregion
}
