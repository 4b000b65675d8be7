/*
 * A LinearLayout that shows a title above an image list: setPhotoNotes fills its RecyclerView with
 * an adapter built from the given notes, and tapping an image opens an ImageNoteFragment for that
 * note's data. The fragment is added on top of the host activity's container view and put on the
 * back stack, so back removes it.
 */
package com.galvoria.client.ui.Views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.galvoria.client.R
import com.galvoria.client.databinding.ViewFormImagesBinding
import com.galvoria.client.models.note.NoteUiModel
import com.galvoria.client.ui.adapters.ImageFormNotesAdapter
import com.galvoria.client.ui.fragments.ImageNoteFragment
import com.galvoria.client.util.Utils
import com.galvoria.client.util.ext.inflater

class FormImagesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToRoot true, so the layout's views become children of this LinearLayout.
     */
    private val binding = ViewFormImagesBinding.inflate(this.inflater(), this, true)

    fun resetBottomMargin() {
        binding.viewFormChild.apply {
            val layoutParams =
                layoutParams as LayoutParams
            // Inside this class LayoutParams resolves to LinearLayout.LayoutParams, so the cast
            // throws if viewFormChild's parent is another layout type; the negative 8dp margin
            // lets the view below overlap the child by that amount.
            layoutParams.bottomMargin = -Utils.convertDpToPixel(this@FormImagesView.context, 8)
        }
    }

    fun setPhotoNotes(notes: List<NoteUiModel>) {
        val photoAdapter = ImageFormNotesAdapter(
            context,
            notes,
            object : ImageFormNotesAdapter.ImageFormNotesListener {
                override fun onImageClicked(position: Int) {
                    // The tap is ignored unless the context is an AppCompatActivity whose layout
                    // has an R.id.container view, since the fragment needs that container to be
                    // added to.
                    val appCompatActivity = context as? AppCompatActivity
                    if (appCompatActivity != null && appCompatActivity.findViewById<View?>(R.id.container) != null) {
                        val fm: FragmentManager =
                            appCompatActivity.supportFragmentManager
                        // add rather than replace keeps the current content under the fragment,
                        // and the null back-stack name pops just this transaction.
                        fm.beginTransaction()
                            .addToBackStack(null)
                            .add(
                                R.id.container,
                                ImageNoteFragment.newInstance(notes[position].data),
                                "ImageFragment"
                            )
                            .commit()
                    }
                }
            })
        binding.recyclerView.adapter = photoAdapter
    }


    fun setTitle(title: CharSequence?) {
        binding.tvTitle.text = title
    }
}
