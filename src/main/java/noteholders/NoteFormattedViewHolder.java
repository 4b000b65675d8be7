/*
 * Extends the base note row with a table of lines built from the note's text parsed as JSON. bind
 * fills the table and unBind empties it.
 */
package noteholders;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.galvoria.client.R;
import com.galvoria.client.models.note.NoteUiModel;
import com.galvoria.client.ui.Views.NoteKeyValueView;

import evlaria.models.User;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Row of a note whose text is a JSON object: one key/value line per entry.
 */
public class NoteFormattedViewHolder extends BaseNoteViewHolder {

    public final LinearLayout tableView;

    public NoteFormattedViewHolder(@NonNull final View itemView, @NonNull final View.OnClickListener listener) {
        super(itemView, listener);
        tableView = itemView.findViewById(R.id.note_table);
    }

    @Override
    public void bind(@NonNull final NoteUiModel noteModel, @NonNull final User user) {
        super.bind(noteModel, user);
        showValues(noteModel.getTextAsJson());
    }

    public final void showValues(@NonNull final JSONObject values) {
        // Rows are reused, so the old lines go first; without this, a rebind would add to the
        // previous note's lines.
        tableView.removeAllViews();
        for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // optString turns every value into text, so numbers and nested objects show as their
            // string form. An empty object leaves the table empty.
            tableView.addView(new NoteKeyValueView(tableView.getContext(), key, values.optString(key)));
        }
    }

    @Override
    public void unBind() {
        super.unBind();
        tableView.removeAllViews();
    }
}
