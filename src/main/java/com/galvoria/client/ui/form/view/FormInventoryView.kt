/*
 * Shows inventory pricing for one task and waypoint as a read-only form entry, wrapping an
 * InventoryPricingLayout whose content is filled in during init.
 */
package com.galvoria.client.ui.form.view

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.galvoria.client.R
import com.galvoria.client.ui.form.FormArguments
import com.galvoria.client.ui.fragments.InventoryPricingLayout
import evlaria.models.configuration.forms.FormField
import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint

class FormInventoryView internal constructor(
    context: Context,
    formField: FormField,
    args: FormArguments,
    private val task: Task,
    private val waypoint: Waypoint
) : FormDisplayOnlyView(formField, args) {

    private val pricingLayout = InventoryPricingLayout(context)

    override fun init(lifecycleOwner: LifecycleOwner) {
        // The layout is filled from the task and waypoint given at construction, so it reflects
        // them as they are when init runs.
        view.setData(task, waypoint, false, false)
        view.setTitleColor(R.color.form_subtitle_color)
    }

    override val view: InventoryPricingLayout
        get() = pricingLayout

    override fun setTitle(title: CharSequence) {
        view.setTitle(title)
    }
}
