package com.galvoria.client.ui.dialogs

import android.view.View
import androidx.annotation.IdRes

/**
 * The data item model when [UserInteractionMultiSelectionDialog] is used.
 *
 * @param text The text to be shown.
 * @param onItemClick Action to be invoked upon item click.
 * @param isDefaultAction true if this action is the default one when multiple options presented, false otherwise.
 * @param id The id of the item view, 0 to keep the view's own id
 *
 * @see UserInteractionMultiSelectionDialog
 */
class UserInteractionItem(
    val text: String,
    val onItemClick: View.OnClickListener,
    val isDefaultAction: Boolean = false,
    @IdRes val id: Int = 0
)
