/*
 * Collects a tip for a task's waypoint. onCreate reads the task id, waypoint id, tip config and
 * action data from the launching intent, loads the task, and builds the screen from the config: a
 * list of preset tips, an optional typed "other" amount and an optional signature pad. The done
 * menu item drives collectTip, which checks the signature when the config needs one, gets the
 * amount from getTipAmount and hands both to sendTip, which reports them through the SDK and
 * finishes with RESULT_OK. TipAdapter calls back into onSelectionChanged when a preset is picked,
 * and the adapter's selectedTip takes priority over any typed amount.
 */
package com.galvoria.client.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.logging.CrashLogger;
import com.galvoria.client.ui.actions.views.SignatureView;
import com.galvoria.client.util.Utils;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import app.ui.listeners.ShiftAndDialogClickListener;
import evlaria.actions.ActionData;
import evlaria.actions.ImageUtil;
import evlaria.logging.BringgLog;
import evlaria.models.configuration.TipConfig;
import evlaria.models.tasks.Task;

import java.text.DecimalFormat;
import java.text.ParsePosition;

import org.joda.time.IllegalInstantException;

public class CollectTipActivity extends CustomBarActivity implements TipAdapter.SelectionListener {

    // constants
    public static final String TAG = "CollectTipActivity";
    public static final String EXTRA_PARAM_TASK_ID = "task_id";
    /**
     * Set as the hint of the other field, not its text, so an untouched field stays empty and
     * getTipAmount returns null rather than zero.
     */
    public static final String EMPTY_OTHER_VALUE = "0.00";
    public static final String EXTRA_PARAM_WAY_POINT_ID = "way_point_id";
    public static final String EXTRA_PARAM_TIP_CONFIG = "tip_config";

    /**
     * Both ids default to 0 when the launching intent lacks them; task_id is the key used to load
     * task.
     */
    public long task_id;
    public long waypoint_id;
    public Task task;
    /**
     * Not null once onCreate has run, because onCreate substitutes a default TipConfig when the
     * intent carries none.
     */
    public TipConfig tipConfig;

    // ui
    public SignatureView signature;
    public View otherLayout;
    public TextView otherAmountPercentage;
    public TextView otherAmountValue;
    public TipAdapter tipAdapter;
    /**
     * Captured in initLayout before any selection styling is applied, so onSelectionChanged can
     * restore the other field's normal look.
     */
    public Typeface defaultTypeface;

    public ActionData actionData;

    /**
     * Returns the tip selected in the list, or else the custom amount typed in the "other" field.
     *
     * @return the tip amount, or null if none is selected and no valid custom amount is entered
     */
    @Nullable
    public Float getTipAmount() {
        if (tipAdapter.selectedTip != null) {
            return tipAdapter.selectedTip;
        }

        if (tipConfig.isOtherAmountEnabled()) {
            Float otherAmount = null;
            String text = otherAmountValue.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                // DecimalFormat takes its separators from the default locale and stops at the
                // first character it cannot use. The amount is accepted only when pos shows that
                // the whole text was consumed, so "12.50" gives 12.5, while "12.50x" stops at
                // index 5 and is left to the later attempts.
                DecimalFormat df = new DecimalFormat("####0.00");
                ParsePosition pos = new ParsePosition(0);
                Number temp = null;
                try {
                    temp = df.parse(text, pos);
                    if (temp != null && pos.getIndex() == text.length()) {
                        otherAmount = temp.floatValue();
                    }
                } catch (Throwable e) {
                    BringgLog.error(TAG, "error parsing custom tip text [" + text + "] to number value");
                }

                // This second attempt runs when DecimalFormat failed or stopped early; Float.parseFloat
                // rejects any trailing text, and a failure falls back to the leading number, if any.
                if (otherAmount == null) {
                    // try with float instead of number
                    try {
                        // Where the locale's decimal separator is a comma, "12.5" stops
                        // DecimalFormat at index 2 with temp 12, and this call still reads the
                        // full 12.5.
                        otherAmount = Float.parseFloat(text);
                    } catch (Throwable th) {
                        BringgLog.error(TAG, "error parsing custom tip text [" + text + "] to float value");
                    }
                }
                // For "12.50x" both earlier attempts fail, so the 12.5 that DecimalFormat read
                // before the stray character is returned.
                if (otherAmount == null && temp != null) {
                    otherAmount = temp.floatValue();
                }
            }

            return otherAmount;
        }

