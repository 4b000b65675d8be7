/*
 * Shows a list of Deposit items with one row per item, each row's text view showing the deposit's
 * external-id string. Rows are inflated once and then recycled, and a ViewHolder kept as the row's
 * tag holds the looked-up text view so that reused rows skip findViewById.
 */
package com.galvoria.client.ui.deposits;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galvoria.client.R;

import evlaria.models.Deposit;

import java.util.List;

public class DepositsOpenAdapter extends ArrayAdapter<Deposit> {

    /**
     * The layout id given to the superclass is the same one getView inflates for new rows.
     */
    public DepositsOpenAdapter(Context context, List<Deposit> deposits) {
        super(context, R.layout.adapter_deposits_open, deposits);
    }

    @Override
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {
        DepositsOpenAdapter.ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // holder is attached; otherwise the holder set as the tag at creation is read back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_deposits_open, parent, false);
            if (convertView == null) {
                return null;
            }
            holder = new DepositsOpenAdapter.ViewHolder();
            holder.externalIdText = convertView.findViewById(R.id.external_id);
            convertView.setTag(holder);
        } else {
            holder = (DepositsOpenAdapter.ViewHolder) convertView.getTag();
        }

        Deposit deposit = getItem(position);
        // When getItem returns null the text is not set, so a recycled row keeps its previous
        // text.
        if (deposit != null) {
            holder.externalIdText.setText(deposit.getExternalIdForView());
        }

        return convertView;
    }

    public static class ViewHolder {
        public TextView externalIdText;

        public ViewHolder() {}
    }
}
