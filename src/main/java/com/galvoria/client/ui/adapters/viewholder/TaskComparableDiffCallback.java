/*
 * Lets DiffUtil compare two lists of task-list items: identity is class plus id, a content change
 * is detected by equals, and no partial payload is produced.
 */
package com.galvoria.client.ui.adapters.viewholder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import evlaria.models.TaskComparable;

import java.util.List;

public class TaskComparableDiffCallback extends DiffUtil.Callback {

  @NonNull public final List<TaskComparable> oldList;
  @NonNull public final List<TaskComparable> newList;

  public TaskComparableDiffCallback(
      @NonNull final List<TaskComparable> oldList,
      @NonNull final List<TaskComparable> newList) {
    this.oldList = oldList;
    this.newList = newList;
  }

  @Override
  public int getOldListSize() {
    return oldList.size();
  }

  @Override
  public int getNewListSize() {
    return newList.size();
  }

  @Override
  public boolean areItemsTheSame(
      final int oldItemPosition, final int newItemPosition) {
    final TaskComparable oldItem = oldList.get(oldItemPosition);
    final TaskComparable newItem = newList.get(newItemPosition);
    // Class must match as well as id, so items of different types that share an id are treated as
    // different items.
    return oldItem.getClass().equals(newItem.getClass())
        && oldItem.getId() == newItem.getId();
  }

  @Override
  public boolean areContentsTheSame(
      final int oldItemPosition, final int newItemPosition) {
    final TaskComparable oldItem = oldList.get(oldItemPosition);
    final TaskComparable newItem = newList.get(newItemPosition);
    return oldItem.equals(newItem);
  }

  @Nullable
  @Override
  public Object getChangePayload(final int oldItemPosition,
                                 final int newItemPosition) {
    // The base returns null, so a changed item is rebound in full rather than updated in part.
    return super.getChangePayload(oldItemPosition, newItemPosition);
  }
}
