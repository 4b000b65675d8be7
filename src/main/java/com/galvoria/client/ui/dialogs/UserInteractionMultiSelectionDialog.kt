/*
 * Base for dialogs that offer a vertical list of choices instead of the inherited action buttons.
 * Subclasses supply the items, and the list is built when the base asks for interaction options.
 */
package com.galvoria.client.ui.dialogs

import android.view.View
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvoria.client.R
import com.galvoria.client.ui.fragments.UserInteractionDialog

/**
 * The base dialog for the scenario when user has to be presented with multiple interaction options.
 *
 * @see UserInteractionItem
 */
abstract class UserInteractionMultiSelectionDialog : UserInteractionDialog() {

    abstract fun getUserInteractionItems(): List<UserInteractionItem>

    /**
     * The button texts are fixed as empty and the first button click does nothing, and final keeps
     * subclasses from changing that.
     */
    final override fun getFirstActionButtonText(): String = ""

    final override fun onFirstActionButtonClick() {
    }

    final override fun getSecondActionButtonText(): String = ""

    @LayoutRes
    override fun getLayoutResourceId(): Int = R.layout.user_interaction_multi_selection_dialog

    override fun initUserInteractionOptions(view: View) {
        val rv = view.findViewById<RecyclerView>(R.id.user_interaction_rv)
        // One span in a vertical grid lays the choices out as a single column.
        rv.layoutManager = GridLayoutManager(view.context, 1, GridLayoutManager.VERTICAL, false)
        rv.adapter = UserInteractionItemsAdapter(view.context, getUserInteractionItems())
    }
}
