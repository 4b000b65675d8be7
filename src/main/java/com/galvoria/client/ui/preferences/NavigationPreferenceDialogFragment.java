package com.galvoria.client.ui.preferences;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvoria.client.databinding.LayoutNavigationPreferenceDialogBinding;
import com.galvoria.client.databinding.LayoutNavigationPreferenceItemBinding;

import java.util.List;

/**
 * Dialog for NavigationAppListPreference listing the installed navigation apps; tapping one
 * stores its package and closes the dialog.
 */
public class NavigationPreferenceDialogFragment extends PreferenceDialogFragmentCompat {

	public static NavigationPreferenceDialogFragment newInstance(String key) {
		NavigationPreferenceDialogFragment fragment = new NavigationPreferenceDialogFragment();
		Bundle bundle = new Bundle(1);
		bundle.putString(ARG_KEY, key);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		builder.setNegativeButton(null, null);
		builder.setPositiveButton(null, null);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		RecyclerView recyclerView = LayoutNavigationPreferenceDialogBinding.bind(view).navigationPreferenceRecyclerView;
		recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false));
		recyclerView.setAdapter(new NavigationAppAdapter((NavigationAppListPreference) getPreference()));
	}

	/**
	 * The choice is stored by the row click, not by the dialog result.
	 */
	@Override
	public void onDialogClosed(boolean positiveResult) {
	}

	/**
	 * One row per navigation app the preference found, with the app's icon and label.
	 */
	public class NavigationAppAdapter extends RecyclerView.Adapter<NavigationAppAdapter.AppViewHolder> {
		public final NavigationAppListPreference preference;

		public NavigationAppAdapter(NavigationAppListPreference preference) {
			this.preference = preference;
		}

		@Override
		public int getItemCount() {
			List<ResolveInfo> apps = preference.getNavigationApps();
			return apps == null ? 0 : apps.size();
		}

		@NonNull
		@Override
		public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new AppViewHolder(LayoutNavigationPreferenceItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
		}

		@Override
		public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
			ResolveInfo info = preference.getNavigationApps().get(position);
			PackageManager packageManager = holder.binding.getRoot().getContext().getPackageManager();
			holder.binding.navigationAppIcon.setImageDrawable(info.loadIcon(packageManager));
			holder.binding.navigationAppLabel.setText(info.loadLabel(packageManager));
			holder.binding.getRoot().setOnClickListener(v -> {
				preference.setSelectedApp(info.activityInfo.packageName);
				dismiss();
			});
		}

		public class AppViewHolder extends RecyclerView.ViewHolder {
			public final LayoutNavigationPreferenceItemBinding binding;

			public AppViewHolder(LayoutNavigationPreferenceItemBinding binding) {
				super(binding.getRoot());
				this.binding = binding;
			}
		}
	}
}
