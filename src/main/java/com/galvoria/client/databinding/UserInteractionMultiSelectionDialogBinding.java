/*
 * Gives typed access to the views of the user_interaction_multi_selection_dialog layout: a
 * RelativeLayout root with a close button, a remember-selection checkbox, an icon, a title,
 * content text, a divider and a RecyclerView. The one-argument inflate calls the three-argument
 * inflate, which inflates the layout and hands its root to bind. bind resolves every child by ID
 * in a fixed order and passes the results to the constructor, or throws naming the first ID it
 * could not find. Filling the RecyclerView and handling the button and checkbox are left to
 * whoever holds the binding.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;

/**
 * A view binding class for the layout file named "user_interaction_multi_selection_dialog".
 */
public final class UserInteractionMultiSelectionDialogBinding implements ViewBinding {
  /**
   * Same object as userInteractionDialogRoot and the value getRoot returns.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final CheckBox chkRememberSelection;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final MaterialTextView userInteractionContent;

  /**
   * Typed as plain View, so any view with this ID satisfies the lookup.
   */
  @NonNull
  public final View userInteractionContentDivider;

  @NonNull
  public final RelativeLayout userInteractionDialogRoot;

  @NonNull
  public final FontAwesomeTextView userInteractionIcon;

  @NonNull
  public final RecyclerView userInteractionRv;

  @NonNull
  public final MaterialTextView userInteractionTitle;

  /**
   * Assigns references without checking them; only bind verifies that each one exists.
   */
  public UserInteractionMultiSelectionDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnClose, @NonNull CheckBox chkRememberSelection,
      @NonNull LinearLayout mainLayout, @NonNull MaterialTextView userInteractionContent,
      @NonNull View userInteractionContentDivider,
      @NonNull RelativeLayout userInteractionDialogRoot,
      @NonNull FontAwesomeTextView userInteractionIcon, @NonNull RecyclerView userInteractionRv,
      @NonNull MaterialTextView userInteractionTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.chkRememberSelection = chkRememberSelection;
    this.mainLayout = mainLayout;
    this.userInteractionContent = userInteractionContent;
    this.userInteractionContentDivider = userInteractionContentDivider;
    this.userInteractionDialogRoot = userInteractionDialogRoot;
    this.userInteractionIcon = userInteractionIcon;
    this.userInteractionRv = userInteractionRv;
    this.userInteractionTitle = userInteractionTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserInteractionMultiSelectionDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent nothing is attached, and the root's layout params are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserInteractionMultiSelectionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout's own root instead of the parent while still
    // using the parent for layout params; the manual addView then attaches it. attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.user_interaction_multi_selection_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserInteractionMultiSelectionDialogBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that, after a break, it identifies the missing view. The
    // search stops at the first gap.
    missingId: {
      id = R.id.btn_close;
      // The generic lookup result is cast to the variable's type, so a view with the right ID but
      // a different class throws ClassCastException instead of breaking.
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.chk_remember_selection;
      CheckBox chkRememberSelection = ViewBindings.findChildViewById(rootView, id);
      if (chkRememberSelection == null) {
        break missingId;
      }

      id = R.id.main_layout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.user_interaction_content;
      MaterialTextView userInteractionContent = ViewBindings.findChildViewById(rootView, id);
      if (userInteractionContent == null) {
        break missingId;
      }

      id = R.id.user_interaction_content_divider;
      View userInteractionContentDivider = ViewBindings.findChildViewById(rootView, id);
      if (userInteractionContentDivider == null) {
        break missingId;
      }

      // The root itself serves as the dialog root, with no lookup; a non-RelativeLayout root fails
      // this cast.
      RelativeLayout userInteractionDialogRoot = (RelativeLayout) rootView;

      id = R.id.user_interaction_icon;
      FontAwesomeTextView userInteractionIcon = ViewBindings.findChildViewById(rootView, id);
      if (userInteractionIcon == null) {
        break missingId;
      }

      id = R.id.user_interaction_rv;
      RecyclerView userInteractionRv = ViewBindings.findChildViewById(rootView, id);
      if (userInteractionRv == null) {
        break missingId;
      }

      id = R.id.user_interaction_title;
      MaterialTextView userInteractionTitle = ViewBindings.findChildViewById(rootView, id);
      if (userInteractionTitle == null) {
        break missingId;
      }

      return new UserInteractionMultiSelectionDialogBinding((RelativeLayout) rootView, btnClose,
          chkRememberSelection, mainLayout, userInteractionContent, userInteractionContentDivider,
          userInteractionDialogRoot, userInteractionIcon, userInteractionRv, userInteractionTitle);
    }
    // Example: if btn_close and the divider are both absent, the loop stops at btn_close, so id
    // holds R.id.btn_close and only that resource name appears after the prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
