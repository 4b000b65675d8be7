/*
 * Renders a checkbox as a Font Awesome icon whose glyph and style follow a boolean state. Every
 * constructor runs setup, which starts the box unchecked and installs a click handler. The handler
 * toggles the state through performCheck or performUncheck and then reports the new state to the
 * registered listener. setChecked changes the state without calling the listener.
 */
package com.galvoria.client.ui.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvoria.client.R;
import com.galvoria.client.util.FontAwesomeStyle;

public class FontAwesomeCheckbox extends FontAwesomeTextView {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    public boolean checked;

    public OnCheckedChangeListener checkedChangeListener;

    public FontAwesomeCheckbox(Context context) {
        super(context);
        setup();
    }

    public FontAwesomeCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public FontAwesomeCheckbox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    /**
     * Registers the view's own OnClickListener; a later setOnClickListener call from outside would
     * replace it and remove the toggling.
     */
    public final void setup() {
        performUncheck();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checked) {
                    performUncheck();
                } else {
                    performCheck();
                }

                // Call the listener.
                if (checkedChangeListener != null) {
                    // Runs after the toggle, so the listener receives the new state, e.g. true
                    // after an unchecked box is clicked.
                    checkedChangeListener.onCheckedChanged(checked);
                }

            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    public void performCheck() {
        setText(R.string.fa_icon_checkbox_checked);
        setStyle(FontAwesomeStyle.SOLID);
        checked = true;
    }

    public void performUncheck() {
        setText(R.string.fa_icon_checkbox_unchecked);
        setStyle(FontAwesomeStyle.REGULAR);
        checked = false;
    }

    /**
     * Unlike a click, this never notifies checkedChangeListener. The perform methods assign the
     * field again with the same value.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (this.checked) {
            performCheck();
        } else {
            performUncheck();
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

}
