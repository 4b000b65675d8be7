/*
 * Handles focus on the custom "other" tip field of the collect-tip screen. Gaining focus styles
 * the "other" row as selected and clears the adapter's preset selection. Losing focus hides the
 * keyboard.
 */
package com.galvoria.client.ui.activities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import com.galvoria.client.controllers.ColorManager;
import com.galvoria.client.util.Utils;

public final class CollectTipFocusListener implements View.OnFocusChangeListener {
    public final CollectTipActivity activity;

    public CollectTipFocusListener(CollectTipActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
       if (hasFocus) {
           // The highlight colour comes from ColorManager for the view's context. The same colour
           // is used for a selected row in TipAdapter.
           activity.otherLayout.setBackgroundColor(ColorManager.INSTANCE.getColor(view.getContext()));
           activity.otherAmountValue.setTextColor(Color.WHITE);
           activity.otherAmountPercentage.setTextColor(Color.WHITE);
           activity.otherAmountPercentage.setTypeface(activity.defaultTypeface, Typeface.BOLD);
           activity.otherAmountValue.setTypeface(activity.defaultTypeface, Typeface.BOLD);
           TipAdapter adapter = activity.tipAdapter;
           int previousSelection = adapter.selectedPosition;
           // -1 is RecyclerView.NO_POSITION, which means no preset row is selected.
           adapter.selectedPosition = -1;
           // Only a real earlier position is redrawn, so that row shows unselected again.
           if (previousSelection > -1) {
               adapter.notifyItemChanged(previousSelection);
           }
           // The preset amount is cleared, so it no longer counts as the chosen tip.
           adapter.selectedTip = null;
       } else {
           Utils.hideKeyboard(view);
       }
    }
}
