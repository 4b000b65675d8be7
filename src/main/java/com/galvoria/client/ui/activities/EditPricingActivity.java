/*
 * Lets the user edit a task's credit, cash and delivery-fee amounts, and shows their running sum
 * in a read-only field. onCreate looks up the task by the intent's id, puts the task's current
 * amounts into the three inputs as hints, and attaches a PriceFocusListener to each input.
 * Whenever an input gains or loses focus, the listener normalizes its text and calls calculateTip.
 * calculateTip recomputes the sum from each field's text, or from its hint when the text is empty.
 * When pendingSave is set, that same recomputation hands the three amounts to doWhenOnShift and
 * clears the flag, so one save request triggers one update.
 */
package com.galvoria.client.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.galvoria.client.R;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.util.ext.NumberFormatExtensions;

import app.ui.listeners.DrawerAndMapClickListener;
import app.ui.listeners.ShiftAndDialogClickListener;

import evlaria.models.tasks.Task;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class EditPricingActivity extends ShiftAwareActivity {
    public static final String EXTRA_PARAM_TASK_ID = "task_id";
    /**
     * Formats with two fixed decimals and US symbols, so the output always uses '.' as the
     * separator and has no grouping, and Double and BigDecimal can parse it back on any device
     * locale; for example, 3.1 becomes "3.10" and 1234.567 becomes "1234.57".
     */
    public static final DecimalFormat priceFormat = new DecimalFormat("####0.00", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Set true in onResume and false in onPause, and reported through isInForeground.
     */
    public boolean inForeground = false;
    public long taskId;
    public EditText creditEditText;
    public EditText cashEditText;
    public EditText deliveryFeeEditText;
    public TextView tipTextView; // readonly
    /**
     * One-shot flag that calculateTip consumes. The update is sent only from a recomputation that
     * parses all three fields, and the flag is cleared before sending so the update runs once.
     */
    public boolean pendingSave;

    @Override
    public boolean isInForeground() {
        return inForeground;
    }

    /**
     * One listener class is shared by all three inputs. When an input loses focus with non-empty
     * text, the text is rewritten with priceFormat's two decimals, so typing "7" yields "7.00";
     * text that Double cannot parse is left as typed. The sum is recomputed on every focus change,
     * whether focus is gained or lost.
     */
    public class PriceFocusListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(final View view, boolean hasFocus) {
            EditText editText = (EditText) view;
            String currentText = editText.getText().toString();

            if (!hasFocus && !TextUtils.isEmpty(currentText)) {
                try {
                    editText.setText(priceFormat.format(Double.parseDouble(currentText)));
                } catch (final NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // redraw tip
            calculateTip();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_pricing_layout);

        // get task
        taskId = getIntent().getLongExtra(EXTRA_PARAM_TASK_ID, 0);
        // The id defaults to 0 when the extra is missing. If no task matches, the activity closes
        // before any view is bound or any listener is attached.
        Task currentTask = BringgApp.getInstance().getContentManager().getTaskById(taskId);
        if (currentTask == null) {
            Log.e("EditPricingActivity", "init layout - task is null");
            finish();
            return;
        }

        // get fields
        creditEditText = findViewById(R.id.pricing_activity_credit_value);
        cashEditText = findViewById(R.id.pricing_activity_cash_value);
        deliveryFeeEditText = findViewById(R.id.pricing_activity_delivery_fee_value);
        tipTextView = findViewById(R.id.pricing_activity_tip_value);

        // initialize fields
        creditEditText.setHint(NumberFormatExtensions.currencyFormat(
                currentTask.getTotalPrice() != null ? currentTask.getTotalPrice()
                        .subtract(currentTask.getLeftToBePaid())
                        .subtract(currentTask.getDeliveryPrice())
                        : null));
        // The credit hint above is the total minus what is left to be paid minus the delivery
        // price; for example, a total of 50 with 20 left and 5 for delivery gives 25. With no
        // total, the credit hint is formatted from null.
        cashEditText.setHint(NumberFormatExtensions.currencyFormat(currentTask.getLeftToBePaid()));
        deliveryFeeEditText.setHint(NumberFormatExtensions.currencyFormat(currentTask.getDeliveryPrice()));
        // The sum view starts at the task's total price and keeps it until the first focus change
        // recomputes the sum.
        tipTextView.setText(NumberFormatExtensions.currencyFormat(currentTask.getTotalPrice()));

        // add callbacks
        creditEditText.setOnFocusChangeListener(new PriceFocusListener());
        cashEditText.setOnFocusChangeListener(new PriceFocusListener());
        deliveryFeeEditText.setOnFocusChangeListener(new PriceFocusListener());

        ImageView buttonExit = findViewById(R.id.x_btn);
        buttonExit.setOnClickListener(new DrawerAndMapClickListener(this));
        ImageView buttonApply = findViewById(R.id.v_btn);
        buttonApply.setOnClickListener(new ShiftAndDialogClickListener(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        inForeground = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        inForeground = true;
    }

    private void calculateTip() {
        try {
            // An empty input falls back to its hint, so an untouched field contributes the task's
            // original amount. Any text or hint that BigDecimal cannot parse throws
            // NumberFormatException, which skips both the display update and the pending save.
            final BigDecimal creditTotal = !TextUtils.isEmpty(creditEditText.getText()) ?
                    new BigDecimal(creditEditText.getText().toString()) :
                    new BigDecimal(creditEditText.getHint().toString());
            final BigDecimal cashTotal = !TextUtils.isEmpty(cashEditText.getText()) ?
                    new BigDecimal(cashEditText.getText().toString()) :
                    new BigDecimal(cashEditText.getHint().toString());
            final BigDecimal deliveryFee = !TextUtils.isEmpty(deliveryFeeEditText.getText()) ?
                    new BigDecimal(deliveryFeeEditText.getText().toString()) :
                    new BigDecimal(deliveryFeeEditText.getHint().toString());

            // The sum is rounded half-up to cents; for example, 10.5 + 3.25 + 2 gives 15.75.
            BigDecimal total = creditTotal.add(cashTotal)
                    .add(deliveryFee)
                    .setScale(2, RoundingMode.HALF_UP);
            tipTextView.setText(priceFormat.format(total));
            if (pendingSave) {
                pendingSave = false;
                // Passes the unrounded individual amounts, not the sum, to run once the user is on
                // shift.
                doWhenOnShift(new UpdatePricingOnShiftExecutable(
                        EditPricingActivity.this,
                        creditTotal,
                        cashTotal,
                        deliveryFee));
            }
        } catch (final NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public @IdRes int getMainContainerViewId() {
        return R.id.container;
    }
}
