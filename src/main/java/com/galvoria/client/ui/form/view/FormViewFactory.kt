/*
 * Turns a configured form into Android views. createFormViews maps each viewable field to a view
 * type by its control, drops fields that cannot be built, and initializes each remaining view with
 * the lifecycle owner. addFormDividers then arranges a list of those views, putting dividers
 * between groups of related controls. CLUSTER fields call both methods again for each clustered
 * waypoint, so nested forms get the same view creation and divider layout. createFormTitle builds
 * a title view whose text follows an observed value through TranslatableTextObserver.
 */
package com.galvoria.client.ui.form.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.galvoria.client.R
import com.galvoria.client.databinding.FormTitleBinding
import com.galvoria.client.models.note.ClusterNoteDistinctor
import com.galvoria.client.models.note.FormNotesUiModel
import com.galvoria.client.models.note.NoteUiModelMapper
import com.galvoria.client.ui.form.FormArguments
import com.galvoria.client.util.ext.groupConsecutiveBy
import com.galvoria.client.util.ui.custom_views.TranslatableTextView
import evlaria.logging.BringgLog
import evlaria.models.configuration.forms.Form
import evlaria.models.configuration.forms.FormFieldControl.*
import evlaria.models.enums.NoteType
import evlaria.providers.TaskByIdProvider
import evlaria.util.ext.StringExtensions
import evlaria.util.ext.clusteredTaskActionData
import java.util.LinkedList

/**
 * context is used to inflate layouts and construct views, lifecycleOwner scopes observations and
 * view initialization, and taskProvider looks up tasks by id for INVENTORY, NOTE and CLUSTER
 * fields.
 */
