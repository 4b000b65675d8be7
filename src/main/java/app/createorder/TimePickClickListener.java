/*
 * On a click, reads the hour and minute from the time picker and writes them, formatted by the
 * fragment, into the text view.
 */
package app.createorder;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.timepicker.MaterialTimePicker;
import com.galvoria.client.ui.create_order.CreateOrderFragment;

public final class TimePickClickListener implements View.OnClickListener {
    public final CreateOrderFragment fragment;
    public final TextView textView;
    public final MaterialTimePicker timePicker;

    public TimePickClickListener(CreateOrderFragment fragment, TextView textView, MaterialTimePicker materialTimePicker) {
        this.fragment = fragment;
        this.textView = textView;
        this.timePicker = materialTimePicker;
    }

    @Override
    public final void onClick(View view) {
        // The text view's id goes to getFormattedTime together with the hour and minute, and the
        // same view receives the returned text.
        this.textView.setText(this.fragment.getFormattedTime(this.textView.getId(), this.timePicker.getHour(), this.timePicker.getMinute()));
    }
}
