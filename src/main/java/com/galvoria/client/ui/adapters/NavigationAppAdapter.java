/*
 * Lists installed navigation apps with icon and label and reports a tapped app's package name,
 * label and icon to a Callback. The constructor turns each ResolveInfo into an AppInfo once,
 * loading label and icon through the PackageManager, so binding only reads the cached list.
 * Binding stores the AppInfo in the row's tag and the click handler reads it back from there, so
 * the tag must be set before any click.
 */
package com.galvoria.client.ui.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvoria.client.R;
import com.galvoria.client.util.NavigationUtil;

import java.util.ArrayList;
import java.util.List;

public class NavigationAppAdapter extends RecyclerView.Adapter<NavigationAppAdapter.AppViewHolder> {
    public final List<AppInfo> appInfos = new ArrayList<>();
    public final LayoutInflater inflater;
    public final Callback callback;

    public interface Callback {
        void onNavigationAppItemClick(View itemView, String packageName, CharSequence label, Drawable icon);
    }

    public NavigationAppAdapter(Context context, Callback callback) {
        // Always queries NavigationUtil for the apps, the same list the other constructor falls
        // back to when given null.
        this(context, NavigationUtil.getNavigationIntents(context), callback);
    }

    public NavigationAppAdapter(Context context, List<ResolveInfo> navigationApps, Callback callback) {
        this.callback = callback;
        inflater = LayoutInflater.from(context);
        // A null list triggers the same query as the short constructor; an empty list yields an
        // adapter with no rows.
        if (navigationApps == null) {
            navigationApps = NavigationUtil.getNavigationIntents(context);
        }

        PackageManager packageManager = context.getPackageManager();
        for (ResolveInfo navigationApp : navigationApps) {
            appInfos.add(new AppInfo(navigationApp.activityInfo.packageName,
                    navigationApp.loadLabel(packageManager),
                    navigationApp.loadIcon(packageManager)));
        }


    }

    @Override
    public int getItemCount() {
        return appInfos.size();
    }

    @Override
    public void onBindViewHolder(AppViewHolder viewHolder, int position) {
        AppInfo appInfo = appInfos.get(position);
        // The click listener created in AppViewHolder knows no position; it depends on this tag to
        // know which app the row shows.
        viewHolder.itemView.setTag(appInfo);
        viewHolder.iconView.setImageDrawable(appInfo.icon);
        viewHolder.labelView.setText(appInfo.label);
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new AppViewHolder(inflater.inflate(R.layout.layout_navigation_preference_item, viewGroup, false));
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView labelView;

        public AppViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.navigation_app_icon);
            labelView = itemView.findViewById(R.id.navigation_app_label);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppInfo appInfo = (AppInfo) view.getTag();
                    callback.onNavigationAppItemClick(view, appInfo.packageName, appInfo.label, appInfo.icon);
                }
            });
        }

    }

    /**
     * Immutable snapshot of one app, built once in the constructor so labels and icons aren't
     * reloaded on each bind.
     */
    public class AppInfo {
        public final String packageName;
        public final CharSequence label;
        public final Drawable icon;

        public AppInfo(String packageName, CharSequence label, Drawable icon) {
            this.packageName = packageName;
            this.label = label;
            this.icon = icon;
        }
    }
}
