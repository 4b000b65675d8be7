/*
 * Renders a FormNotesUiModel as a vertical list: each non-empty JSON value becomes a
 * NoteKeyValueView row, then signatures and photos each become a FormImagesView section, all added
 * to the inflated container in that order. An optional key filter, stored before any rows are
 * built, limits which JSON keys and which images (by formFieldKey) appear, and null means show
 * everything. Only the last image section added has its bottom margin reset.
 */
package com.galvoria.client.ui.Views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.databinding.ViewFormBinding
import com.galvoria.client.models.note.FormNotesUiModel
import com.galvoria.client.models.note.NoteUiModel
import com.galvoria.client.util.ext.inflater
import evlaria.util.ext.nonEmpty

class TaskNoteFormView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Inflated with attachToRoot true, so the binding's container is a child of this layout and
     * every row is added there.
     */
    private val binding = ViewFormBinding.inflate(inflater(), this, true)
    private lateinit var note: FormNotesUiModel
    /**
     * Null means no filtering; setFormNote assigns it before isFieldIncluded reads it.
     */
    private var filterFormKeys: Collection<String>? = null

    /**
     * Each call appends rows to the container without removing earlier ones, so calling it twice
     * duplicates content.
     */
    @JvmOverloads
    fun setFormNote(note: FormNotesUiModel, filterFormKeys: Collection<String>? = null) {
        this.note = note
        this.filterFormKeys = filterFormKeys

        // JSON rows are built only when values is non-null, while signatures and photos are
        // processed either way.
        if (note.values != null) {
            val textAsJson = this.note.textAsJson
            textAsJson.keys().forEach { key ->
                val value = textAsJson.opt(key)?.toString()
                // A key needs a non-empty value and, if a filter is set, membership in it; e.g.
                // filter {"a"} with a="1", b="2" yields one row, for a.
                val validToShow = value.nonEmpty() && (this.filterFormKeys == null || this.filterFormKeys!!.contains(key))
                if (!validToShow) return@forEach

                NoteKeyValueView(context, key, value!!).apply {
                    layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT)
                    binding.container.addView(this)
                }
            }
        }

        // Tracks the last section added so only that one loses its bottom margin; when both lists
        // are non-empty, photos replace signatures here.
        var imagesView : FormImagesView? = null
        val signatures = this.note.signatures.filter { isFieldIncluded(it) }
        if (signatures.isNotEmpty()) {
            imagesView = addNotesSection(signatures, BringgResources.getString(R.string.signature_view_title))
        }

        val photos = this.note.photos.filter { isFieldIncluded(it) }
        if(photos.isNotEmpty()) {
            imagesView = addNotesSection(photos, BringgResources.getString(R.string.picture_view_title))
        }

        imagesView?.resetBottomMargin()
    }

    /**
     * Serves both signatures and photos despite the parameter name, and returns the view so the
     * caller can adjust its margin.
     */
    private fun addNotesSection(signatures: List<NoteUiModel>, titleText: String): FormImagesView {
        val v = FormImagesView(context).apply {
            setPhotoNotes(signatures)
            setTitle(titleText)
            layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
        }
        binding.container.addView(v)
        return v
    }

    /**
     * With no filter every note is included; otherwise its formFieldKey must be in the filter.
     */
    fun isFieldIncluded(note: NoteUiModel) = filterFormKeys?.contains(note.formFieldKey) ?: true
}
