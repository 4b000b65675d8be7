/*
 * A TextInputLayout holding a MultiAutoCompleteTextView that acts as a pick list: setItems wraps
 * each text in a DropdownItem and builds an adapter whose rows edit those same objects. Taps in
 * the popup only change isSelected flags; the selection is published when the popup is dismissed,
 * which writes the comma-joined texts into the field and pushes the list to selectedItems.
 * selectItem and selectItems mark items in code and publish at once. isMultiSelectionEnabled has
 * to be set before setItems, because the adapter copies the value when it is built.
 */
package com.galvoria.client.ui.Views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.MultiAutoCompleteTextView
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.google.android.material.textfield.TextInputLayout
import com.galvoria.client.R
import com.galvoria.client.databinding.DropdownMenuBinding
import com.galvoria.client.util.ext.applyThemeColor
import com.galvoria.client.util.ext.inflater
import com.galvoria.client.util.ext.remove

class MaterialDropdownMenu @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextInputLayout(context, attrs, defStyleAttr) {

    /**
     * Mutable so the adapter rows and the outer view change the same instances.
     */
    data class DropdownItem(var text: String, var isSelected: Boolean)

    private var items = listOf<DropdownItem>()

    var isMultiSelectionEnabled = false

    private val mutableSelectedItems = MutableLiveData<List<String>>()
    val selectedItems: LiveData<List<String>>
        get() = mutableSelectedItems

    /**
     * Yields the first selected text, or an empty string when nothing is selected.
     */
    val selectedItem: LiveData<String> = selectedItems.map {
       it.firstOrNull() ?: ""
    }

    /**
     * findTokenStart and findTokenEnd return 0 and terminateToken returns an empty string, so the
     * field's text is never split into tokens.
     */
    class NoOpTokenizer : MultiAutoCompleteTextView.Tokenizer {

        override fun findTokenEnd(text: CharSequence?, cursor: Int): Int {
            return 0
        }

        override fun terminateToken(text: CharSequence?): CharSequence {
            return ""
        }

        override fun findTokenStart(text: CharSequence?, cursor: Int): Int {
            return 0
        }
    }

    private inner class DropdownMenuAdapter(
        context: Context,
        resource: Int,
        private val items: List<DropdownItem>,
        private val multiSelection: Boolean
    ) :
        ArrayAdapter<DropdownItem>(context, resource, items) {

        /**
         * A recycled checkbox still carries its previous listener and tag, so setting isChecked
         * while binding would otherwise change the selection of the row it showed before.
         */
        var suppressCallbacks = false

        private fun bindView(position: Int, view: View?, parent: ViewGroup): View {
            val v = view ?: LayoutInflater.from(context)
                .inflate(R.layout.dropdown_menu_list_item, null)

            // New rows store their ViewHolder in the tag, and recycled rows read it back instead
            // of calling findViewById again.
            val holder = if (view == null) {
                ViewHolder(v).apply {
                    v.tag = this
                }

            } else {
                v.tag as ViewHolder
            }
            val item = items[position]
            holder.textView.text = item.text
            // Tapping the text toggles the checkbox, so both taps reach the same checked-change
            // listener.
            holder.textView.setOnClickListener {
                holder.checkBox.toggle()
            }
            suppressCallbacks = true
            holder.checkBox.isChecked = item.isSelected
            suppressCallbacks = false
            // The position goes in the tag so the listener reads the row the view shows now, not
            // the one it was first bound to.
            holder.checkBox.tag = position
            holder.checkBox.setOnCheckedChangeListener { v, isChecked ->
                val itemIndex = v.tag as Int
                if (!suppressCallbacks) {
                    // In single-selection mode every flag is cleared before the tapped one is set.
                    // With A selected, tapping C leaves only C selected; tapping the
                    // already-selected A unchecks it and leaves nothing selected.
                    if (!multiSelection) {
                        items.forEach {
                            it.isSelected = false
                        }
                    }
                    items[itemIndex].isSelected =
                        isChecked
                    if (!multiSelection) {
                        // Dismissing fires the dismiss listener, which publishes the new
                        // selection.
                        binding.dropdown.dismissDropDown()
                    }
                }
            }

            if (!multiSelection) {
                holder.checkBox.remove()
            }
            return v
        }

        /**
         * Popup rows and the field's own view both go through bindView.
         */
        override fun getDropDownView(position: Int, view: View?, parent: ViewGroup): View {
            return bindView(position, view, parent)
        }


        override fun getView(position: Int, view: View?, parent: ViewGroup): View {
            return bindView(position, view, parent)
        }

        inner class ViewHolder(view: View) {
            val textView: TextView = view.findViewById(R.id.text)
            val checkBox: CheckBox = view.findViewById(R.id.checkbox)
        }
    }

    private val binding = DropdownMenuBinding.inflate(
        this.inflater(),
        this,
        true
    )

    /**
     * With A and C selected, the field shows "A, C" and selectedItems gets [A, C].
     */
    private fun updateSelection() {
        val selectedItemsText = items.filter { it.isSelected }.map { it.text }
        binding.dropdown.setText(
            TextUtils.join(
                ", ",
                selectedItemsText
            )
        )
        mutableSelectedItems.value = selectedItemsText
    }

    private var adapter: DropdownMenuAdapter? = null

    init {
        binding.root.applyThemeColor()
        binding.dropdown.setTokenizer(NoOpTokenizer())
        // Popup taps only update the flags, so the selection is published here.
        binding.dropdown.setOnDismissListener {
            updateSelection()
        }
    }

    /**
     * Selects the first item with matching text and leaves other selections alone, even in
     * single-selection mode; unknown text does nothing.
     */
    fun selectItem(item: String) {
        items.firstOrNull { it.text == item }?.let { item ->
            item.isSelected = true
            adapter?.notifyDataSetChanged()
            updateSelection()
        }
    }

    fun selectItems(texts: Collection<String>) {
        // With multi-selection off, more than one text is ignored entirely. An empty collection
        // still publishes the current selection.
        if(texts.size <= 1 || isMultiSelectionEnabled) {
            items.filter { it.text in texts }.forEach { item ->
                item.isSelected = true
            }
            adapter?.notifyDataSetChanged()
            updateSelection()
        }
    }

    // Called by the superclass constructor before binding is set
    override fun setHint(hint: CharSequence?) {
        // A hint set during construction is therefore dropped.
        binding?.dropdownRoot?.hint = hint
    }

    fun setItems(texts: List<String>) {
        // An identical list keeps the current items and their selections. Any difference rebuilds
        // every item as unselected.
        val isEqual = (texts == items.map { it.text })
        if (isEqual) return
        items = texts.map { text -> DropdownItem(text, false) }
        // The adapter shares the items list with updateSelection. Resource 0 is never inflated,
        // because getView and getDropDownView both go through bindView.
        adapter = DropdownMenuAdapter(
            context,
            0,
            items,
            isMultiSelectionEnabled
        )
        binding.dropdown.setAdapter(adapter)
    }
}
