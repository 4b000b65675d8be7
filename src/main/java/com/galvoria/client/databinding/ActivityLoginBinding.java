/*
 * Binds the activity_login layout to typed fields in the same way as the other bindings: inflate
 * inflates the layout detached, attaches it if asked, and hands the root to bind. bind resolves
 * each child by ID and throws a NullPointerException naming the first one it cannot find. Two
 * children are included layouts, so bind wraps each in its own binding class instead of storing
 * the raw view.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView activityLoginLogo;

  /**
   * Stored as a bare View because the code reads no widget-specific type for it; only its presence
   * is checked.
   */
  @NonNull
  public final View borderLine;

  @NonNull
  public final TextView driverAppName;

  /**
   * Nested binding for an included layout, so this class holds its wrapper rather than the
   * included root view.
   */
  @NonNull
  public final LayoutLoginFragmentContainerBinding layoutFragmentContainer;

  @NonNull
  public final LayoutLoginProgressBarBinding layoutProgressBar;

  @NonNull
  public final ConstraintLayout welcomeToContainer;

  @NonNull
  public final TextView welcomeToTitle;

  public ActivityLoginBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView activityLoginLogo, @NonNull View borderLine,
      @NonNull TextView driverAppName,
      @NonNull LayoutLoginFragmentContainerBinding layoutFragmentContainer,
      @NonNull LayoutLoginProgressBarBinding layoutProgressBar,
      @NonNull ConstraintLayout welcomeToContainer, @NonNull TextView welcomeToTitle) {
    this.rootView = rootView;
    this.activityLoginLogo = activityLoginLogo;
    this.borderLine = borderLine;
    this.driverAppName = driverAppName;
    this.layoutFragmentContainer = layoutFragmentContainer;
    this.layoutProgressBar = layoutProgressBar;
    this.welcomeToContainer = welcomeToContainer;
    this.welcomeToTitle = welcomeToTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that this method returns the inflated view rather than
    // the parent; a true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Lookups run in field order. If welcome_to_container is missing, the nested bindings above
    // have already been built, and then the error names welcome_to_container.
    missingId: {
      id = R.id.activity_login_logo;
      ImageView activityLoginLogo = ViewBindings.findChildViewById(rootView, id);
      if (activityLoginLogo == null) {
        break missingId;
      }

      id = R.id.border_line;
      View borderLine = ViewBindings.findChildViewById(rootView, id);
      if (borderLine == null) {
        break missingId;
      }

      id = R.id.driver_app_name;
      TextView driverAppName = ViewBindings.findChildViewById(rootView, id);
      if (driverAppName == null) {
        break missingId;
      }

      id = R.id.layout_fragment_container;
      // The included root is fetched as a plain View; LayoutLoginFragmentContainerBinding.bind
      // then does the lookups for its own children.
      View layoutFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutFragmentContainer == null) {
        break missingId;
      }
      LayoutLoginFragmentContainerBinding binding_layoutFragmentContainer = LayoutLoginFragmentContainerBinding.bind(layoutFragmentContainer);

      id = R.id.layout_progress_bar;
      View layoutProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutProgressBar == null) {
        break missingId;
      }
      LayoutLoginProgressBarBinding binding_layoutProgressBar = LayoutLoginProgressBarBinding.bind(layoutProgressBar);

      id = R.id.welcome_to_container;
      ConstraintLayout welcomeToContainer = ViewBindings.findChildViewById(rootView, id);
      if (welcomeToContainer == null) {
        break missingId;
      }

      id = R.id.welcome_to_title;
      TextView welcomeToTitle = ViewBindings.findChildViewById(rootView, id);
      if (welcomeToTitle == null) {
        break missingId;
      }

      // The cast to RelativeLayout is the last step; a layout with any other root type fails here
      // with a ClassCastException.
      return new ActivityLoginBinding((RelativeLayout) rootView, activityLoginLogo, borderLine,
          driverAppName, binding_layoutFragmentContainer, binding_layoutProgressBar,
          welcomeToContainer, welcomeToTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
