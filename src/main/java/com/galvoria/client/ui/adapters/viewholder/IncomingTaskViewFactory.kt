/*
 * Builds the views for one stop of an incoming task, in the order of the configuration's fields
 * list. Each known field key yields at most one view. That view is inflated against the container
 * but not attached to it. A key yields null when the task or waypoint has nothing to show, and
 * unknown keys also yield null. After the fields, a single block holding all generic fields is
 * appended when any exist. Nulls are dropped before returning, so the caller gets only real views
 * and must add them to the container itself.
 */
package com.galvoria.client.ui.adapters.viewholder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.databinding.IncomingOrderAddressLayoutBinding
import com.galvoria.client.databinding.IncomingOrderAsapLayoutBinding
import com.galvoria.client.databinding.IncomingOrderCustomerLayoutBinding
import com.galvoria.client.databinding.IncomingOrderDueLayoutBinding
import com.galvoria.client.databinding.IncomingOrderGenericFieldItemLayoutBinding
import com.galvoria.client.databinding.IncomingOrderGenericFieldsLayoutBinding
import com.galvoria.client.databinding.IncomingOrderNoteItemLayoutBinding
import com.galvoria.client.databinding.IncomingOrderNoteLayoutBinding
import com.galvoria.client.models.note.NoteUiModel
import com.galvoria.client.ui.fragments.InventoryPricingLayout
import com.galvoria.client.util.ext.inflater
import com.galvoria.client.util.ext.setHtmlText
import com.galvoria.client.util.ext.setText
import evlaria.models.configuration.DynamicAcceptConfig
import evlaria.models.enums.NoteType
import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint
import evlaria.util.TimeUtil
import java.util.LinkedList

