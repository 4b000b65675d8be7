/*
 * Maps the layout R.layout.activity_comment_address onto a LinearLayout root holding an
 * AppFontEditText, an included toolbar layout and two TranslatableTextView labels. inflate creates
 * the tree and defers to bind. bind resolves each child by ID in a fixed order and either builds
 * the binding or throws, naming the first ID it could not find. The toolbar is held as its own
 * LayoutActionBarBinding rather than as a raw view.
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
import com.galvoria.client.util.ui.custom_views.AppFontEditText;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class ActivityCommentAddressBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppFontEditText etCommentAddress;

  @NonNull
  public final LayoutActionBarBinding toolbar;

  @NonNull
  public final TranslatableTextView tvAmountChars;

  @NonNull
  public final TranslatableTextView tvCountChars;

  public ActivityCommentAddressBinding(@NonNull LinearLayout rootView,
      @NonNull AppFontEditText etCommentAddress, @NonNull LayoutActionBarBinding toolbar,
      @NonNull TranslatableTextView tvAmountChars, @NonNull TranslatableTextView tvCountChars) {
    this.rootView = rootView;
    this.etCommentAddress = etCommentAddress;
    this.toolbar = toolbar;
    this.tvAmountChars = tvAmountChars;
    this.tvCountChars = tvCountChars;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCommentAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned detached and without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommentAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never done by the inflater here; a true attachToParent with a null parent
    // fails at addView, the only place parent is dereferenced.
    View root = inflater.inflate(R.layout.activity_comment_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommentAddressBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to report its resource name.
    int id;
    missingId: {
      id = R.id.et_comment_address;
      AppFontEditText etCommentAddress = ViewBindings.findChildViewById(rootView, id);
      if (etCommentAddress == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar is fetched as a plain View because it is the root of an included layout. Its
      // own children are resolved by LayoutActionBarBinding.bind on the next line.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // If this nested bind throws, the two label lookups below are never reached.
      LayoutActionBarBinding binding_toolbar = LayoutActionBarBinding.bind(toolbar);

      id = R.id.tv_amount_chars;
      TranslatableTextView tvAmountChars = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountChars == null) {
        break missingId;
      }

      id = R.id.tv_count_chars;
      TranslatableTextView tvCountChars = ViewBindings.findChildViewById(rootView, id);
      if (tvCountChars == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ActivityCommentAddressBinding((LinearLayout) rootView, etCommentAddress,
          binding_toolbar, tvAmountChars, tvCountChars);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
