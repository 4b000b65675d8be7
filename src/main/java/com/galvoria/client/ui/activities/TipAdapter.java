/*
 * Lists one selectable row per configured tip amount. In percentage mode, each row shows the
 * percent and the money value worked out from the subtotal. Otherwise the amount is shown as is.
 * Each row keeps its money value in the value view's tag. A click copies that tag into
 * selectedTip, redraws the old and new rows, and notifies the listener. selectedPosition and
 * selectedTip are public and are also reset by the collect-tip focus listener.
 */
package com.galvoria.client.ui.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galvoria.client.R;
import com.galvoria.client.controllers.ColorManager;
import com.galvoria.client.util.Utils;

import evlaria.models.configuration.TipConfig;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class TipAdapter extends RecyclerView.Adapter {

    @NonNull
    public final SelectionListener listener;
    /**
     * NO_POSITION (-1) means no preset row is selected.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;
    @NonNull
    public final TipConfig tipConfig;
    @Nullable
    public final BigDecimal subtotal;
    /**
     * The value taken from the tapped row's tag. It is null when no preset is chosen.
     */
    @Nullable
    public Float selectedTip;
    /**
     * Always two decimals, so 3.5 shows as "3.50".
     */
    public final DecimalFormat formatter = new DecimalFormat("####0.00");

    /**
     * Listens to changes in selection status
     */
    public interface SelectionListener {
        void onSelectionChanged();
    }

    public TipAdapter(@NonNull TipConfig config, @Nullable BigDecimal subtotal, @NonNull SelectionListener listener) {
        this.subtotal = subtotal;
        this.tipConfig = config;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return tipConfig.getAmounts().length;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cash tip type uses its own row layout. Every other type uses the standard one.
        return tipConfig.getType() == TipConfig.TIP_TYPE_CASH ?
                new TipViewHolder(ViewInflater.inflate(parent, R.layout.list_item_collect_cash_tip, parent, false))
                : new TipViewHolder(ViewInflater.inflate(parent, R.layout.list_item_collect_tip, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final TipViewHolder tipViewHolder = (TipViewHolder) holder;
        TipConfig config = tipConfig;
        float tip = config.getAmounts()[position];
        tipViewHolder.currencyView.setText(config.getCurrency());
        // The tag is cleared because holders are reused. Each branch below sets it again.
        tipViewHolder.valueView.setTag(null);
        int textStyle = Typeface.NORMAL;
        int color;
        // type 0: amounts are percentages of the subtotal
        if (config.getType() == TipConfig.TIP_TYPE_PERCENTAGE && subtotal != null && subtotal.compareTo(BigDecimal.ZERO) >= 0) {
            tipViewHolder.percentageView.setText(tip + "% ");
            BigDecimal factor = BigDecimal.valueOf(tip);
            // Worked example: subtotal 42.50 at 15 gives 637.50 / 100 = 6.375, which HALF_UP at
            // two places makes 6.38. The percent text reads "15.0% ".
            BigDecimal tipValue = subtotal.multiply(factor)
                    .divide(BigDecimal.valueOf(100.0), 2, RoundingMode.HALF_UP);
            float tipValuePercent = tipValue.floatValue();
            tipViewHolder.valueView.setTag(tipValuePercent);
            tipViewHolder.valueView.setText(formatter.format(tipValuePercent));
        } else {
            // This branch covers non-percentage types, and percentage mode when the subtotal is
            // null or negative. In both, the configured amount is used directly.
            tipViewHolder.itemView.setVisibility(View.VISIBLE);
            tipViewHolder.valueView.setTag(tip);
            tipViewHolder.valueView.setText(formatter.format(tip));
        }
        // The holder's current adapter position is compared with the stored selection.
        boolean isSelected = tipViewHolder.getAdapterPosition() == selectedPosition;
        Context context = tipViewHolder.itemView.getContext();
        if (isSelected) {
            color = Color.WHITE;
            textStyle = Typeface.BOLD;
            // The selected row gets the ColorManager colour with white bold text. Other rows get a
            // transparent background with black normal text.
            tipViewHolder.itemView.setBackgroundColor(ColorManager.INSTANCE.getColor(context));
        } else {
            tipViewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            color = Color.BLACK;
        }
        tipViewHolder.applyStyle(tipViewHolder.percentageView, color, textStyle);
        tipViewHolder.applyStyle(tipViewHolder.valueView, color, textStyle);
        tipViewHolder.applyStyle(tipViewHolder.currencyView, color, textStyle);
    }

    /**
     * An inner (non-static) class, so the click handler can reach the adapter's selection fields.
     */
    public class TipViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        public final TextView currencyView;
        @NonNull
        public final TextView valueView;
        @NonNull
        public final Typeface typeface;
        @Nullable
        public final TextView percentageView;

        public TipViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TipAdapter orderAdapter = TipAdapter.this;
                    int previous = orderAdapter.selectedPosition;
                    // getAdapterPosition may return NO_POSITION. In that case the guard below
                    // skips redrawing the new row.
                    orderAdapter.selectedPosition = getAdapterPosition();
                    // The tag holds a Float, because both bind branches store a float value there.
                    Float selectedTip = (Float) valueView.getTag();
                    // The previously selected row is redrawn so it shows unselected again.
                    if (previous > RecyclerView.NO_POSITION) {
                        orderAdapter.notifyItemChanged(previous);
                    }
                    if (orderAdapter.selectedPosition > RecyclerView.NO_POSITION) {
                        orderAdapter.notifyItemChanged(orderAdapter.selectedPosition);
                    }
                    orderAdapter.selectedTip = selectedTip;
                    Utils.hideKeyboard(v);
                    listener.onSelectionChanged();
                }
            });
            // findViewById returns null when the layout lacks this id. That is why percentageView
            // is nullable and applyStyle checks it.
            percentageView = itemView.findViewById(R.id.collect_tip_percentage);
            currencyView = itemView.findViewById(R.id.collect_tip_currency);
            valueView = itemView.findViewById(R.id.collect_tip_value);
            // The value view's original typeface is kept, so applyStyle switches between bold and
            // normal within the same family.
            typeface = valueView.getTypeface();
        }

        public final void applyStyle(@Nullable TextView textView, int color, int style) {
            if (textView != null) {
                textView.setTextColor(color);
                textView.setTypeface(typeface, style);
            }
        }

    }
}
