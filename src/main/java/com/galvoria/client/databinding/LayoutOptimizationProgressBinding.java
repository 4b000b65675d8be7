/*
 * Binds the optimization progress layout: a MaterialCardView root, plus four children found by ID.
 * The children are a CircularProgressIndicator, an ImageView, a LinearLayout and a
 * TranslatableTextView. inflate builds the tree and calls bind. bind looks the children up in a
 * fixed order and returns a binding only when all four exist, otherwise it throws naming the first
 * missing ID. The root is exposed through two fields that hold the same card.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class LayoutOptimizationProgressBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView optimizationCardRoot;

  @NonNull
  public final CircularProgressIndicator optimizationProgress;

  @NonNull
  public final ImageView optimizationProgressBtnClose;

  /**
   * Holds the same MaterialCardView as optimizationCardRoot when built through bind, since bind
   * passes the root for both.
   */
  @NonNull
  public final MaterialCardView optimizationProgressCard;

  /**
   * Despite its name, this is a child LinearLayout found by the ID optimization_progress_root, not
   * the binding's root; getRoot returns the card.
   */
  @NonNull
  public final LinearLayout optimizationProgressRoot;

  @NonNull
  public final TranslatableTextView optimizationProgressText;

  /**
   * Assigns all six references unchecked; the first and fourth are expected to be the same view,
   * which bind ensures.
   */
  public LayoutOptimizationProgressBinding(@NonNull MaterialCardView optimizationCardRoot,
      @NonNull CircularProgressIndicator optimizationProgress,
      @NonNull ImageView optimizationProgressBtnClose,
      @NonNull MaterialCardView optimizationProgressCard,
      @NonNull LinearLayout optimizationProgressRoot,
      @NonNull TranslatableTextView optimizationProgressText) {
    this.optimizationCardRoot = optimizationCardRoot;
    this.optimizationProgress = optimizationProgress;
    this.optimizationProgressBtnClose = optimizationProgressBtnClose;
    this.optimizationProgressCard = optimizationProgressCard;
    this.optimizationProgressRoot = optimizationProgressRoot;
    this.optimizationProgressText = optimizationProgressText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return optimizationCardRoot;
  }

  @NonNull
  public static LayoutOptimizationProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutOptimizationProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's layout parameters; attachToParent true adds the root
    // below and fails if the parent is null.
    View root = inflater.inflate(R.layout.layout_optimization_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOptimizationProgressBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order optimization_progress, optimization_progress_btn_close,
    // optimization_progress_root, optimization_progress_text. The first null breaks out with id
    // set to that ID. For example, if the close button and the text are both missing, only the
    // close button's ID is reported.
    missingId: {
      id = R.id.optimization_progress;
      CircularProgressIndicator optimizationProgress =
          (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (optimizationProgress == null) {
        break missingId;
      }

      id = R.id.optimization_progress_btn_close;
      ImageView optimizationProgressBtnClose =
          (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (optimizationProgressBtnClose == null) {
        break missingId;
      }

      // The card is the root cast directly, between the second and third lookups. A wrongly typed
      // root therefore throws ClassCastException only after the first two children were found, and
      // before the last two are checked.
      MaterialCardView optimizationProgressCard = (MaterialCardView) rootView;

      id = R.id.optimization_progress_root;
      LinearLayout optimizationProgressRoot =
          (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (optimizationProgressRoot == null) {
        break missingId;
      }

      id = R.id.optimization_progress_text;
      TranslatableTextView optimizationProgressText =
          (TranslatableTextView) ViewBindings.findChildViewById(rootView, id);
      if (optimizationProgressText == null) {
        break missingId;
      }

      // optimizationProgressCard is passed both as the root and as the fourth argument, so
      // optimizationCardRoot and optimizationProgressCard refer to one object.
      return new LayoutOptimizationProgressBinding(optimizationProgressCard,
          optimizationProgress, optimizationProgressBtnClose, optimizationProgressCard,
          optimizationProgressRoot, optimizationProgressText);
    }
    // id holds the ID of the lookup that returned null, and getResourceName turns it into its full
    // resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
