/*
 * Shows a task's notes in a RecyclerView. setValues maps NoteData into NoteUiModel items,
 * getItemViewType turns each model's type into an int, and onCreateViewHolder picks a holder and
 * layout for that int. Binding passes the model and the user to the holder, and the holder is
 * unbound both when it detaches and when it is recycled. All holders share the one click listener
 * given at construction.
 */
package com.galvoria.client.ui.adapters.task.notes;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvoria.client.R;
import com.galvoria.client.models.note.NoteUiModel;
import com.galvoria.client.models.note.NoteUiModelMapper;
import com.galvoria.client.ui.activities.ViewInflater;

import evlaria.models.NoteData;
import evlaria.models.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import noteholders.BaseNoteViewHolder;
import noteholders.NoteFormViewHolder;
import noteholders.NoteFormattedViewHolder;
import noteholders.NoteHtmlViewHolder;
import noteholders.NoteViewHolder;

public class NoteListRecyclerAdapter extends RecyclerView.Adapter<NoteViewHolder> {

	@NonNull public final List<NoteUiModel> items;
	@NonNull public final View.OnClickListener listener;
	@NonNull public final User user;

  public NoteListRecyclerAdapter(@NonNull final User user, @NonNull final View.OnClickListener listener) {
    items = new ArrayList<>();
    this.user = user;
    this.listener = listener;
  }

	/**
	 * Returns null for out-of-range positions instead of throwing; for example, position 5 in a
	 * four-item list gives null.
	 */
	public NoteUiModel getItem(final int position) {
    if (position < items.size() && position >= 0) {
      return items.get(position);
    } else {
      return null;
    }
  }

	@Override
	public int getItemCount() {
    return items.size();
  }

	@Override
	public int getItemViewType(final int position) {
    // These codes must match the cases in onCreateViewHolder. Any other type yields -1, which
    // falls to that method's default text-with-image holder, the same holder TEXT gets.
    switch (items.get(position).getType()) {
      case HTML: {
        return 2;
      }
      case TEXT: {
        return 3;
      }
      case PHOTO: {
        return 4;
      }
      case FORMATTED: {
        return 5;
      }
      case SIGNATURE:
        return 6;
      case FORM:
        return 1;
      default: {
        return -1;
      }
    }
  }

	/**
	 * Replaces the whole list and refreshes every row, so no per-item change animation runs.
	 */
	public void setValues(final Collection<NoteData> notes) {
    items.clear();
    items.addAll(NoteUiModelMapper.INSTANCE.mapToUiModels(notes));
    notifyDataSetChanged();
  }

	@Override
	public void onBindViewHolder(@NonNull final NoteViewHolder holder, final int position) {
    holder.bind(items.get(position), user);
  }

  @NonNull
	@Override
	public NoteViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
    // PHOTO and SIGNATURE share the image layout with a base holder, and FORM and FORMATTED share
    // the vertical linear layout with different holders.
    switch (viewType) {
    	case 1:
    		return new NoteFormViewHolder(ViewInflater.inflate(parent, R.layout.task_note_vertical_linear_layout_item, parent, false), listener);
      case 2:
        return new NoteHtmlViewHolder(ViewInflater.inflate(parent, R.layout.task_note_text_item, parent, false), listener);
      case 3:
      	return new TaskNoteTextWithImageViewHolder(ViewInflater.inflate(parent, R.layout.task_note_text_with_image_item, parent, false), listener);
      case 5:
        return new NoteFormattedViewHolder(ViewInflater.inflate(parent, R.layout.task_note_vertical_linear_layout_item, parent, false), listener);
	    case 4:
	    case 6:
	    	return new BaseNoteViewHolder(ViewInflater.inflate(parent, R.layout.task_note_image_item, parent, false), listener);
      default: {
        return new TaskNoteTextWithImageViewHolder(ViewInflater.inflate(parent, R.layout.task_note_text_with_image_item, parent, false), listener);
      }
    }
  }

	@Override
	public void onViewDetachedFromWindow(@NonNull final NoteViewHolder holder) {
    super.onViewDetachedFromWindow(holder);
    // unBind runs here and in onViewRecycled, so a holder can be unbound twice and must tolerate
    // that.
    holder.unBind();
  }

	@Override
	public void onViewRecycled(@NonNull final NoteViewHolder holder) {
    super.onViewRecycled(holder);
    holder.unBind();
  }
}
