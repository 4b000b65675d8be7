/*
 * Binds the troubleshoot-login dialog layout to typed fields: a LinearLayout root holding three
 * title and content text pairs plus cancel and send-feedback controls, all of them
 * MaterialTextViews. The inflate methods create the view tree and pass it to bind, which resolves
 * the eight child IDs one after another. A binding is built only when every lookup succeeds;
 * otherwise bind throws with the resource name of the first ID that was not found.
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

import com.google.android.material.textview.MaterialTextView;
import com.galvoria.client.R;

public final class DialogTroubleshootLoginBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialTextView cancelButton;

  @NonNull
  public final MaterialTextView content1;

  @NonNull
  public final MaterialTextView content2;

  @NonNull
  public final MaterialTextView content3;

  @NonNull
  public final MaterialTextView sendFeedbackButton;

  @NonNull
  public final MaterialTextView title1;

  @NonNull
  public final MaterialTextView title2;

  @NonNull
  public final MaterialTextView title3;

  /**
   * Assigns the views without checking them; only bind guarantees they came from the same inflated
   * layout.
   */
  public DialogTroubleshootLoginBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView cancelButton, @NonNull MaterialTextView content1,
      @NonNull MaterialTextView content2, @NonNull MaterialTextView content3,
      @NonNull MaterialTextView sendFeedbackButton, @NonNull MaterialTextView title1,
      @NonNull MaterialTextView title2, @NonNull MaterialTextView title3) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.content1 = content1;
    this.content2 = content2;
    this.content3 = content3;
    this.sendFeedbackButton = sendFeedbackButton;
    this.title1 = title1;
    this.title2 = title2;
    this.title3 = title3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTroubleshootLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the dialog's root unattached and without a parent for layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTroubleshootLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always left to the branch below rather than to the inflater, while the parent,
    // when given, shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.dialog_troubleshoot_login, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTroubleshootLoginBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so that after a break it identifies the missing view.
    int id;
    // Any failed lookup breaks out to the throw after the block; if, say, content2 and title3 are
    // both absent, only content2 is reported because it is searched first.
    missingId: {
      id = R.id.cancelButton;
      MaterialTextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.content1;
      MaterialTextView content1 = ViewBindings.findChildViewById(rootView, id);
      if (content1 == null) {
        break missingId;
      }

      id = R.id.content2;
      MaterialTextView content2 = ViewBindings.findChildViewById(rootView, id);
      if (content2 == null) {
        break missingId;
      }

      id = R.id.content3;
      MaterialTextView content3 = ViewBindings.findChildViewById(rootView, id);
      if (content3 == null) {
        break missingId;
      }

      id = R.id.sendFeedbackButton;
      MaterialTextView sendFeedbackButton = ViewBindings.findChildViewById(rootView, id);
      if (sendFeedbackButton == null) {
        break missingId;
      }

      id = R.id.title1;
      MaterialTextView title1 = ViewBindings.findChildViewById(rootView, id);
      if (title1 == null) {
        break missingId;
      }

      id = R.id.title2;
      MaterialTextView title2 = ViewBindings.findChildViewById(rootView, id);
      if (title2 == null) {
        break missingId;
      }

      id = R.id.title3;
      MaterialTextView title3 = ViewBindings.findChildViewById(rootView, id);
      if (title3 == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned a view; the cast throws ClassCastException if
      // the root is not a LinearLayout.
      return new DialogTroubleshootLoginBinding((LinearLayout) rootView, cancelButton, content1,
          content2, content3, sendFeedbackButton, title1, title2, title3);
    }
    // getResourceName turns the integer ID into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
