package listeners;

import android.view.View;

import com.galvoria.client.ui.preferences.AutoNavigationPreferenceDialogFragment;

import evlaria.models.configuration.AutoNavigationMode;

/**
 * Row of the auto-navigation dialog: saves the mode held in the row's tag and closes the dialog.
 */
public final class OnClickNavigationModeListener implements View.OnClickListener {
    public final AutoNavigationPreferenceDialogFragment.NavigationModeAdapter.AutoNavModeViewHolder holder;

    public OnClickNavigationModeListener(AutoNavigationPreferenceDialogFragment.NavigationModeAdapter.AutoNavModeViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        holder.adapter.preference.setSelectedMode((AutoNavigationMode) v.getTag());
        holder.adapter.dialog.dismiss();
    }
}
