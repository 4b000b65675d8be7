/*
 * Routes a filled-in form to the submitter that fits it and returns LiveData the UI observes for
 * the outcome. Task forms go to a cluster submitter when the task has a cluster area and to a task
 * submitter otherwise. Driver action forms go to a user-state submitter. The task and cluster
 * submitters are built anew for each call.
 */
package evlaria.actions

import android.content.Context
import androidx.annotation.UiThread
import androidx.lifecycle.LiveData
import evlaria.SDKExecutors
import evlaria.connection.http.api.UserActionsApi
import evlaria.controllers.TaskActionsProvider
import evlaria.models.configuration.DriverActionItem
import evlaria.providers.LocalUserProvider
import evlaria.providers.TaskProvider
import evlaria.shift.ShiftStatusProvider
import evlaria.tasks.NoteActionsExecutor
import evlaria.util.annotations.Mockable

@Mockable
class ActionSubmitter(
    private val localUserProvider: LocalUserProvider,
    shiftStatusProvider: ShiftStatusProvider,
    private val taskProvider: TaskProvider,
    userActionsApi: UserActionsApi,
    private val noteActionsExecutor: NoteActionsExecutor,
    imageStorage: ImageStorage,
    private val taskActionsProvider: TaskActionsProvider,
    private val sdkExecutors: SDKExecutors
) {

    /**
     * Built once from the constructor-only dependencies and shared by every driver-action
     * submission.
     */
    val userStateActionSubmitter: UserStateActionSubmitter = UserStateActionSubmitter(
        userActionsApi,
        imageStorage,
        shiftStatusProvider,
        sdkExecutors,
    )

    @UiThread
    fun submitForm(
        context: Context,
        formData: FormData, actionData: ActionData
    ): LiveData<FormSubmissionResult> {

        // If the task is missing or has no cluster area, the chain gives null and the task
        // submitter below is used.
        taskProvider.getTaskById(actionData.taskId)?.clusterArea?.let {
            return ClusterFormSubmitter(
                taskProvider,
                taskActionsProvider,
                localUserProvider,
                noteActionsExecutor,
                sdkExecutors,
            ).submitClusterForm(it, actionData, formData, context.contentResolver)
        }

        return TaskFormSubmitter(
            localUserProvider,
            taskProvider,
            noteActionsExecutor,
            formData,
            sdkExecutors,
        ).submit(context.contentResolver, actionData)
    }

    /**
     * Handles driver-level actions, which have no task, so no task lookup is made.
     */
    @UiThread
    fun submitForm(
        context: Context,
        formData: FormData, driverActionItem: DriverActionItem
    ): LiveData<FormSubmissionResult> {

        return UserStateFormSubmitter(
            userStateActionSubmitter,
            formData,
            sdkExecutors,
        ).submit(context.contentResolver, driverActionItem)
    }

}
