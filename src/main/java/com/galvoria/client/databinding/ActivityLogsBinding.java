/*
 * Binds the activity_logs layout's spinner and two text views to typed final fields. inflate
 * inflates the layout unattached, optionally adds it to the parent, and calls bind, which checks
 * each child by ID and builds the instance. A missing child ends bind with a NullPointerException
 * naming that child's resource instead of a partly filled binding.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class ActivityLogsBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Spinner logFilterSpinner;

  @NonNull
  public final TranslatableTextView logsView;

  @NonNull
  public final TranslatableTextView statusView;

  public ActivityLogsBinding(@NonNull RelativeLayout rootView, @NonNull Spinner logFilterSpinner,
      @NonNull TranslatableTextView logsView, @NonNull TranslatableTextView statusView) {
    this.rootView = rootView;
    this.logFilterSpinner = logFilterSpinner;
    this.logsView = logsView;
    this.statusView = statusView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLogsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the returned root as the new view; attaching with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.activity_logs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLogsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // If logs_view is missing, id is R.id.logs_view when the break runs, and the error message
    // below names that entry.
    missingId: {
      id = R.id.log_filter_spinner;
      Spinner logFilterSpinner = ViewBindings.findChildViewById(rootView, id);
      if (logFilterSpinner == null) {
        break missingId;
      }

      id = R.id.logs_view;
      TranslatableTextView logsView = ViewBindings.findChildViewById(rootView, id);
      if (logsView == null) {
        break missingId;
      }

      id = R.id.status_view;
      TranslatableTextView statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other type throws ClassCastException here, after
      // all three children were found.
      return new ActivityLogsBinding((RelativeLayout) rootView, logFilterSpinner, logsView,
          statusView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
