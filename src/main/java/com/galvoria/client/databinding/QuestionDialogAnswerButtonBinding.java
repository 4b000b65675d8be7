/*
 * Wraps a layout whose root is itself the answer text view, so bind needs no child lookup and only
 * checks and casts the view it is given.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.BringgTextView;

public final class QuestionDialogAnswerButtonBinding implements ViewBinding {

  @NonNull
  public final BringgTextView rootView;

  /**
   * Same object as rootView; both names refer to the single view in the layout.
   */
  @NonNull
  public final BringgTextView questionDialogAnswerText;

  public QuestionDialogAnswerButtonBinding(@NonNull BringgTextView rootView,
      @NonNull BringgTextView questionDialogAnswerText) {
    this.rootView = rootView;
    this.questionDialogAnswerText = questionDialogAnswerText;
  }

  @Override
  @NonNull
  public BringgTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static QuestionDialogAnswerButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuestionDialogAnswerButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.question_dialog_answer_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuestionDialogAnswerButtonBinding bind(@NonNull View rootView) {
    // Explicit guard because @NonNull is only an annotation. A null rootView fails here with the
    // message "rootView" rather than at a later use.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not a BringgTextView.
    BringgTextView questionDialogAnswerText = (BringgTextView) rootView;

    return new QuestionDialogAnswerButtonBinding((BringgTextView) rootView,
        questionDialogAnswerText);
  }
}
