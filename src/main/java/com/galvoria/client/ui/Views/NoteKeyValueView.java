/*
 * Displays one key/value pair as a row, with the key turned into a readable label and the value
 * rendered as HTML.
 */
package com.galvoria.client.ui.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvoria.client.R;
import com.galvoria.client.util.ext.ViewExtensions;

import org.apache.commons.lang3.StringUtils;

public class NoteKeyValueView extends LinearLayout {

    @NonNull public final String key;
    @NonNull public final String value;

    public NoteKeyValueView(Context context, @NonNull String key, @NonNull String value) {
        super(context);

        // Reformats keys that contain an underscore or are all lowercase. Each
        // underscore-separated part is capitalized, parts equal to id ignoring case become ID, and
        // the parts are joined with spaces, e.g. order_id becomes Order ID. Keys such as OrderId
        // stay as given.
        if (key.contains("_") || key.toLowerCase().equals(key)) {
            String[] split = key.split("_");
            StringBuilder builder = new StringBuilder();
            for (String s : split) {
                builder.append("id".equalsIgnoreCase(s) ? "ID" : StringUtils.capitalize(s)).append(" ");
            }
            // Drops the trailing space appended after the last part.
            builder.setLength(builder.length() - 1);
            key = builder.toString();
        }

        this.key = key;
        this.value = value;

        LayoutInflater.from(getContext()).inflate(R.layout.view_note_key_value, this, true);

        final TextView keyView = findViewById(R.id.tv_key);
        final TextView valueView = findViewById(R.id.tv_value);

        keyView.setText(this.key);
        // Value is rendered as HTML; an empty value hides the view.
        ViewExtensions.setHtmlText(valueView, this.value, View.GONE);
    }
}
