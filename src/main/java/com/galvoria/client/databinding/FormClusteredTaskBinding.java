/*
 * Wraps the clustered task form layout: a ConstraintLayout root holding an arrow icon, a
 * LinearLayout container, a header Group and a title TextView. inflate builds the layout and
 * passes its root to bind. bind looks up the four children in that order and constructs the
 * binding only if all are found; otherwise it throws a NullPointerException naming the first
 * missing id.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;

public final class FormClusteredTaskBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FontAwesomeTextView arrow;

  @NonNull
  public final LinearLayout container;

  /**
   * This is a ConstraintLayout Group, so setting its visibility changes the views the layout lists
   * for it, not a subtree of its own.
   */
  @NonNull
  public final Group header;

  @NonNull
  public final TextView title;

  public FormClusteredTaskBinding(@NonNull ConstraintLayout rootView,
      @NonNull FontAwesomeTextView arrow, @NonNull LinearLayout container, @NonNull Group header,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.container = container;
    this.header = header;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormClusteredTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached, with its layout_ attributes unresolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormClusteredTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so bind gets the layout root instead of a parent; when attachToParent is
    // true, the parent must not be null.
    View root = inflater.inflate(R.layout.form_clustered_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormClusteredTaskBinding bind(@NonNull View rootView) {
    // Keeps the id of the lookup in progress, so the error message can name the absent view.
    int id;
    // Any null lookup breaks to the error path. For example, if the container and the title are
    // both missing, the container's id is reported, because it is checked second and the title
    // fourth.
    missingId: {
      id = R.id.arrow;
      FontAwesomeTextView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.header;
      Group header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all four views are found; throws ClassCastException if the root is not
      // a ConstraintLayout.
      return new FormClusteredTaskBinding((ConstraintLayout) rootView, arrow, container, header,
          title);
    }
    // Converts the numeric id to its package:type/entry resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
