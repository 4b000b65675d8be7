package com.galvoria.client.ui.deposits;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.DepositManager;
import com.galvoria.client.databinding.AdapterDepositsDoneBinding;
import com.galvoria.client.databinding.FragmentDepositListBinding;
import com.galvoria.client.ui.activities.BaseActivity;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import app.deposits.CachedDepositsCallback;
import app.deposits.DepositErrorReceiver;
import evlaria.models.Deposit;
import evlaria.util.TimeUtil;

/**
 * The driver's deposits: the open ones and the done ones. The cached deposits show at once and
 * are replaced when the server's lists arrive. A failed submit of the pending deposit (an internal
 * error broadcast for the deposits endpoint) is reported to the user.
 */
public class DepositsActivity extends BaseActivity {

    public FragmentDepositListBinding binding;
    public DepositManager depositManager;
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
        showDeposits();
        depositManager.getOpenDeposits(new CachedDepositsCallback(this, new RefreshCallback(this), 0));
        depositManager.getDoneDeposits(new CachedDepositsCallback(this, new RefreshCallback(this), 1));
        errorReceiver = new DepositErrorReceiver(this);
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
        setContentView(binding.getRoot());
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
        for (Deposit deposit : cachedDeposits) {
            (deposit.isDone() ? done : open).add(deposit);
        }
        binding.openDepositList.setAdapter(new DepositsOpenAdapter(this, open));
        binding.doneDepositList.setAdapter(new DoneDepositsAdapter(done));
    }

    public void onDepositSubmitError(long depositId, int errorCode) {
        pendingDepositId = 0;
        ToastUtil.showToast(this, BringgResources.INSTANCE.getString(R.string.general_error), 0);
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
