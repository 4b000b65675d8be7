/*
 * Adds nothing of its own: binding, filling the table and clearing it all come from
 * NoteFormattedViewHolder, so changes there apply to form rows too.
 */
package noteholders;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Row of a submitted form: the form's values as key/value lines. A form model takes its data from
 * the values note, so the lines come from the formatted row; a form of only photos or signatures
 * shows none.
 */
public class NoteFormViewHolder extends NoteFormattedViewHolder {

    public NoteFormViewHolder(@NonNull final View itemView, @NonNull final View.OnClickListener listener) {
        super(itemView, listener);
    }
}
