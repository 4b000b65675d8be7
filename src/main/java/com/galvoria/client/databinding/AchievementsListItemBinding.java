/*
 * Keeps typed references to the views of the achievements list item layout: the day, week and
 * month radio buttons, their radio group, the title row, and the rank and total texts. An instance
 * comes from inflate, which builds the layout and hands its root to bind, or from bind on a root
 * that already exists. bind looks up each required child in turn and either returns a filled
 * binding or throws, naming the first id it could not find. All fields are final and are set once
 * by the constructor, so a binding never points at a different view later.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class AchievementsListItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RadioButton achievementsDayButton;

  @NonNull
  public final TranslatableTextView achievementsMerchantRank;

  @NonNull
  public final RadioButton achievementsMonthButton;

  @NonNull
  public final RadioGroup achievementsRadioGroup;

  @NonNull
  public final TranslatableTextView achievementsTeamRank;

  @NonNull
  public final TranslatableTextView achievementsTitle;

  @NonNull
  public final RelativeLayout achievementsTitleLayout;

  @NonNull
  public final TranslatableTextView achievementsTotal;

  @NonNull
  public final RadioButton achievementsWeekButton;

  public AchievementsListItemBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton achievementsDayButton,
      @NonNull TranslatableTextView achievementsMerchantRank,
      @NonNull RadioButton achievementsMonthButton, @NonNull RadioGroup achievementsRadioGroup,
      @NonNull TranslatableTextView achievementsTeamRank,
      @NonNull TranslatableTextView achievementsTitle,
      @NonNull RelativeLayout achievementsTitleLayout,
      @NonNull TranslatableTextView achievementsTotal,
      @NonNull RadioButton achievementsWeekButton) {
    this.rootView = rootView;
    this.achievementsDayButton = achievementsDayButton;
    this.achievementsMerchantRank = achievementsMerchantRank;
    this.achievementsMonthButton = achievementsMonthButton;
    this.achievementsRadioGroup = achievementsRadioGroup;
    this.achievementsTeamRank = achievementsTeamRank;
    this.achievementsTitle = achievementsTitle;
    this.achievementsTitleLayout = achievementsTitleLayout;
    this.achievementsTotal = achievementsTotal;
    this.achievementsWeekButton = achievementsWeekButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AchievementsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere; the caller must add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AchievementsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, and
    // attaching is left to the addView below; attachToParent set to true therefore needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.achievements_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflate path ends in bind, so a layout missing a required view fails here, straight
    // after inflation.
    return bind(root);
  }

  @NonNull
  public static AchievementsListItemBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so when a lookup fails and control leaves the block, it still
    // holds the id of the view that was not found.
    int id;
    // Any missing view breaks out of this labeled block to the error path below; reaching the
    // return means all nine lookups found a view.
    missingId: {
      id = R.id.achievements_day_button;
      RadioButton achievementsDayButton = ViewBindings.findChildViewById(rootView, id);
      if (achievementsDayButton == null) {
        break missingId;
      }

      id = R.id.achievements_merchant_rank;
      TranslatableTextView achievementsMerchantRank = ViewBindings.findChildViewById(rootView, id);
      if (achievementsMerchantRank == null) {
        break missingId;
      }

      id = R.id.achievements_month_button;
      RadioButton achievementsMonthButton = ViewBindings.findChildViewById(rootView, id);
      if (achievementsMonthButton == null) {
        break missingId;
      }

      id = R.id.achievements_radio_group;
      RadioGroup achievementsRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (achievementsRadioGroup == null) {
        break missingId;
      }

      id = R.id.achievements_team_rank;
      TranslatableTextView achievementsTeamRank = ViewBindings.findChildViewById(rootView, id);
      if (achievementsTeamRank == null) {
        break missingId;
      }

      id = R.id.achievements_title;
      TranslatableTextView achievementsTitle = ViewBindings.findChildViewById(rootView, id);
      if (achievementsTitle == null) {
        break missingId;
      }

      id = R.id.achievements_title_layout;
      RelativeLayout achievementsTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (achievementsTitleLayout == null) {
        break missingId;
      }

      id = R.id.achievements_total;
      TranslatableTextView achievementsTotal = ViewBindings.findChildViewById(rootView, id);
      if (achievementsTotal == null) {
        break missingId;
      }

      id = R.id.achievements_week_button;
      RadioButton achievementsWeekButton = ViewBindings.findChildViewById(rootView, id);
      if (achievementsWeekButton == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a LinearLayout fails with
      // ClassCastException instead of the missing-view error.
      return new AchievementsListItemBinding((LinearLayout) rootView, achievementsDayButton,
          achievementsMerchantRank, achievementsMonthButton, achievementsRadioGroup,
          achievementsTeamRank, achievementsTitle, achievementsTitleLayout, achievementsTotal,
          achievementsWeekButton);
    }
    // Turns the numeric id into its resource name. For example, a layout without the week button
    // is reported as achievements_week_button rather than as an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