class FormViewFactory(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val taskProvider: TaskByIdProvider
) {

    private val logTag = FormViewFactory::class.java.simpleName

    /**
     * Decides whether two adjacent views share a group, so no divider separates them. Equal
     * controls are grouped unless both are NOTE, so every note stands apart. INPUT, DROPDOWN and
     * DATE also group with each other. For example, INPUT then DATE gives true, SWITCH then SWITCH
     * gives true, NOTE then NOTE gives false, and SWITCH then CHECKBOX gives false.
     */
    private fun isGroupedTogether(formView1: FormView<*>, formView2: FormView<*>): Boolean =
        when {
            formView1.formField.control == formView2.formField.control -> formView1.formField.control != NOTE
            formView1.formField.control in listOf(
                INPUT,
                DROPDOWN,
                DATE
            ) && formView2.formField.control in listOf(
                INPUT,
                DROPDOWN,
                DATE
            ) -> true

            else -> false
        }

    /**
     * Returns the form views' own views in input order, with an inflated divider after each group
     * that has no LOGO. If the groups are [INPUT, DATE] and [SWITCH], the result is input, date,
     * divider, switch, because the divider after the last group is removed below.
     */
    fun addFormDividers(formViews: List<FormView<*>>, parent: ViewGroup?): List<View> {
        // LinkedList gives a cheap removeLast for dropping the trailing divider.
        val viewsWithDividers = LinkedList<View>()

        formViews.groupConsecutiveBy(::isGroupedTogether).forEach { viewsGroup ->
            viewsGroup.forEach { view ->
                viewsWithDividers.add(view.view)
            }
            // Only a group containing a LOGO gets no divider after it.
            if (viewsGroup.none { it.formField.control == LOGO }) {
                // parent is passed only for layout params, and attachToRoot is false, so the
                // divider is returned and not added to parent.
                val divider = LayoutInflater.from(context)
                    .inflate(R.layout.form_divider, parent, false)
                viewsWithDividers.add(divider)
            }
        }

        // The identity check tells a divider apart from a form view's own view, since only
        // dividers are absent from formViews.
        if (viewsWithDividers.isNotEmpty() && formViews.none { it.view === viewsWithDividers.last() }) {
            // Each group, other than a LOGO group, adds a divider after itself, so the final one
            // is dropped to keep a divider from trailing the last group. If the last group
            // contains a LOGO, no divider follows it, and nothing is removed. Empty input gives
            // an empty list.
            viewsWithDividers.removeLast()
        }

        return viewsWithDividers
    }

    /**
     * Returns null when the title is null or empty. Otherwise it inflates the title layout without
     * a parent and returns its root TranslatableTextView.
     */
    fun createFormTitle(form: Form, args: FormArguments): TranslatableTextView? =
        form.title.takeUnless { it.isNullOrEmpty() }?.let {
            val binding = FormTitleBinding.inflate(LayoutInflater.from(context))
            binding.root.apply {
                // The text injected with the arguments' properties is observed under
                // lifecycleOwner, so the title text updates whenever the observed value changes.
                args.injectPropertiesInto(it).observe(
                    lifecycleOwner,
                    TranslatableTextObserver(
                        this
                    )
                )
            }
        }

    /**
     * Builds views in field order. mapNotNull drops every field that yields null: UNKNOWN fields,
     * LOGO without a URL, and fields whose task, waypoint, notes or config cannot be found. Each
     * view that is created is initialized before it is returned.
     */
    fun createFormViews(
        form: Form,
        args: FormArguments,
        formViewPresenter: FormViewPresenter
    ): List<FormView<*>> =
        form.viewableFields.mapNotNull { field ->
            when (field.control) {
                UNKNOWN -> null
                INPUT -> FormInputView(context, field, args)
                SWITCH -> FormSwitch(context, field, args)
                CHECKBOX -> FormCheckbox(context, field, args)
                RADIO -> FormRadio(context, field, args)
                DROPDOWN -> FormDropdownView(context, field, args)
                // The task action decides between the touch-points signature view and the plain
                // signature view.
                DRAW_SURFACE -> if (args.taskAction.isTakeTouchPointsEnabled()) {
                    FormSignatureTouchPointsView(
                        context,
                        field,
                        args
                    )
                } else {
                    FormSignatureView(
                        context,
                        field,
                        args
                    )
                }

                PHOTO -> FormFieldPhotoView(context, field, args, formViewPresenter)
                LABEL -> FormLabel(context, field, args)
                // A LOGO field produces a view only when the arguments carry a logo URL.
                LOGO -> args.logoUrl?.let { FormLogo(context, field, args, it) }
                DATE -> FormDateView(context, field, args, formViewPresenter)
                INVENTORY -> {
                    // A missing task or waypoint yields null without a log. Only a waypoint with
                    // no inventories is logged.
                    taskProvider.getTaskById(args.taskId)?.let { task ->
                        task.getWayPointById(args.wayPointId)?.let { waypoint ->
                            if (waypoint.hasInventories()) {
                                FormInventoryView(context, field, args, task, waypoint)
                            } else {
                                BringgLog.error(
                                    logTag,
                                    "createInventoryView: skipping view creation (waypoint has no inventory items)"
                                )
                                null
                            }
                        }
                    }
                }

                NOTE -> {
                    // Without previewData, or when the task is not found, the field yields null
                    // and nothing is logged.
                    field.previewData?.let { previewData ->
                        taskProvider.getTaskById(args.taskId)?.run {
                            // try to find note(s) to preview in the clusters first
                            val clusteredTaskNoteDataToPreview =
                                clusterArea?.wayPoints?.flatMap { it.notes }
                                    ?.distinctBy { ClusterNoteDistinctor(it) }
                            // when the task has no clustered waypoints, take them from the task's own waypoint instead
                                ?: getWayPointById(args.wayPointId)?.notes

                            // If the cluster's waypoint list is empty, flatMap returns an empty
                            // list and not null, so the fallback to the task's own waypoint runs
                            // only when clusterArea or its waypoint list is null. Only notes whose
                            // actionId matches the preview's actionId are kept and mapped to UI
                            // models.
                            val notesToPreview = clusteredTaskNoteDataToPreview?.filter {
                                it.actionId == previewData.actionId
                            }?.let { NoteUiModelMapper.mapToUiModels(it) }

                            if (!notesToPreview.isNullOrEmpty()) {
                                // Every note must share the first note's type. Two TEXT notes give
                                // one textual view holding both, while TEXT plus PHOTO is logged
                                // and yields null. Since all types match, the last note's type
                                // picks the view.
                                if (notesToPreview.none { it.type != notesToPreview.first().type }) {
                                    val lastNoteToPreview = notesToPreview.last()
                                    when (lastNoteToPreview.type) {
                                        NoteType.TEXT -> {
                                            FormNoteTextualView(
                                                context,
                                                field,
                                                args,
                                                notesToPreview
                                            )
                                        }

                                        // both signature & photo will be displayed the same
                                        NoteType.PHOTO, NoteType.SIGNATURE -> {
                                            FormNoteImageView(
                                                context,
                                                field,
                                                args,
                                                notesToPreview
                                            )
                                        }

                                        NoteType.FORM -> {
                                            // Only FormNotesUiModel instances are passed, so form
                                            // notes mapped to another model class are left out.
                                            val formNotesToPreview = notesToPreview
                                                .filterIsInstance<FormNotesUiModel>()
                                            FormNoteFormView(
                                                context,
                                                field,
                                                args,
                                                formNotesToPreview
                                            )
                                        }

                                        else -> {
                                            BringgLog.error(
                                                logTag,
                                                "createNoteView: previewing note type = [${lastNoteToPreview.type}] is not supported"
                                            )
                                            null
                                        }
                                    }
                                } else {
                                    BringgLog.error(
                                        logTag,
                                        "createNoteView: found multiple notes of different types. ignoring. [$notesToPreview]"
                                    )
                                    null
                                }
                            } else {
                                BringgLog.error(
                                    logTag,
                                    "createNoteView: note(s) with action id = [${previewData.actionId}] not found for task = [${args.taskId}], waypoint = [${args.wayPointId}]"
                                )
                                null
                            }
                        }
                    }
                }

                // The cluster config is itself a Form. It is used as the template for each
                // clustered task's nested fields.
                CLUSTER -> {
                    val clusterConfig = field.cluster
                    if (clusterConfig == null) {
                        BringgLog.error(
                            logTag,
                            "createClusterView: skipping view creation (missing form field cluster configuration)"
                        )
                        null
                    } else {
                        // clustered task layout creation
                        taskProvider.getTaskById(args.taskId)?.let { mainTask ->
                            // skip waypoints with unapproved inventory
                            val filteredWayPoints =
                                mainTask.clusterArea?.wayPoints?.filterNot { it.hasUnApprovedInventory() }

                            // Waypoints with unapproved inventory are excluded. If none remain, or
                            // the task has no cluster, the view is skipped with a log. A missing
                            // main task yields null silently.
                            if (!filteredWayPoints.isNullOrEmpty()) {
                                val formClusterView =
                                    FormClusterView(context, field, args)

                                // Each remaining waypoint whose task is found gets its own
                                // section. The section is built from arguments that keep the form
                                // type and logo URL, use the clustered task, and adapt the task
                                // action data to that waypoint; null action data stays null. A
                                // waypoint whose task is not found is skipped.
                                filteredWayPoints.forEach { clusteredTask ->
                                    taskProvider.getTaskById(clusteredTask.taskId)
                                        ?.let { clusteredTaskData ->
                                            val clusteredTaskFormArguments = with(args) {
                                                FormArguments.Builder(
                                                    formType,
                                                    taskActionData?.let {
                                                        it.clusteredTaskActionData(clusteredTask)
                                                    },
                                                    logoUrl,
                                                    clusteredTaskData
                                                ).build()
                                            }

                                            // The nested views are built by calling
                                            // createFormViews again, then spaced by
                                            // addFormDividers using the cluster view as the
                                            // divider's layout parent. The section is labeled with
                                            // the waypoint's title, and the clustered task's title
                                            // is the lambda passed to ifEmpty.
                                            formClusterView.addClusteredTaskLayoutWith(
                                                StringExtensions.ifEmpty(clusteredTask.title) {
                                                    clusteredTaskData.title
                                                },
                                                addFormDividers(
                                                    createFormViews(
                                                        clusterConfig,
                                                        clusteredTaskFormArguments,
                                                        formViewPresenter
                                                    ),
                                                    formClusterView.view
                                                )
                                            )
                                        }
                                }
                                // The cluster view is returned even if no clustered task was
                                // found, and in that case it has no sections.
                                formClusterView
                            } else {
                                BringgLog.error(
                                    logTag,
                                    "createClusterView: skipping view creation (no waypoints)"
                                )
                                null
                            }
                        }
                    }
                }
            }?.let { formView ->
                formView.initialize(lifecycleOwner)
                // Nested cluster views are initialized in their own recursive call, so each view
                // is initialized once.
                formView
            }
        }

    /**
     * Casts every emitted value to String. A value of any other type throws ClassCastException in
     * onChanged.
     */
    class TranslatableTextObserver<T>(private val view: TranslatableTextView) : Observer<T> {
        override fun onChanged(t: T) {
            view.setText(t as String)
        }

    }
}
