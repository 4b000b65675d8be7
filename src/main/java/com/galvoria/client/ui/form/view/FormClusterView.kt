/*
 * Display-only field that groups other field views into titled sections, adding one
 * FormClusteredTaskLayout to its LinearLayout for each call.
 */
package com.galvoria.client.ui.form.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import com.galvoria.client.databinding.FormClusterBinding
import com.galvoria.client.ui.Views.FormClusteredTaskLayout
import com.galvoria.client.ui.form.FormArguments
import evlaria.models.configuration.forms.FormField

class FormClusterView(
    context: Context,
    formField: FormField,
    args: FormArguments
) : FormDisplayOnlyView(formField, args) {

    override val view: LinearLayout = FormClusterBinding.inflate(LayoutInflater.from(context)).root

    /**
     * Each call appends a new section after the earlier ones and nothing removes them, so two
     * calls with the same title show that title twice.
     */
    fun addClusteredTaskLayoutWith(title: String, views: Collection<View>) {
        val context = view.context
        val clusteredTaskLayout = FormClusteredTaskLayout(context)
        clusteredTaskLayout.apply {
            setTitle(title)
            setFormViews(views)
        }
        view.addView(clusteredTaskLayout)
    }

    /**
     * Nothing to wire here, since the field takes no input and the inherited setTitle ignores the
     * label.
     */
    override fun init(lifecycleOwner: LifecycleOwner) {

    }

}