class IncomingTaskViewFactory(
    private val context: Context,
    private val dynamicAcceptConfig: DynamicAcceptConfig
) {
    /**
     * with(dynamicAcceptConfig) brings fields and genericFields into scope. The nullable
     * LinkedList lets every branch add its result directly, with missing views added as null. For
     * example, fields ["asap", "due"] on an ASAP task give the ASAP banner and then null, so one
     * view is returned.
     */
    fun getViews(container: ViewGroup, task: Task, waypoint: Waypoint): List<View> = with(dynamicAcceptConfig) {
        LinkedList<View?>().apply {
            fields.forEach {
                add(
                    when (it) {
                        "order_description" -> task.title.takeIf { it.isNotEmpty() }?.let {
                            IncomingOrderDueLayoutBinding
                                .inflate(container.inflater(), container, false)
                                .apply { incomingTaskDue.text = task.title }
                                .root
                        }
                        "customer" -> waypoint.customer?.let { customer ->
                            IncomingOrderCustomerLayoutBinding
                                .inflate(container.inflater(), container, false)
                                .apply {
                                    incomingTaskCustomerName.text = customer.name
                                }.root
                        }
                        "address" -> {
                            // option 0 marks a pickup stop
                            val isPickup = waypoint.pickupDropOffOption == Waypoint.PICKUP_TYPE
                            val addressBinding = IncomingOrderAddressLayoutBinding
                                .inflate(container.inflater(), container, false)
                                .apply {
                                    incomingTaskAddress.text = waypoint.extendedAddress
                                    // Both the label text and its background drawable follow
                                    // isPickup, so pickup and drop-off stops differ in wording and
                                    // styling.
                                    incomingTaskLabel.text = BringgResources.getString(when {
                                        isPickup -> R.string.inventory_collect_label
                                        else -> R.string.inventory_deliver_label
                                    })
                                    incomingTaskLabel.setBackgroundResource(when {
                                        isPickup -> R.drawable.task_list_item_pickup_bg
                                        else -> R.drawable.task_list_item_dropoff_bg
                                    })
                                }
                            addressBinding.root
                        }
                        "inventory" -> when {
                            // Pricing is shown inside the inventory view only if "pricing" is also
                            // among the configured fields. The last argument is always false here.
                            // Stops without inventories add null.
                            waypoint.hasInventories() -> InventoryPricingLayout(context).apply {
                                setData(
                                    task, waypoint,
                                    dynamicAcceptConfig.fields.contains("pricing"),
                                    false
                                )
                            }
                            else -> null
                        }
                        "asap" -> when {
                            // asap and due exclude each other. An ASAP task shows the banner only
                            // when "asap" is listed, and it never gets a due row.
                            task.isAsap() -> IncomingOrderAsapLayoutBinding
                                .inflate(container.inflater(), container, false)
                                .root
                            else -> null
                        }
                        "due" -> when {
                            task.isAsap() -> null
                            else -> with(when {
                                // The waypoint's ETA is preferred over its scheduled time when it
                                // has one. The chosen time is formatted by TimeUtil with the
                                // tomorrow label resource and put into the matching template,
                                // under eta_time or due_time.
                                waypoint.hasETA() -> BringgResources.getStringFormat(R.string.waypoint_eta)
                                    .with("eta_time", TimeUtil.getTaskTimeDynamicFormat(
                                        context, waypoint.eta, R.string.tomorrow_label_for_date
                                    ))
                                else -> BringgResources.getStringFormat(R.string.waypoint_due)
                                    .with("due_time", TimeUtil.getTaskTimeDynamicFormat(
                                        context, waypoint.scheduledAt, R.string.tomorrow_label_for_date
                                    ))
                            }.format()
                            ) {
                                IncomingOrderDueLayoutBinding
                                    .inflate(container.inflater(), container, false)
                                    .apply { incomingTaskDue.text = this@with }
                                    .root
                            }
                        }
                        "notes" -> waypoint.notes.run {
                            // Only text notes are shown. If none remain, the whole notes block is
                            // skipped and null is added.
                            val textNotes = filter { it.type == NoteType.TEXT }
                            textNotes.map { NoteUiModel(it) }.takeIf { it.isNotEmpty() }?.let {
                                val notesBinding = IncomingOrderNoteLayoutBinding
                                    .inflate(container.inflater(), container, false)

                                // Each note gets its own item layout, appended in list order to
                                // the notes block's inner container.
                                it.forEach {
                                    val noteBinding = IncomingOrderNoteItemLayoutBinding.inflate(
                                        container.inflater(), notesBinding.incomingTaskNotesContainer, false
                                    ).apply {
                                        incomingTaskNoteData.setHtmlText(it.text)
                                        with(BringgApp.getInstance()) {
                                            // The author name is resolved against the current app
                                            // user.
                                            incomingTaskNoteAuthor.text = it.authorName(user)
                                        }
                                    }

                                    notesBinding.incomingTaskNotesContainer.addView(
                                        noteBinding.root,
                                        LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                                    )
                                }

                                notesBinding.root
                            }
                        }
                        else -> null
                    }
                )
            }

            // Copied into locals so that setText on each generic field value receives the task and
            // waypoint ids.
            val taskId = task.id
            val waypointId = waypoint.id

            genericFields.takeIf { it.isNotEmpty() }?.let {
                add(
                    IncomingOrderGenericFieldsLayoutBinding
                        .inflate(container.inflater(), container, false)
                        .apply {
                            // Each generic field is destructured into a value, a title resource id
                            // and a fallback title. All generic fields share this one block.
                            genericFields.forEach { (value, titleId, alternativeTitle) ->
                                IncomingOrderGenericFieldItemLayoutBinding.inflate(
                                    container.inflater(), incomingTaskGenericFieldsContainer, false
                                )
                                    .apply {
                                        incomingTaskGenericFieldValue.setText(value, taskId, waypointId)
                                        // If the resource string is empty, the title falls back to
                                        // alternativeTitle.
                                        with(BringgResources.getString(titleId)) {
                                            incomingTaskGenericFieldTitle.text = when {
                                                isNotEmpty() -> this
                                                else -> alternativeTitle
                                            }
                                        }
                                    }.also {
                                        // Each item is attached to the block's inner container as
                                        // soon as it is bound. Only the outer block goes into the
                                        // returned list.
                                        incomingTaskGenericFieldsContainer.addView(
                                            it.root, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                                        )
                                    }
                            }
                        }.root
                )
            }
        }.filterNotNull()
    }
}
