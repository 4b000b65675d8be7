/*
 * Deposit screen fed by DepositManager. onCreate shows cachedDeposits, requests the open list, the
 * done list and the next deposit, and listens for the error broadcast; each list that arrives goes
 * through RefreshCallback, which redraws from cachedDeposits. The slip photo travels from
 * takeSlipPhoto through onActivityResult into slip, which submitDeposit sends and
 * onDepositSubmitted clears.
 */
package com.galvoria.client.ui.deposits;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.DepositManager;
import com.galvoria.client.databinding.AdapterDepositsDoneBinding;
import com.galvoria.client.databinding.FragmentDepositBinding;
import com.galvoria.client.databinding.FragmentDepositListBinding;
import com.galvoria.client.ui.activities.BaseActivity;
import com.galvoria.client.util.ImageUtil;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import app.deposits.CachedDepositsCallback;
import app.deposits.DepositErrorReceiver;
import evlaria.models.Deposit;
import evlaria.models.tasks.NextDepositData;
import evlaria.providers.SubmitDepositCallback;
import evlaria.util.TimeUtil;

import org.json.JSONObject;

/**
 * The driver's deposits: the open ones and the done ones. The cached deposits show at once and
 * are replaced when the server's lists arrive. Above the open ones, the next deposit: its amount,
 * a photo of the bank slip and submit. A failed submit of the pending deposit (an internal error
 * broadcast for the deposits endpoint) is reported to the user.
 */
public class DepositsActivity extends BaseActivity implements SubmitDepositCallback, DepositManager.NextDepositCallback {

    /**
     * Request code that onActivityResult matches to recognise the result of the slip photo.
     */
    public static final int REQUEST_SLIP_PHOTO = 2137;

