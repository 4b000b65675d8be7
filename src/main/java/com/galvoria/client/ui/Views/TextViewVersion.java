/*
 * Text view whose every constructor sets its text to the app_version string resource, with its
 * app_version placeholder filled by a fixed version string.
 */
package com.galvoria.client.ui.Views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;

public class TextViewVersion extends AppCompatTextView {

    public TextViewVersion(Context context) {
        super(context);
        setVersionText();
    }

    public TextViewVersion(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVersionText();
    }

    public TextViewVersion(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVersionText();
    }

    /**
     * The version is a literal, so it changes only when this string is edited. Because this runs
     * after super, it replaces any text set from XML attributes.
     */
    public final void setVersionText() {
        setText(BringgResources.INSTANCE.getStringFormat(R.string.app_version)
                .with("app_version", "1.19.0")
                .format());
    }
}
