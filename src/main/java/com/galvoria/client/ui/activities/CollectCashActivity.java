/*
 * Shows a cash amount taken from the launching intent. The button's listener gets this activity,
 * and collectCash records the rounded amount against the intent's task and waypoint ids, then
 * returns RESULT_OK with the original intent; back returns RESULT_CANCELED.
 */
package com.galvoria.client.ui.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ui.listeners.ViewActionClickListener;

import com.galvoria.client.R;
import com.galvoria.client.logging.ActionMonitor;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class CollectCashActivity extends CustomBarActivity {

    /**
     * Always two decimals and at least one integer digit: 12.5 displays as "12.50" and 0.456 as
     * "0.46".
     */
    public static final DecimalFormat AMOUNT_FORMAT = new DecimalFormat("####0.00");
    public static final String EXTRA_PARAM_CASH_AMOUNT = "cash";
    public static final String EXTRA_PARAM_TASK_ID = "task_id";
    public static final String EXTRA_PARAM_WAY_POINT_ID = "way_point_id";
    public long taskId;
    public long wayPointId;
    public BigDecimal cashAmount;

    public void collectCash() {
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.cash_collected, String.valueOf(cashAmount));
        // Rounded half-up to two places before the float conversion, so 10.005 is stored as 10.01.
        getContentManager().updateCash(taskId, wayPointId, cashAmount.setScale(2, RoundingMode.HALF_UP).floatValue());
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.screen_cash);
        // A missing id extra falls back to 0.
        taskId = getIntent().getLongExtra(EXTRA_PARAM_TASK_ID, 0L);
        wayPointId = getIntent().getLongExtra(EXTRA_PARAM_WAY_POINT_ID, 0L);
        // The cash extra must hold a BigDecimal, because the label below formats it and
        // collectCash uses it.
        cashAmount = (BigDecimal) getIntent().getSerializableExtra(EXTRA_PARAM_CASH_AMOUNT);

        TextView textView = findViewById(R.id.cash_amount_label_value);
        textView.setText(String.valueOf(AMOUNT_FORMAT.format(cashAmount)));

        TextView button = findViewById(R.id.collect_cash_button);
        button.setOnClickListener(new ViewActionClickListener(this));
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_collect_cash);
    }

    @Override
    public Toolbar getToolBar() {
        return null;
    }
}
