/*
 * Keeps typed references to the achievements screen: a RecyclerView list, a toolbar and a message
 * text for when there are no achievements. The toolbar is a nested layout, so it is kept as its
 * own LayoutActionBarBinding rather than as a plain view. inflate builds the layout and calls
 * bind. bind finds the list, then the toolbar, then the message, and throws on the first one that
 * is missing.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class ActivityAchievementsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView achievementsList;

  @NonNull
  public final LayoutActionBarBinding achievementsToolbar;

  @NonNull
  public final TranslatableTextView noAchievementsMessage;

  public ActivityAchievementsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView achievementsList, @NonNull LayoutActionBarBinding achievementsToolbar,
      @NonNull TranslatableTextView noAchievementsMessage) {
    this.rootView = rootView;
    this.achievementsList = achievementsList;
    this.achievementsToolbar = achievementsToolbar;
    this.noAchievementsMessage = noAchievementsMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAchievementsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAchievementsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is attached only through addView, so attachToParent set to true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_achievements, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAchievementsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.achievements_list;
      RecyclerView achievementsList = ViewBindings.findChildViewById(rootView, id);
      if (achievementsList == null) {
        break missingId;
      }

      id = R.id.achievements_toolbar;
      // Found as a plain View because only its id is checked here; its inner views are resolved by
      // the nested binding on the next line.
      View achievementsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (achievementsToolbar == null) {
        break missingId;
      }
      // This runs only after the toolbar root is confirmed non-null. Any failure inside the nested
      // bind comes from that call, not from the missingId path here.
      LayoutActionBarBinding binding_achievementsToolbar = LayoutActionBarBinding.bind(achievementsToolbar);

      // Checked after the toolbar, so a missing message is reported only if the list and the
      // toolbar were both found.
      id = R.id.no_achievements_message;
      TranslatableTextView noAchievementsMessage = ViewBindings.findChildViewById(rootView, id);
      if (noAchievementsMessage == null) {
        break missingId;
      }

      // The nested binding object is stored rather than the raw toolbar view, so callers reach the
      // toolbar's children through achievementsToolbar.
      return new ActivityAchievementsBinding((LinearLayout) rootView, achievementsList,
          binding_achievementsToolbar, noAchievementsMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
