/*
 * Signature screen started for a result: the drawn bitmap is read on OK and submitted through one
 * of two paths that the incoming extras choose, then the screen finishes. An empty drawing keeps
 * the screen open with a tip, and a driver action that cannot be found ends it as cancelled.
 */
package com.galvoria.client.ui.actions;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.databinding.ActivityTakeSignatureBinding;
import com.galvoria.client.ui.actions.views.SignatureView;
import com.galvoria.client.ui.actions.views.SignatureViewWithTouchPointsDetection;
import com.galvoria.client.ui.activities.BaseActivity;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import app.ui.listeners.NavigationBackClickListener;
import app.ui.listeners.ShiftAndDialogClickListener;
import callbacks.ActionResultCallback;
import evlaria.actions.ActionData;
import evlaria.models.configuration.DriverActionItem;
import evlaria.models.configuration.ShareWithCustomerOptions;
import evlaria.models.enums.ImageType;

/**
 * Takes a signature. With "action data" (a way point action) the signature is submitted as a note
 * of the task; with "action id" (a driver action) it is submitted for that action. Either way the
 * caller gets RESULT_OK with its own extras back.
 */
public class TakeSignatureActivity extends BaseActivity {

    public static final String EXTRA_DISCLAIMER = "extra_disclaimer";

    public ActivityTakeSignatureBinding binding;
    public SignatureView signatureView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touch points are recorded only when the action asks for them.
        signatureView = getIntent().getBooleanExtra("take_touch_points", false)
                ? new SignatureViewWithTouchPointsDetection(this) : new SignatureView(this);
        binding.flDrawingView.addView(signatureView);
        String disclaimer = getIntent().getStringExtra(EXTRA_DISCLAIMER);
        if (disclaimer != null) {
            // The disclaimer is set only when its extra is present; a missing taskId extra is
            // passed as 0.
            signatureView.setDisclaimer(disclaimer, getIntent().getLongExtra("taskId", 0));
        }
        binding.buttonOk.setOnClickListener(new ShiftAndDialogClickListener(this));
        binding.buttonCancel.setOnClickListener(new NavigationBackClickListener(this));
    }

    @Override
    public void setContentView() {
        // onCreate uses binding right after super.onCreate, so it must already be inflated here by
        // then.
        binding = ActivityTakeSignatureBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    public PopupReceiver getPopupReceiver() {
        return null;
    }

    public void onPositiveButtonClicked() {
        Bitmap bitmap = signatureView.getBitmap();
        // A null bitmap keeps the screen open with a tip so the user can draw again; nothing is
        // submitted and no result is set.
        if (bitmap == null) {
            ToastUtil.showToast(this, BringgResources.INSTANCE.getString(R.string.tip_signature_error), Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = getIntent();
        ActionData actionData = intent.getParcelableExtra("action data");
        // The presence of "action data" chooses the way point path; "action id" is read only when
        // it is absent.
        if (actionData != null) {
            if (signatureView instanceof SignatureViewWithTouchPointsDetection) {
                // Only the touch-point view carries touch points; when it is used they replace any
                // note already in actionData.
                actionData.setNote(((SignatureViewWithTouchPointsDetection) signatureView).getFormattedTouchPoints());
            }
            // A missing "share_with_customer" extra is read as code 0; sharing is on only when the
            // code maps to YES_ENABLED_BY_DEFAULT, and every other option leaves it off.
            actionData.setShareWithCustomer(ShareWithCustomerOptions.fromCode(intent.getIntExtra("share_with_customer", 0))
                    == ShareWithCustomerOptions.YES_ENABLED_BY_DEFAULT);
            getNoteActions().submitImage(actionData, ImageType.SIGNATURE, bitmap,
                    BringgResources.INSTANCE.getString(R.string.note_added_by_you), null, null, ActionResultCallback.SIGNATURE);
        } else {
            // A missing "action id" extra is looked up as -1; a null result means no such driver
            // action exists.
            DriverActionItem action = getSdk().getUserStateActionsProvider().getActionById(intent.getLongExtra("action id", -1));
            if (action == null) {
                ToastUtil.showToast(this, BringgResources.INSTANCE.getString(R.string.failed_to_save_signature), Toast.LENGTH_SHORT);
                // Cancelling here sets RESULT_CANCELED and finishes; the return keeps RESULT_OK
                // below from being set afterwards.
                onNegativeButtonClicked();
                return;
            }
            getUserStateActionsSubmitter().submitImage(action.getId(), ImageType.SIGNATURE, bitmap,
                    intent.getStringExtra(EXTRA_DISCLAIMER), action.getRule());
        }
        // RESULT_OK is set right after the submit call, without waiting for its outcome, and
        // carries the caller's extras.
        setResult(Activity.RESULT_OK, new Intent().putExtras(intent));
        finish();
    }

    public void onNegativeButtonClicked() {
        setResult(Activity.RESULT_CANCELED, new Intent().putExtras(getIntent()));
        finish();
    }
}
