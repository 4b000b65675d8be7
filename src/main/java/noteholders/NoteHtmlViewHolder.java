/*
 * Adds a single text line to the base note row, filled from the note's title or its address.
 */
package noteholders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvoria.client.R;
import com.galvoria.client.models.note.NoteUiModel;

import evlaria.models.User;

/**
 * Row of a note whose asset is a web page: shows the page title, or its address when untitled;
 * a click opens the page.
 */
public class NoteHtmlViewHolder extends BaseNoteViewHolder {

    public final TextView noteTextView;

    public NoteHtmlViewHolder(@NonNull final View itemView, @NonNull final View.OnClickListener listener) {
        super(itemView, listener);
        noteTextView = itemView.findViewById(R.id.note_text);
    }

    @Override
    public void bind(@NonNull final NoteUiModel noteModel, @NonNull final User user) {
        super.bind(noteModel, user);
        // Only an empty title switches to the URL. A title made only of spaces is not empty, so it
        // is shown as it is.
        noteTextView.setText(noteModel.getTitle().isEmpty() ? noteModel.getUrl() : noteModel.getTitle());
    }
}