    public FragmentDepositListBinding binding;
    /**
     * The next deposit, shown as the open list's header.
     */
    public FragmentDepositBinding nextDeposit;
    public NextDepositData nextDepositData;
    public Uri slipUri;
    public byte[] slip;
    public DepositManager depositManager;
    /**
     * Assigned from the manager in onCreate; showDeposits splits this list each time it runs.
     */
    public List<Deposit> cachedDeposits = new ArrayList<>();
    /**
     * Id of the deposit being submitted; 0 when none is.
     */
    public long pendingDepositId;
    public DepositErrorReceiver errorReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        depositManager = getApp().getDepositManager();
        cachedDeposits = depositManager.getCachedDeposits();
        // Runs before the fetches below, whose callbacks call showDeposits again.
        showDeposits();
        // The open and the done list are fetched separately, each with its own RefreshCallback, so
        // the screen is redrawn once for every list that arrives.
        depositManager.getOpenDeposits(new CachedDepositsCallback(this, new RefreshCallback(this), 0));
        depositManager.getDoneDeposits(new CachedDepositsCallback(this, new RefreshCallback(this), 1));
        depositManager.getNextDepositData(this);
        nextDeposit.slipButton.setOnClickListener(v -> takeSlipPhoto());
        nextDeposit.submitDeposit.setOnClickListener(v -> submitDeposit());
        errorReceiver = new DepositErrorReceiver(this);
        // Only broadcasts with the action "error occurred" reach DepositErrorReceiver; onDestroy
        // unregisters it from the same LocalBroadcastManager.
        LocalBroadcastManager.getInstance(this).registerReceiver(errorReceiver, new IntentFilter("error occurred"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        depositManager.cancelPendingActions();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(errorReceiver);
    }

    @Override
    public void setContentView() {
        binding = FragmentDepositListBinding.inflate(getLayoutInflater());
        // Inflated against the open list without being attached, so it gets the list's layout
        // params; it is added as that list's header next.
        nextDeposit = FragmentDepositBinding.inflate(getLayoutInflater(), binding.openDepositList, false);
        // Added before any adapter is set, since onCreate sets the open list's adapter through
        // showDeposits; the null data and false make the header unselectable.
        binding.openDepositList.addHeaderView(nextDeposit.getRoot(), null, false);
        setContentView(binding.getRoot());
    }

    @Override
    public void onNextDepositDataRetrieved(NextDepositData nextDepositData) {
        this.nextDepositData = nextDepositData;
        // A null result clears the amount and leaves nextDepositData null, which makes
        // submitDeposit do nothing; toPlainString prints a value such as 1E+2 as 100.
        nextDeposit.depositAmount.setText(nextDepositData == null ? "" : nextDepositData.amount.toPlainString());
    }

    /**
     * The camera writes the slip photo to a file of the app's own, read back in onActivityResult.
     */
    public void takeSlipPhoto() {
        // The URI is kept in a field because the camera may return no data; onActivityResult falls
        // back to it.
        slipUri = ImageUtil.getOutputMediaFileUri(this);
        startActivityForResult(ImageUtil.getIntentForFullPicture(slipUri), REQUEST_SLIP_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera app that hands back where it put the photo is read from there.
        Uri photo = data != null && data.getData() != null ? data.getData() : slipUri;
        // A cancelled camera or another request code leaves slip as it was.
        if (requestCode == REQUEST_SLIP_PHOTO && resultCode == RESULT_OK && photo != null) {
            slip = ImageUtil.getCompressedImageBytes(getContentResolver(), photo);
            // A null result leaves the preview unchanged; the preview is decoded from the
            // compressed bytes, so it shows what will be sent.
            if (slip != null) {
                nextDeposit.slipImageView.setImageBitmap(BitmapFactory.decodeByteArray(slip, 0, slip.length));
            }
        }
    }

    /**
     * Submits the next deposit, a new one (id 0), with its amount, tasks and the slip photo.
     */
    public void submitDeposit() {
        // Nothing is sent until the next deposit data has arrived; slip may still be null when no
        // photo was taken and is passed on as it is.
        if (nextDepositData == null) {
            return;
        }
        depositManager.submitDeposit(0, nextDepositData.amount, nextDepositData.taskIds, slip, this);
    }

    @Override
    public void onDepositSubmitted(JSONObject responseJson) {
        // Clears the sent photo so the next deposit starts without one; only the open list and the
        // next deposit are requested again, not the done list.
        slip = null;
        nextDeposit.slipImageView.setImageDrawable(null);
        depositManager.getOpenDeposits(new CachedDepositsCallback(this, new RefreshCallback(this), 0));
        depositManager.getNextDepositData(this);
    }

    @Override
    public PopupReceiver getPopupReceiver() {
        return null;
    }

    /**
     * Splits the cached deposits into the open and the done list.
     */
    public void showDeposits() {
        List<Deposit> open = new ArrayList<>();
        List<Deposit> done = new ArrayList<>();
        // Each deposit goes to exactly one list according to isDone; an empty cache gives two
        // empty lists.
        for (Deposit deposit : cachedDeposits) {
            (deposit.isDone() ? done : open).add(deposit);
        }
        binding.openDepositList.setAdapter(new DepositsOpenAdapter(this, open));
        binding.doneDepositList.setAdapter(new DoneDepositsAdapter(done));
    }

    public void onDepositSubmitError(long depositId, int errorCode) {
        // Resets the pending id to 0 and shows a general error, whatever depositId and errorCode
        // are.
        pendingDepositId = 0;
        ToastUtil.showToast(this, BringgResources.INSTANCE.getString(R.string.general_error), Toast.LENGTH_SHORT);
    }

    /**
     * Shows the refreshed cache once a list has arrived.
     */
    public static final class RefreshCallback implements DepositManager.DepositsLoadedCallback {
        public final DepositsActivity activity;

        public RefreshCallback(DepositsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDepositsRetrieved(List<Deposit> deposits) {
            // A list that arrives while the activity is finishing is ignored, so no adapter is set
            // on a closing screen.
            if (!activity.isFinishing()) {
                activity.showDeposits();
            }
        }
    }

    /**
     * Row of a done deposit: its id, amount and when it was deposited.
     */
    public class DoneDepositsAdapter extends ArrayAdapter<Deposit> {

        public DoneDepositsAdapter(List<Deposit> deposits) {
            super(DepositsActivity.this, R.layout.adapter_deposits_done, deposits);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // Binds to convertView when the list hands back a recycled row and inflates only when
            // there is none.
            AdapterDepositsDoneBinding row = convertView == null
                    ? AdapterDepositsDoneBinding.inflate(getLayoutInflater(), parent, false)
                    : AdapterDepositsDoneBinding.bind(convertView);
            Deposit deposit = getItem(position);
            row.externalId.setText(deposit.getExternalIdForView());
            row.depositAmount.setText(deposit.getAmount() == null ? "" : deposit.getAmount().toPlainString());
            row.depositedAt.setText(TimeUtil.getReadableDateFormatMonthDayMinutes(deposit.getDepositedAt()));
            return row.getRoot();
        }
    }
}
