/*
 * Builds a collapsible section from an inflated binding with a header, title, arrow and container.
 * A click on the header group flips isExpanded, shows or hides the container and rotates the
 * arrow. Callers fill the section through setFormViews and setTitle.
 */
package com.galvoria.client.ui.Views

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.galvoria.client.databinding.FormClusteredTaskBinding
import com.galvoria.client.util.ext.inflater
import com.galvoria.client.util.ext.remove
import com.galvoria.client.util.ext.setGroupOnClickListener
import com.galvoria.client.util.ext.show

/**
 * Collapsible layout with a title header and a container of form views.
 */
class FormClusteredTaskLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = FormClusteredTaskBinding.inflate(inflater(), this, true)
    var isExpanded = false

    init {
        // isExpanded starts false, so the first click always takes the expand branch, whatever the
        // container's initial visibility.
        binding.header.setGroupOnClickListener {
            if (isExpanded) {
                isExpanded = false
                binding.container.remove()
                animateArrow(0.0f)
            } else {
                isExpanded = true
                binding.container.show()
                animateArrow(90.0f)
            }
        }
    }

    private fun animateArrow(rotation: Float) {
         // With one value, the animation runs from the arrow's current rotation to the given
         // angle, 90 when expanded and 0 when collapsed.
         ObjectAnimator.ofFloat(
                 binding.arrow,
                 View.ROTATION,
                 rotation).apply {
             start()
         }
    }

    fun setFormViews(views: Collection<View>) {
        // Clearing first makes each call replace the contents rather than append to them; an empty
        // collection leaves the container empty.
        binding.container.removeAllViews()

        views.forEach { binding.container.addView(it) }
    }

    fun setTitle(title: CharSequence) {
        binding.title.text = title
    }
}
