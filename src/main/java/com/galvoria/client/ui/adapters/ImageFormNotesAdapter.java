/*
 * Shows note photos as square thumbnails in a RecyclerView and reports taps by adapter position to
 * a listener. Each cell is one fifth of the display width, set in onCreateViewHolder and reused
 * when scaling decoded photos. Binding picks a source in order: a thumbnail URL loaded through
 * ImageRequest, then a bitmap cached on the note, then raw photo bytes decoded, scaled and stored
 * back on the note. Pending loads are cancelled on bind, detach and recycle so a reused view shows
 * only its current note.
 */
package com.galvoria.client.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvoria.client.R;
import com.galvoria.client.models.note.NoteUiModel;
import com.galvoria.client.util.ext.ViewExtensions;
import com.galvoria.client.util.image_loader.ImageRequest;
import com.galvoria.client.util.ui.DisplayUtils;

import java.util.List;

public class ImageFormNotesAdapter extends RecyclerView.Adapter<ImageFormNotesAdapter.ImageFormNotesViewHolder> {

    public interface ImageFormNotesListener {
        /**
         * the photo was clicked
         *
         * @param position index in the collection of photos
         */
        void onImageClicked(int position);
    }

    /**
     * Held by reference, not copied, so the caller's list is what the adapter reads.
     */
    public final List<NoteUiModel> items;
    /**
     * calculate the size once instead on every creation of a view holder
     */
    public final int itemSize;

    public ImageFormNotesListener listener;

    public ImageFormNotesAdapter(@NonNull Context context,
                                 @NonNull List<NoteUiModel> notes,
                                 @NonNull ImageFormNotesListener listener) {
        Point size = DisplayUtils.getDisplaySize(context);
        // Example: a display 1080 pixels wide gives 1080 / 5 = 216, so each cell and each decoded
        // bitmap is 216 by 216.
        itemSize = (int) (size.x / 5.0f);
        items = notes;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ImageFormNotesViewHolder holder, int position) {
        // get the photo
        NoteUiModel model = items.get(position);

        // cancel ongoing image load
        ViewExtensions.cancel(holder.thumbnail);

        // first we'll check if we have a url to load
        String url = model.getThumbnail();

        // A non-empty URL wins even when a bitmap or bytes are also present; null or empty URLs
        // fall through.
        if (!TextUtils.isEmpty(url)) {
            new ImageRequest(url).into(holder.thumbnail);
        } else {

            // second we'll check to see if we have a bitmap but no url to load

            Bitmap bitmap = model.getBitmap();

            if (bitmap != null) {
                holder.thumbnail.setImageBitmap(bitmap);
            } else {

                // otherwise decode the photo bytes, if any, into a bitmap

                boolean hasPhotoBytes = model.hasPhotoBytes();

                // Clearing the drawable matters for recycled holders, which would otherwise keep
                // the previous note's image.
                if (!hasPhotoBytes) {
                    // bytes are empty, clear the image
                    holder.thumbnail.setImageDrawable(null);
                } else {
                    // decode bytes into a bitmap
                    byte[] photoBytes = model.getPhotoBytes();

                    if (photoBytes != null) {
                        bitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
                        // Scaling uses the cell size with no filtering, so the stored bitmap
                        // matches the cell exactly.
                        bitmap = Bitmap.createScaledBitmap(bitmap, itemSize, itemSize, false);

                        // Caching the scaled bitmap on the note means later binds take the bitmap
                        // branch and skip decoding.
                        model.setBitmap(bitmap);

                        // show the bitmap
                        holder.thumbnail.setImageBitmap(bitmap);
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    public ImageFormNotesAdapter.ImageFormNotesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_form_notes_image, parent, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);
        view.setLayoutParams(layoutParams);
        return new ImageFormNotesViewHolder(view);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ImageFormNotesViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Cancelling here stops a load that finishes after the view leaves the window from setting
        // an image on it.
        ViewExtensions.cancel(holder.thumbnail);
    }

    @Override
    public void onViewRecycled(@NonNull ImageFormNotesViewHolder holder) {
        super.onViewRecycled(holder);
        ViewExtensions.cancel(holder.thumbnail);
    }

    public class ImageFormNotesViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;

        public ImageFormNotesViewHolder(@NonNull View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.img);

            // The position is read at click time, and the listener field can be replaced or nulled
            // after creation, so it is checked on each tap.
            thumbnail.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onImageClicked(getAdapterPosition());
                }
            });
        }
    }
}
