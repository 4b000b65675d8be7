/*
 * Inflates a small form with a scan-name text field and add and cancel buttons, and keeps the add
 * button enabled only while the field holds text. The layout registers itself as the field's
 * TextWatcher only while it is attached to a window, and it shows the keyboard on attach. Clicks
 * go to AddScanNameSubmitListener and AddScanNameCancelListener, each built with this layout. A
 * caller supplies an AddScanNameLayoutListener through the setter; its two callbacks cover
 * inserting a name and cancelling.
 */
package com.galvoria.client.ui.Views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvoria.client.R;
import com.galvoria.client.util.ext.ViewExtensions;

public class AddScanNameLayout
    extends FrameLayout
    implements TextWatcher
{

    public AddScanNameLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public AddScanNameLayout(@NonNull Context context,
                             @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public AddScanNameLayout(@NonNull Context context,
                             @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public AddScanNameLayout(@NonNull Context context,
                             @Nullable AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public EditText scanNameEditText;
    public View addNameButton;
    public View cancelButton;

    /**
     * Every constructor calls this, so the three view fields are set before any other method runs.
     * The add button starts disabled because the field starts empty and no watcher is registered
     * yet.
     */
    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_add_scan_name,
                                                  this, true);

        scanNameEditText = findViewById(R.id.et_scan_name);
        addNameButton = findViewById(R.id.btn_add_name_to_scan);
        cancelButton = findViewById(R.id.btn_cancel_add_scan_name);

        addNameButton.setEnabled(false);

        addNameButton.setOnClickListener(new AddScanNameSubmitListener(this));
        cancelButton.setOnClickListener(new AddScanNameCancelListener(this));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The watcher is added here and removed on detach, so it lives only while the view is
        // attached. Edits made while the view is detached do not update the add button.
        scanNameEditText.addTextChangedListener(this);
        ViewExtensions.showKeyboard(scanNameEditText);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        scanNameEditText.removeTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count)
    {
        // Any non-empty text enables the button, even text made only of spaces. For example,
        // typing "a" enables it, and deleting back to "" disables it again.
        addNameButton.setEnabled(s.length() != 0);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * This stays null until setAddScanNameLayoutListener is called.
     */
    @Nullable
    public AddScanNameLayoutListener addScanNameLayoutListener;

    public void setAddScanNameLayoutListener(@Nullable
                                                 AddScanNameLayoutListener addScanNameLayoutListener)
    {
        this.addScanNameLayoutListener = addScanNameLayoutListener;
    }

    public interface AddScanNameLayoutListener {
        void onInsertNameToScan(@NonNull String name);
        void onCancelAddScanName();
    }
}
