/*
 * Base of every note row: the constructor attaches the adapter's shared click listener, and bind
 * stores the note as the row's tag.
 */
package noteholders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvoria.client.models.note.NoteUiModel;

import evlaria.models.User;

/**
 * Row of the way point notes list. A click on the row hands the bound note (kept as the view's
 * tag) to the adapter's listener.
 */
public abstract class NoteViewHolder extends RecyclerView.ViewHolder {

    public NoteViewHolder(@NonNull final View itemView, @NonNull final View.OnClickListener listener) {
        super(itemView);
        itemView.setOnClickListener(listener);
    }

    public void bind(@NonNull final NoteUiModel noteModel, @NonNull final User user) {
        // Subclasses must call super.bind, because the listener finds the clicked note only
        // through this tag. If the call is skipped, a recycled row keeps the previous note's tag.
        itemView.setTag(noteModel);
    }

    /**
     * Releases what bind set up; may run more than once for the same holder.
     */
    public abstract void unBind();
}
