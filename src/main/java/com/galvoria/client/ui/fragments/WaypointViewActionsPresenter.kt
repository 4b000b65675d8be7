/*
 * Drives a waypoint screen's action area: a plus button that opens the full action list, and an
 * inline RecyclerView of mandatory picture and signature cards. refreshTaskActions fetches the
 * top-level actions and then, only if there are any, the remaining mandatory ones, through chained
 * asynchronous callbacks into two sets. Those sets decide whether the button, the red dot and the
 * card section are visible. Card events come back through three listener objects: storage
 * permission, hosting the camera fragment, and submitting captured images. A successful capture
 * removes its card, submits the image through noteActions, notifies pendingActionCallback and
 * refreshes again; UI work is skipped once the fragment manager has saved state or been destroyed.
 */
package com.galvoria.client.ui.fragments

import android.graphics.Bitmap
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks2.ErrorLogHelper
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.PermissionsManager
import com.galvoria.client.logging.ActionMonitor
import com.galvoria.client.logging.analytics.Analytics
import com.galvoria.client.logging.analytics.event.AnalyticsEvent
import com.galvoria.client.ui.Views.mandatoryActionCards.BaseCardView
import com.galvoria.client.ui.Views.mandatoryActionCards.interfaces.CardsInteractionListener
import com.galvoria.client.ui.Views.mandatoryActionCards.interfaces.SignatureCardInteractionListener
import com.galvoria.client.ui.Views.mandatoryActionCards.interfaces.TakePictureInteractionListener
import com.galvoria.client.ui.activities.ActivityListener
import com.galvoria.client.ui.actions.AllowedActionHelper
import com.galvoria.client.ui.adapters.CardListAdapter
import com.galvoria.client.ui.adapters.CardListAdapter.ViewHolder
import com.galvoria.client.ui.interfaces.OnShiftExecutable
import com.galvoria.client.ui.interfaces.PendingActionCallback
import com.galvoria.client.util.ext.applyThemeColorTint
import com.galvoria.client.util.ext.remove
import com.galvoria.client.util.ext.show
import evlaria.PermissionVerifier
import evlaria.actions.ActionData
import evlaria.content.ResultCallback
import evlaria.controllers.TaskActionsProvider
import evlaria.driver.model.result.NoteResult
import evlaria.models.configuration.TaskAction
import evlaria.models.configuration.TaskActionItem
import evlaria.models.enums.ImageType
import evlaria.providers.TaskProvider
import evlaria.tasks.NoteActions
import evlaria.util.annotations.Mockable
import java.util.UUID

/**
 * Every view below is looked up in rootView during construction, so the root must already be
 * inflated and contain these ids.
 */
