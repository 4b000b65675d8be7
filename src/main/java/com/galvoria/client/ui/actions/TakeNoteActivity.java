/*
 * Single text field with OK and cancel buttons; each button ends the activity with a result, so
 * the screen is meant to be started for a result and does not stay open after a choice.
 */
package com.galvoria.client.ui.actions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.R;
import com.galvoria.client.databinding.ActivityTakeNoteBinding;
import com.galvoria.client.ui.activities.BaseActivity;

import app.ui.listeners.DrawerAndMapClickListener;
import app.ui.listeners.ViewActionClickListener;

/**
 * Lets the user type a note for a way point action. The text goes back to the caller under
 * EXTRA_TEXT together with the caller's extras ("action data" among them); the caller submits it.
 */
public class TakeNoteActivity extends BaseActivity {

    public static final String EXTRA_TEXT = "text";

    public ActivityTakeNoteBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding.textNote.setHint(BringgResources.INSTANCE.getString(R.string.type_your_note));
        binding.buttonOk.setOnClickListener(new ViewActionClickListener(this));
        binding.buttonCancel.setOnClickListener(new DrawerAndMapClickListener(this));
    }

    @Override
    public void setContentView() {
        // onCreate reads binding right after super.onCreate, so the inflation has to happen here
        // and not in onCreate.
        binding = ActivityTakeNoteBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    public PopupReceiver getPopupReceiver() {
        return null;
    }

    public void onPositiveButtonClicked() {
        // The text is trimmed, so a note of only spaces comes back as an empty string, not as
        // null.
        Intent data = new Intent().putExtras(getIntent())
                .putExtra(EXTRA_TEXT, binding.textNote.getText().toString().trim());
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    public void onNegativeButtonClicked() {
        // Cancel still copies the caller's extras, so the caller gets the same extras back on
        // either result.
        setResult(Activity.RESULT_CANCELED, new Intent().putExtras(getIntent()));
        finish();
    }
}
