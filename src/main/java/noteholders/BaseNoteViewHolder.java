/*
 * Binds the common note fields and picks the picture source for the row in a fixed order: local
 * bytes, then the thumbnail, then nothing. unBind cancels any image load that bind started, so a
 * recycled row does not receive a picture meant for an earlier note.
 */
package noteholders;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvoria.client.R;
import com.galvoria.client.models.note.NoteUiModel;
import com.galvoria.client.util.BringgImageLoader;
import com.galvoria.client.util.image_loader.ImageRequest;

import evlaria.models.User;
import evlaria.util.TimeUtil;

/**
 * Note row with the author, the time and, for image notes, the picture: the local bytes when the
 * note has them, else the smallest remote image. The exclamation mark shows when an image note has
 * no picture to show.
 */
public class BaseNoteViewHolder extends NoteViewHolder {

    public final TextView createdAtView;
    public final TextView createdByView;
    public final View exclamationView;
    public final ImageView photoView;

    public BaseNoteViewHolder(@NonNull final View itemView, @NonNull final View.OnClickListener listener) {
        super(itemView, listener);
        createdAtView = itemView.findViewById(R.id.note_created_at);
        createdByView = itemView.findViewById(R.id.note_created_by);
        exclamationView = itemView.findViewById(R.id.note_exclamation);
        photoView = itemView.findViewById(R.id.note_photo);
    }

    @Override
    public void bind(@NonNull final NoteUiModel noteModel, @NonNull final User user) {
        // The base bind stores the note as the row tag, which the click listener reads.
        super.bind(noteModel, user);
        createdAtView.setText(TimeUtil.getReadableDateFormatMonthDayMinutes(noteModel.getCreatedAt()));
        createdByView.setText(noteModel.authorName(user));
        boolean missingImage = false;
        // Layouts without a photo view skip the whole image part, and the exclamation mark then
        // stays hidden.
        if (photoView != null) {
            String thumbnail = noteModel.getThumbnail();
            // Local bytes are checked first, so a note with both bytes and a thumbnail shows the
            // bytes.
            if (noteModel.hasPhotoBytes()) {
                byte[] bytes = noteModel.getPhotoBytes();
                photoView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                photoView.setVisibility(View.VISIBLE);
            } else if (thumbnail != null) {
                new ImageRequest(thumbnail).into(photoView);
                photoView.setVisibility(View.VISIBLE);
            } else {
                photoView.setVisibility(View.GONE);
                // Only image notes count as missing. An image note with neither source shows the
                // mark, while a text note just hides the photo view.
                missingImage = noteModel.getType().isImage();
            }
        }
        // This is set on every bind, so a recycled row never keeps a mark from its previous note.
        exclamationView.setVisibility(missingImage ? View.VISIBLE : View.GONE);
    }

    @Override
    public void unBind() {
        if (photoView != null) {
            // Cancels a remote load still in flight for this view. The photo view may be absent in
            // some layouts, hence the null check.
            BringgImageLoader.Companion.getInstance(photoView.getContext()).cancel(photoView);
        }
    }
}
