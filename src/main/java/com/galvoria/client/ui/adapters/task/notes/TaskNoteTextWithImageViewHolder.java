/*
 * Note holder that adds, on top of the base holder's binding, the note's text rendered as HTML;
 * the adapter uses it for TEXT notes and for unknown types.
 */
package com.galvoria.client.ui.adapters.task.notes;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvoria.client.R;
import com.galvoria.client.models.note.NoteUiModel;
import com.galvoria.client.util.ext.ViewExtensions;

import evlaria.models.User;

import noteholders.BaseNoteViewHolder;

public class TaskNoteTextWithImageViewHolder extends BaseNoteViewHolder {

	public final TextView noteTextView;

	public TaskNoteTextWithImageViewHolder(@NonNull final View itemView, @NonNull final View.OnClickListener listener) {
    super(itemView, listener);

	  // The id must exist in task_note_text_with_image_item, the layout the adapter inflates for
	  // this holder.
	  noteTextView = itemView.findViewById(R.id.note_text);
  }

	@Override
	public void bind(@NonNull final NoteUiModel noteModel, @NonNull final User user) {
    super.bind(noteModel, user);
    ViewExtensions.setHtmlText(noteTextView, noteModel.getText(), View.GONE);
  }
}
