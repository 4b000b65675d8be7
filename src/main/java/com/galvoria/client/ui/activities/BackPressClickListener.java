/*
 * A click listener that forwards every click to the comment-address activity's back-press
 * handling.
 */
package com.galvoria.client.ui.activities;

import android.view.View;

/**
 * Navigates back when clicked.
 */
public class BackPressClickListener implements View.OnClickListener {
    public final CommentAddressActivity activity;

    public BackPressClickListener(CommentAddressActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