@Mockable
open class WaypointViewActionsPresenter(
    private val fragmentManager: FragmentManager,
    private val permissionsManager: PermissionsManager,
    rootView: View,
    private val taskId: Long,
    private val waypointId: Long,
    private val taskActionsProvider: TaskActionsProvider,
    private val activityListener: ActivityListener,
    private val taskProvider: TaskProvider,
    private val noteActions: NoteActions,
    actionsButtonClickListener: View.OnClickListener
) {
    companion object {
        /**
         * Only these types become inline cards; a mandatory action of another type stays out of
         * the card list but still counts toward the red dot and is still passed to
         * TaskActionsFragment.
         */
        val supportedMandatoryActionTypes =
            setOf(TaskAction.TAKE_PICTURE, TaskAction.TAKE_SIGNATURE)
    }

    /**
     * Cleared on every successful refresh and refilled by the second provider call, or added to by
     * scrollToActionCard; because it is a set, a duplicate add returns false, which
     * scrollToActionCard uses to skip a redundant list rebuild.
     */
    private val mandatoryActions = mutableSetOf<TaskActionItem>()
    /**
     * Holds the top-level actions without REJECT_INVENTORY; when empty, the plus button and the
     * whole card section are hidden.
     */
    private val topLevelActions = mutableSetOf<TaskActionItem>()

    private val context = rootView.context

    private val mandatoryActionsRedDot = rootView.findViewById<View>(R.id.ivMandatoryActionsRedDot)
    private val cardsRecyclerView = rootView.findViewById<RecyclerView>(R.id.rvCards)
    private val mandatoryActionsLabel =
        rootView.findViewById<View>(R.id.waypoint_fragment_mandatory_actions_label)
    private val mandatoryActionsSeparator =
        rootView.findViewById<View>(R.id.waypoint_fragment_mandatory_actions_separator)
    private val plusButton = rootView.findViewById<View>(R.id.way_point_plus_button)
    private val scrollView = rootView.findViewById<View>(R.id.scrollView)

    /**
     * The init block touches this lazy value when attaching it to the recycler view, so the
     * adapter is really built during construction.
     */
    private val cardListAdapter: CardListAdapter by lazy { CardListAdapter(
        context,
        object : CardsInteractionListener {
            private val allowedActionHelper = AllowedActionHelper()

            override fun getWayPointId(): Long {
                return waypointId
            }

            override fun scrollToCard(readyTaskAction: TaskActionItem?) {
                scrollToActionCard(readyTaskAction, false)
            }

            // When a permission is needed, the returned boolean comes from
            // verifyPermissionGranted, and the later outcome reaches resultListener as onGranted
            // only when no permission was denied; cancelling the permission dialog is reported as
            // onDenied.
            override fun checkAndAskForPermissionWriteExternalStorage(resultListener: PermissionsManager.OnPermissionsGrantedOrDeniedListener): Boolean {
                // no permission needed means nothing to ask for
                val permission =
                    permissionsManager.getSharedStorageMediaFilesAccessPermission(true) ?: return true

                return permissionsManager.verifyPermissionGranted(
                    context,
                    R.string.permission_storage,
                    object : PermissionVerifier.OnPermissionsResultListener {
                        override fun onRequestPermissionsResult(deniedPermissions: List<String>) {
                            if (deniedPermissions.isEmpty()) {
                                resultListener.onGranted()
                            } else {
                                resultListener.onDenied()
                            }
                        }
                    },
                    object : PermissionsManager.OnPermissionDialogCancelListener {
                        override fun cancelClicked() {
                            resultListener.onDenied()
                        }
                    },
                    permission
                )
            }

            // Looks the task up again on each call so the status follows the current task; if the
            // task is missing, null is passed on to the helper.
            override fun getTaskActionPermissionStatus(readyTaskAction: TaskActionItem?): Int {
                val task = taskProvider.getTaskById(taskId)
                return allowedActionHelper.getTaskActionPermissionStatus(
                    task,
                    waypointId,
                    readyTaskAction,
                    false
                )
            }

            override fun doWhenOnShift(onShiftExecutable: OnShiftExecutable) {
                activityListener.doWhenOnShift(onShiftExecutable)
            }

        },
        object : SignatureCardInteractionListener {
            override fun getTaskId(): Long {
                return this@WaypointViewActionsPresenter.taskId
            }

            override fun onTakingSignatureSuccess(
                taskActionItem: TaskActionItem,
                bitmap: Bitmap,
                signatureTouchPoints: String?,
                shareWithCustomer: Boolean
            ) {
                // The card leaves the list before submission, so it is gone even when
                // submitImageAction returns early and skips the refresh.
                cardListAdapter.removeItem(taskActionItem)
                // Each submission gets a fresh random UUID; the signature path passes its touch
                // points and no file path, while the photo path does the reverse.
                submitImageAction(
                    ActionData(
                        taskId,
                        waypointId,
                        0,
                        taskActionItem,
                        null,
                        UUID.randomUUID()
                            .toString(),
                        ArrayList(),
                        shareWithCustomer,
                        signatureTouchPoints
                    ),
                    ImageType.SIGNATURE,
                    bitmap,
                    null
                )
            }
        },
        object : TakePictureInteractionListener {
            // Item whose camera fragment is currently hosted; null means no camera is pending, and
            // at most one item is pending at a time.
            private var pendingTakePictureItem: TaskActionItem? = null

            // Removes all TakePictureCardCameraFragment instances only when something was pending
            // and the manager can still commit; the pending item is cleared either way, so a later
            // openCamera for the same item creates a new fragment.
            override fun closeCamera() {
                if (pendingTakePictureItem != null) {
                    if (!isFragmentManagerUnusable()) {
                        val fragmentTransaction = fragmentManager.beginTransaction()
                        fragmentManager.fragments.filterIsInstance<TakePictureCardCameraFragment>()
                            .forEach(fragmentTransaction::remove)
                        fragmentTransaction.commit()
                    }
                }
                pendingTakePictureItem = null
            }

            override fun openCamera(
                cameraContainerViewId: Int,
                taskActionItem: TaskActionItem?
            ) {
                // Opening again for the pending item is a no-op; for a different item, the old
                // card's view holder is closed first if it is currently laid out, so only one card
                // shows the camera.
                val pending = pendingTakePictureItem
                if (pending != null) {
                    if (taskActionItem == pending) {
                        return  // already have fragment for this
                    }
                    (cardsRecyclerView.findViewHolderForLayoutPosition(cardListAdapter.getItemPosition(
                        pendingTakePictureItem!!
                    )) as? ViewHolder)?.close()
                }

                // Checked before the new item is recorded, so nothing is marked pending when no
                // fragment can be added.
                if (isFragmentManagerUnusable()) {
                    return
                }

                // A null item is still recorded and the camera still opens; the missing item is
                // only logged, since the later image submission needs it.
                pendingTakePictureItem = taskActionItem
                if (taskActionItem == null) {
                    ActionMonitor.getInstance().onError(
                        "WaypointActions",
                        "open camera for take picture card has no actionItem, can't submit the image without it, TaskAction=" + TaskAction.TAKE_PICTURE.value
                    )
                }
                // replace swaps out whatever fragment is in the container, so repeated opens do
                // not stack camera fragments.
                fragmentManager.beginTransaction()
                    .replace(
                        cameraContainerViewId,
                        TakePictureCardCameraFragment(),
                        "TakePictureCardCameraFragment"
                    ).commit()
            }

            // Same flow as signatures, but with the PHOTO type, the saved file path and no touch
            // points.
            override fun onTakingPictureSuccess(
                taskActionItem: TaskActionItem,
                bitmap: Bitmap,
                path: String,
                shareWithCustomer: Boolean
            ) {
                cardListAdapter.removeItem(taskActionItem)
                submitImageAction(
                    ActionData(
                        taskId,
                        waypointId,
                        0,
                        taskActionItem,
                        null,
                        UUID.randomUUID()
                            .toString(),
                        ArrayList(),
                        shareWithCustomer,
                        null
                    ),
                    ImageType.PHOTO,
                    bitmap,
                    path
                )
            }
        }
    ) }

    /**
     * Notified after each image submission, but only while the fragment manager is still usable.
     */
    open var pendingActionCallback: PendingActionCallback? = null

    init {
        cardsRecyclerView.adapter = cardListAdapter
        plusButton.setOnClickListener(actionsButtonClickListener)
        plusButton.applyThemeColorTint()
    }

    /**
     * A manager with saved state throws on commit, and a destroyed one cannot run transactions;
     * every method that changes views or fragments checks this first.
     */
    private fun isFragmentManagerUnusable(): Boolean {
        return fragmentManager.isStateSaved || fragmentManager.isDestroyed
    }

    /**
     * Showing the button does not show the card views; their visibility is set separately by
     * refreshMandatoryActionsList.
     */
    fun updateActionsButtonVisibility() {
        if (isFragmentManagerUnusable()) {
            return
        }
        if (topLevelActions.isNotEmpty()) {
            plusButton.show()
        } else {
            plusButton.remove()
            cardsRecyclerView.remove()
            mandatoryActionsLabel.remove()
            mandatoryActionsSeparator.remove()
        }
    }

    /**
     * Always aligns the scroll view to the top of the card list first. With addIfNotVisible, a
     * missing mandatory item is added and the list rebuilt, and a laid-out card is opened instead
     * of scrolled to. Without it, the card's top is scrolled into view: list top 400 and card top
     * 150 give scrollTo(0, 550).
     */
    fun scrollToActionCard(taskActionItem: TaskActionItem?, addIfNotVisible: Boolean) {
        if (scrollView.scrollY != cardsRecyclerView.top) {
            scrollView.scrollTo(0, cardsRecyclerView.top)
        }

        if (taskActionItem != null) {
            // A negative position means the adapter does not contain the item.
            var pos = cardListAdapter.getItemPosition(taskActionItem)
            if (addIfNotVisible && pos < 0 && isMandatoryAction(taskActionItem)) {
                // the task action is mandatory but not added to the mandatory actions list
                if (mandatoryActions.add(taskActionItem)) {
                    refreshMandatoryActionsList()
                }
                // The rebuild may have shifted positions, so the item is looked up again.
                pos =
                    cardListAdapter.getItemPosition(taskActionItem) // positions should be updated
            }
            if (pos >= 0 && pos < cardListAdapter.itemCount) {
                // Returns null for positions that are not currently laid out, and then nothing
                // more happens.
                cardsRecyclerView.findViewHolderForLayoutPosition(pos)?.run {
                    if (addIfNotVisible && this is ViewHolder) {
                        this.open()
                    } else {
                        val y = cardsRecyclerView.top + itemView.top
                        scrollView.scrollTo(0, y)
                    }
                }

            }
        }
    }

    /**
     * Only laid-out cards that are BaseCardView instances are asked to finish; cards without a
     * view holder are skipped.
     */
    open fun completePendingActions() {
        if (cardListAdapter.itemCount > 0) {
            for (i in 0 until cardListAdapter.itemCount) {
                cardsRecyclerView.findViewHolderForLayoutPosition(i)?.itemView?.let { view: View ->
                    (view as? BaseCardView)?.tryFinishAction()
                }
            }
        }
    }

    /**
     * A mandatory TAKE_SIGNATURE gives true; a non-mandatory TAKE_PICTURE, or a mandatory action
     * of any other type, gives false.
     */
    private fun isMandatoryAction(item: TaskActionItem) =
        item.rule.isMandatory &&
                supportedMandatoryActionTypes.contains(item.taskAction)


    /**
     * Logs both set sizes and closes every laid-out card. Then it adds TaskActionsFragment over
     * R.id.container on the back stack, using the activity's fragment manager rather than the one
     * passed to the constructor.
     */
    open fun displayActionsFragment() {
        Analytics.log(
            AnalyticsEvent("waypoint_actions")
                .withParameter("mandatory_actions", mandatoryActions.size)
                .withParameter("top_level_actions", topLevelActions.size)
        )

        // close the open action cards
        for (i in 0 until cardListAdapter.itemCount) {
            val vh = cardsRecyclerView.findViewHolderForLayoutPosition(i)
            if (vh is ViewHolder) {
                vh.close()
            }
        }
        val fragmentManager = activityListener.supportFragmentManager
        if (!fragmentManager.isDestroyed && !fragmentManager.isStateSaved) {
            fragmentManager.beginTransaction().apply {
                addToBackStack(null)
                add(
                    R.id.container,
                    TaskActionsFragment.newInstance(
                        topLevelActions,
                        mandatoryActions,
                        taskId,
                        waypointId
                    ),
                    "TaskActionsFragment"
                )
                setCustomAnimations(
                    R.anim.slide_in_bottom,
                    R.anim.slide_out_bottom
                )
            }.commit()
        }
    }

    /**
     * Rebuilds the adapter from the mandatory set, filtered to supported types. Example: a set
     * holding a signature action and a mandatory action of another type shows one card, and the
     * red dot is shown too because the set is not empty.
     */
    private fun refreshMandatoryActionsList() {
        if (isFragmentManagerUnusable()) {
            return
        }
        val adapter = cardsRecyclerView.adapter as CardListAdapter?
        if (adapter != null) {
            val filteredActions = mandatoryActions.filter { action -> isMandatoryAction(action) }
            adapter.setItems(filteredActions)
            if (filteredActions.isEmpty()) {
                mandatoryActionsLabel.remove()
                mandatoryActionsSeparator.remove()
                cardsRecyclerView.remove()
            } else {
                mandatoryActionsLabel.show()
                mandatoryActionsSeparator.show()
                cardsRecyclerView.show()
            }
        }
    }

    /**
     * Uses the unfiltered set, so unsupported mandatory actions still show the dot.
     */
    private fun updateMandatoryActionsRedDot() {
        if (isFragmentManagerUnusable()) {
            return
        }
        if (mandatoryActions.isEmpty()) {
            mandatoryActionsRedDot.remove()
        } else {
            mandatoryActionsRedDot.show()
        }
    }

    /**
     * The image is always logged and submitted, whatever the fragment manager state; only the
     * callback and refresh that follow are skipped. The result callback only logs, and the refresh
     * does not wait for it.
     */
    private fun submitImageAction(
        actionData: ActionData,
        type: ImageType,
        bitmap: Bitmap,
        path: String?
    ) {
        ActionMonitor.getInstance().onAction(
            ActionMonitor.UserAction.take_photo,
            "add photo type=" + type + " size=" + bitmap.allocationByteCount +
                    ", path=" + path + " actionData=" + actionData
        )

        noteActions.submitImage(
            actionData,
            type,
            bitmap,
            BringgResources.getString(R.string.note_added_by_you),
            path,
            null,
            object : ResultCallback<NoteResult> {
                override fun onResult(result: NoteResult) {
                    ActionMonitor.getInstance().onAction(
                        ActionMonitor.UserAction.note_result,
                        "mandatory $type action result=$result,bitmapSize=${bitmap.allocationByteCount} path=$path, action=$actionData"
                    )
                }

            }
        )

        if (isFragmentManagerUnusable()) {
            return
        }
        pendingActionCallback?.onActionDone()
        // Re-fetches from the providers so the completed action drops out of both sets.
        refreshTaskActions()
    }

    /**
     * A missing task or waypoint is logged, both sets are emptied and the views hidden. Otherwise
     * two chained provider calls refill the sets.
     */
    open fun refreshTaskActions() {
        val task = taskProvider.getTaskById(taskId)
        if (task == null) {
            ErrorLogHelper.logErrorWithId(
                StringBuilder("can't show actions - task not found for taskId=").append(taskId).append(", waypointId="),
                waypointId,
                ActionMonitor.getInstance(),
                "WaypointActions"
            )
            topLevelActions.clear()
            mandatoryActions.clear()
            updateActionsButtonVisibility()
            updateMandatoryActionsRedDot()
            return
        }
        val waypoint = task.getWayPointById(waypointId)
        if (waypoint == null) {
            ErrorLogHelper.logErrorWithId(
                StringBuilder("can't show actions - waypoint not found for taskId=").append(taskId).append(", waypointId="),
                waypointId,
                ActionMonitor.getInstance(),
                "WaypointActions"
            )
            topLevelActions.clear()
            mandatoryActions.clear()
            updateActionsButtonVisibility()
            updateMandatoryActionsRedDot()
            return
        }
        taskActionsProvider.getTopLevelActions(
            waypoint,
            task,
            object : ResultCallback<Collection<TaskActionItem>> {
                override fun onResult(result: Collection<TaskActionItem>) {
                    topLevelActions.clear()
                    // REJECT_INVENTORY is excluded here and from the mandatory set as well.
                    topLevelActions.addAll(result.filterNot { it.taskAction == TaskAction.REJECT_INVENTORY })
                    // topLevelActions is updated even when the manager is unusable, but the
                    // mandatory set then keeps its old contents.
                    if (isFragmentManagerUnusable()) {
                        return
                    }
                    // Emptied before the second request, so the set stays empty until that result
                    // arrives; with no top-level actions it is never requested and the card list
                    // is rebuilt empty.
                    mandatoryActions.clear()
                    updateActionsButtonVisibility()
                    if (topLevelActions.isEmpty()) {
                        updateMandatoryActionsRedDot()
                        refreshMandatoryActionsList()
                    } else {
                        taskActionsProvider.getRemainingMandatoryWaypointActions(
                            waypoint,
                            task,
                            object : ResultCallback<Collection<TaskActionItem>> {
                                override fun onResult(result: Collection<TaskActionItem>) {
                                    // No manager check is needed here because both update methods
                                    // check it themselves.
                                    mandatoryActions.addAll(result.filterNot { it.taskAction == TaskAction.REJECT_INVENTORY })
                                    updateMandatoryActionsRedDot()
                                    refreshMandatoryActionsList()
                                }
                            }
                        )
                    }
                }

            }
        )
    }

    /**
     * Picks the first supported mandatory action in insertion order, which is the order the
     * provider returned them, and only scrolls to it, since addIfNotVisible is false.
     */
    open fun scrollToTopActionCard() {
        if (cardListAdapter.itemCount > 0) {
            val firstMandatoryAction =  mandatoryActions.firstOrNull { mandatoryAction -> isMandatoryAction(mandatoryAction) }
            scrollToActionCard(firstMandatoryAction, false)
        }
    }
}
