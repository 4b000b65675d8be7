/*
 * Displays a logo as a read-only form entry by loading logoUrl into an inflated ImageView.
 */
package com.galvoria.client.ui.form.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import com.galvoria.client.R
import com.galvoria.client.databinding.FormLogoBinding
import com.galvoria.client.ui.form.FormArguments
import com.galvoria.client.util.image_loader.ImageRequest
import evlaria.models.configuration.forms.FormField

class FormLogo internal constructor(context: Context, formField: FormField, args: FormArguments, private val logoUrl: String) : FormDisplayOnlyView(formField, args) {

    private val imageView = FormLogoBinding.inflate(LayoutInflater.from(context)).root


    override fun init(lifecycleOwner: LifecycleOwner) {
        // The request is sized by the form_logo_width and form_logo_height dimension resources and
        // starts only in init, so nothing loads before init runs.
        ImageRequest(logoUrl)
                .size(R.dimen.form_logo_width, R.dimen.form_logo_height)
                .into(view)
    }

    override val view: ImageView
        get() = imageView
}
