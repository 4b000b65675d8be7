/*
 * Only onTextChanged does any work; the other two callbacks are empty.
 */
package com.galvoria.client.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows the comment's current length in the character counter as the user types.
 */
public class CharCountWatcher implements TextWatcher {
    public final CommentAddressActivity activity;

    public CharCountWatcher(CommentAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Uses the full length of s, not count, so typing, pasting and deleting all show the
        // total; "hello" shows "5". countCharsView must be set before this watcher is attached.
        activity.countCharsView.setText(String.valueOf(s.length()));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
