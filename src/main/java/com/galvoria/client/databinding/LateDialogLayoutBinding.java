/*
 * Holds the message text of a dialog layout whose root is a vertical or horizontal linear
 * container. inflate produces the view tree and delegates to bind. bind checks for the one
 * required message view and either returns the holder or throws with that id's resource name.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class LateDialogLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TranslatableTextView lateDialogMessage;

  public LateDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TranslatableTextView lateDialogMessage) {
    this.rootView = rootView;
    this.lateDialogMessage = lateDialogMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LateDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LateDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false means root is the layout root, which bind then casts to
    // LinearLayout.
    View root = inflater.inflate(R.layout.late_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LateDialogLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which the error below reports.
    int id;
    missingId: {
      // Only one lookup exists, so any failure here always reports late_dialog_message.
      id = R.id.late_dialog_message;
      TranslatableTextView lateDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (lateDialogMessage == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new LateDialogLayoutBinding((LinearLayout) rootView, lateDialogMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