        return null;
    }

    @Nullable
    public Bitmap getSignature() {
        // Returns null when nothing has been drawn on the pad, which collectTip reports as a
        // missing signature.
        return signature.hasSignature() ? signature.getBitmap() : null;
    }

    public void doOnCreate() {

        // initLayout dereferences task for its total price, so a missing task ends the activity
        // here. finish only schedules the close, so the logging still runs before the return.
        if (task == null) {
            finish();
            Throwable t = new IllegalInstantException("Can't start collect tip activity, Task is null");
            CrashLogger.INSTANCE.log(t);
            BringgLog.error(TAG, "Can't start collect tip activity, Task is null, task_id=" + task_id);
            return;
        }

        initLayout();
    }

    public void initLayout() {
        View signatureLayout = findViewById(R.id.collect_tip_signature_layout);
        RecyclerView recyclerView = findViewById(R.id.collect_tip_recycler_view);
        DividerItemDecoration decor = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(decor);
        decor.setDrawable(getResources().getDrawable(R.drawable.recycler_view_list_separator));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter receives the config and the task's total price, and it gets this activity as
        // its SelectionListener, which is how onSelectionChanged is reached.
        tipAdapter = new TipAdapter(tipConfig, task.getTotalPrice(), this);
        recyclerView.setAdapter(tipAdapter);

        otherLayout = findViewById(R.id.collect_tip_other_layout);
        otherAmountPercentage = findViewById(R.id.collect_tip_other_amount_percentage);
        otherAmountValue = findViewById(R.id.collect_tip_other_amount_value);
        // Starts empty so only the hint shows, and getTipAmount treats empty text as no custom
        // amount.
        otherAmountValue.setText("");
        defaultTypeface = otherAmountValue.getTypeface();
        if (tipConfig.isOtherAmountEnabled()) {
            otherAmountPercentage.setText(getString(R.string.other));
            otherAmountValue.setHint(EMPTY_OTHER_VALUE);
            otherAmountValue.setOnFocusChangeListener(new CollectTipFocusListener(this));
        } else {
            // Hiding the row does not disable it in code; getTipAmount checks the same config
            // flag, not the visibility.
            otherLayout.setVisibility(View.GONE);
        }

        if (tipConfig.isRequireSignature()) {
            signature = findViewById(R.id.collect_tip_signature);
        } else {
            signatureLayout.setVisibility(View.GONE);
        }

        findViewById(R.id.btn_submit).setOnClickListener(new ShiftAndDialogClickListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        task_id = intent.getLongExtra(EXTRA_PARAM_TASK_ID, 0);
        waypoint_id = intent.getLongExtra(EXTRA_PARAM_WAY_POINT_ID, 0);
        // A null result is handled by doOnCreate, which closes the screen before any layout work.
        task = getApp().getContentManager().getTaskById(task_id);
        // Null when the extra is absent, which the fallback below replaces.
        tipConfig = intent.getParcelableExtra(EXTRA_PARAM_TIP_CONFIG);
        actionData = intent.getParcelableExtra("action data");
        if (tipConfig == null) {
            tipConfig = new TipConfig();
        }

        doOnCreate();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.collect_tip_layout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The return value comes from createBaseSearchMenu, not from the two inflations that
        // follow.
        boolean res = createBaseSearchMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.edit_inventory_menu, menu);
        inflater.inflate(R.menu.scan_mode, menu);
        return res;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Toolbar getToolBar() {
        return findViewById(R.id.collect_tip_action_bar);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // In this class, this item is the only route to collectTip.
        if (item.getItemId() == R.id.action_inventory_v) {
            reportMenuEvent("collect tip done");
            collectTip();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public void collectTip() {
        // The keyboard is hidden first, so it is gone whether the call ends in an error toast or
        // in finish.
        Utils.hideKeyboard(otherAmountValue);
        byte[] signatureBytes = null;
        // The signature checks run before the amount check, so a missing signature is reported
        // even when the amount is also missing.
        if (tipConfig.isRequireSignature()) {
            Bitmap signatureBitmap = getSignature();
            if (signatureBitmap == null) {
                ToastUtil.showToast(this, BringgResources.INSTANCE.getString(R.string.tip_signature_error), Toast.LENGTH_SHORT);
                ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.warning_log,
                        "tip action requires signature - showing can't complete tip action message, bitmap is null");
                return;
            }

            // An empty compression result is rejected like a missing drawing, so a required
            // signature is never sent as zero bytes.
            signatureBytes = ImageUtil.getBitmapCompressionBytes(signatureBitmap);
            if (signatureBytes.length == 0) {
                ToastUtil.showToast(this, BringgResources.INSTANCE.getString(R.string.tip_signature_error), Toast.LENGTH_SHORT);
                ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.warning_log,
                        "tip action requires signature - showing can't complete tip action message, byteArray is empty");
                return;
            }
        }

        // validate tip amount
        Float tipAmount = getTipAmount();
        if (tipAmount == null) {
            ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.warning_log, "invalid tip amount");
            showNoTipError();
            return;
        }

        // The log records only the byte count, or "null" when no signature was required.
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.tip_collected, "tip amount=" + tipAmount + ", signatureBytes=" + (signatureBytes == null ? "null" : signatureBytes.length));
        sendTip(tipAmount, signatureBytes);
    }

    public void sendTip(final float tipAmount, final byte[] bytes) {
        // The question is marked done before the tip update, and the result is set before finish
        // so that the caller receives RESULT_OK.
        getSdk().getWaypointNoteActions().markDoneQuestion(actionData);
        getSdk().getWaypointActions().updateTip(actionData, tipAmount, bytes);
        setResult(RESULT_OK);
        finish();
    }

    public void showNoTipError() {
        ToastUtil.showToast(this, BringgResources.INSTANCE.getString(R.string.tip_missing_error), Toast.LENGTH_SHORT);
    }

    /**
     * Called when a preset is picked: the other field goes back to its unselected colours and
     * typeface and loses focus, but its text is kept. getTipAmount ignores that text while a
     * preset is selected.
     */
    @Override
    public void onSelectionChanged() {
        Utils.hideKeyboard(otherAmountValue);
        otherLayout.setBackgroundColor(Color.TRANSPARENT);
        otherAmountPercentage.setTextColor(getResources().getColor(R.color.light_grey_amount));
        otherAmountValue.setTextColor(Color.BLACK);
        otherAmountValue.setTypeface(defaultTypeface, Typeface.NORMAL);
        otherAmountPercentage.setTypeface(defaultTypeface, Typeface.NORMAL);
        otherAmountValue.clearFocus();
    }
}
