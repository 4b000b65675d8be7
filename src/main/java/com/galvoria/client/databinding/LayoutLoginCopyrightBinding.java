package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galvoria.client.R;

public final class LayoutLoginCopyrightBinding implements ViewBinding {
  @NonNull
  public final LinearLayout loginCopyrightRoot;

  @NonNull
  public final LinearLayout layoutCopyright;

  public LayoutLoginCopyrightBinding(@NonNull LinearLayout loginCopyrightRoot,
      @NonNull LinearLayout layoutCopyright) {
    this.loginCopyrightRoot = loginCopyrightRoot;
    this.layoutCopyright = layoutCopyright;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return loginCopyrightRoot;
  }

  @NonNull
  public static LayoutLoginCopyrightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLoginCopyrightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching happens below and requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_login_copyright, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLoginCopyrightBinding bind(@NonNull View rootView) {
    // No lookup dereferences rootView in this method, so this check is what turns a null root into
    // an exception with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The same root object is cast twice, once per field. A top-level element that is not a
    // LinearLayout throws ClassCastException.
    LinearLayout layoutCopyright = (LinearLayout) rootView;
    return new LayoutLoginCopyrightBinding((LinearLayout) rootView, layoutCopyright);
  }
}
