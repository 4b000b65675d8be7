/*
 * Holds the compact inventory row binding and the adapter's interaction listener, and resolves
 * three colors once, when the holder is created, so each bind can reuse them.
 */
package com.galvoria.client.ui.adapters.inventory;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.galvoria.client.R;
import com.galvoria.client.controllers.ColorManager;
import com.galvoria.client.databinding.TaskInventoryItemLayoutCompactBinding;

public class CompactInventoryViewHolder extends TaskInventoryViewHolder {

	@NonNull public final TaskInventoryItemLayoutCompactBinding binding;
	@NonNull	public final TaskInventoryRecyclerAdapter.TaskInventoryAdapterInteractionListener listener;
	@ColorInt public final int backgroundColor;
  @ColorInt public final int disabledBackgroundColor;
  @ColorInt public final int disabledTextColor;

  public CompactInventoryViewHolder(@NonNull final TaskInventoryItemLayoutCompactBinding binding, @NonNull final TaskInventoryRecyclerAdapter.TaskInventoryAdapterInteractionListener listener) {
    super(binding.getRoot());

    this.binding = binding;
    this.listener = listener;

    final Context context = itemView.getContext();

    // The normal background comes from the shared ColorManager using this row's context, not from
    // a color resource.
    this.backgroundColor = ColorManager.INSTANCE.getColor(context);

    final Resources resources = context.getResources();
    final Resources.Theme theme = context.getTheme();

    // Disabled colors are resolved against the context theme, so theme-dependent color resources
    // yield the themed value; ResourcesCompat also covers older API levels where
    // Resources.getColor takes no theme.
    this.disabledBackgroundColor = ResourcesCompat.getColor(resources, R.color.inventory_background_disabled, theme);
    this.disabledTextColor = ResourcesCompat.getColor(resources, R.color.inventory_text_disabled, theme);
  }


}
