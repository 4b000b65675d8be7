// Stand-in for tiper's MaterialSpinner (com.tiper:material-spinner, not served on Maven Central).
package com.tiper;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * A material text field that shows a spinner's choice: it holds one read-only edit text, which
 * {@link #getEditText()} returns. mode is the spinner mode (0 dialog, 1 drop-down); no caller
 * opens the choice popup, so it is not used.
 */
public class MaterialSpinner extends TextInputLayout {

    public MaterialSpinner(Context context, AttributeSet attrs, int mode) {
        super(context, attrs);
        TextInputEditText editText = new TextInputEditText(getContext());
        editText.setInputType(InputType.TYPE_NULL);
        editText.setKeyListener(null);
        addView(editText);
    }
}
