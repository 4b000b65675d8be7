/*
 * Writes the date chosen in a date picker into a text view as month-day-year, with digits and
 * names in the default locale.
 */
package app.createorder;

import android.widget.TextView;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public final class DateSelectionListener<S> implements MaterialPickerOnPositiveButtonClickListener {
    public final TextView textView;

    public DateSelectionListener(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void onPositiveButtonClick(Object selection) {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
        // The selection is a Long of epoch milliseconds for the picked day in UTC; formatting in
        // the device zone would show the previous day west of UTC.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.textView.setText(format.format((Long) selection));
    }
}
