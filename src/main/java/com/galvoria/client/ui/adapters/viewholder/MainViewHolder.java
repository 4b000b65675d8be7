/*
 * Abstract base for task-list rows of item type T, built on the library's draggable and swipeable
 * holder with the whole row as swipe container; subclasses supply bind and
 * setBackgroundForShiftState.
 */
package com.galvoria.client.ui.adapters.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableSwipeableItemViewHolder;

import evlaria.models.TaskComparable;

public abstract class MainViewHolder<T extends TaskComparable>
    extends AbstractDraggableSwipeableItemViewHolder {

  public MainViewHolder(View itemView) {
    super(itemView);
  }

  @NonNull
  @Override
  public View getSwipeableContainerView() {
    return itemView;
  }

  public abstract void bind(
      @NonNull final T taskComparable, boolean isGrabMode, boolean isSelected, @Nullable String tag);

  public abstract void setBackgroundForShiftState(boolean isShift);

  /**
   * Empty by default; a subclass overrides it to react when its row is detached.
   */
  public void onViewDetached() {}
}
