/*
 * Reads a TextView's text as an int; non-numbers throw NumberFormatException.
 */
package app.home;

import android.widget.TextView;

public final class TextIntParser
{
    public static int parseTextInt(final TextView textView) {
        return Integer.parseInt(textView.getText().toString());
    }
}
