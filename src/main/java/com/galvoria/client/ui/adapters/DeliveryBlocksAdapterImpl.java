/*
 * Lists delivery blocks in a RecyclerView with sticky date headers, built on the block list and
 * stable ids of DeliveryBlockAdapter. Each row shows start and end times, an accept button that
 * depends on the block's state, and an optional remaining-capacity line. Blocks whose ids are in
 * pendingIds show a loading view in place of the button until they are taken out again. Header ids
 * come from dateHeaders, a set of formatted start dates that is rebuilt on each addAll. Blocks
 * that fall on the same day therefore share one header.
 */
package com.galvoria.client.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;
import androidx.recyclerview.widget.RecyclerView;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.ColorManager;
import com.galvoria.client.ui.activities.ViewInflater;
import com.galvoria.client.util.Utils;
import com.galvoria.client.util.ext.ViewExtensions;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import evlaria.models.DeliveryBlock;

import java.util.Collection;

/**
 * Adapter for the delivery blocks
 *
 */
public class DeliveryBlocksAdapterImpl extends DeliveryBlockAdapter<DeliveryBlocksAdapterImpl.DeliveryBlockViewHolder> implements
        StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * One pattern serves both the header id and the header label, so blocks that share a label
     * also share a header.
     */
    public static final String HEADER_DATE_FORMAT = "EEE, d MMM yyyy";
    /**
     * Hour and minute pattern taken from the context once in the constructor and used for every
     * row's start and end time.
     */
    public final String timeFormat;
    public final OnAcceptClickListener acceptClickListener;
    public int textColor;
    /**
     * Stored by block id rather than position, so a pending block stays marked when rows move.
     */
    public final ArraySet<Long> pendingIds = new ArraySet<>();
    /**
     * Stays null until the first addAll call.
     */
    public ArraySet<String> dateHeaders;

    /**
     * After the base class adds the blocks, the date set is rebuilt from every block now held, not
     * only the new ones. Two blocks on the same day give the same string and become one entry.
     */
    @Override
    public void addAll(Collection<? extends DeliveryBlock> collection) {
        super.addAll(collection);
        dateHeaders = new ArraySet<>();
        for (int i = 0; i < getItemCount(); i++) {
            dateHeaders.add(getItem(i).getStartFromFormat(HEADER_DATE_FORMAT));
        }
    }

    /**
     * Callback for the accept delivery block click
     */
    public interface OnAcceptClickListener {
        void onAcceptClick(int position);

        void onUnacceptClick(int position);
    }

    public DeliveryBlocksAdapterImpl(Context context, OnAcceptClickListener acceptClickListener) {
        timeFormat = Utils.getHourMintueTimeFormat(context);
        this.acceptClickListener = acceptClickListener;
    }

    /**
     * The position is turned into an id at call time; getItem returns null outside 0..size-1, so
     * the position must be valid.
     */
    public void addToPending(int position) {
        pendingIds.add(getItem(position).getId());
    }

    public void removeFromPending(int position) {
        pendingIds.remove(getItem(position).getId());
    }

    @Override
    public void onBindViewHolder(DeliveryBlockViewHolder holder, int position) {
        DeliveryBlock deliveryBlock = getItem(position);

        holder.startTimeText.setText(deliveryBlock.getStartFromFormat(timeFormat));
        holder.endTimeText.setText(deliveryBlock.getEndFromFormat(timeFormat));

        // A pending block hides its button but keeps the button's space (INVISIBLE), shows the
        // loading view and disables the button so it can't be clicked twice.
        if (pendingIds.contains(deliveryBlock.getId())) {
            holder.acceptButton.setVisibility(View.INVISIBLE);
            holder.loadingView.setVisibility(View.VISIBLE);
            holder.acceptButton.setEnabled(false);
        } else {
            // Every case sets visibility, enabled state, background and text again, because a
            // recycled holder may still show another block's state. ACCEPTED and FULL are
            // disabled; ASSIGN offers to unaccept and UNASSIGN offers to accept.
            switch (deliveryBlock.getState()) {
                case ACCEPTED:
                    holder.acceptButton.setVisibility(View.VISIBLE);
                    holder.loadingView.setVisibility(View.GONE);
                    holder.acceptButton.setEnabled(false);
                    holder.acceptButton.setTextColor(textColor);
                    holder.acceptButton.setBackgroundResource(R.drawable.drw_delivery_block_disable);
                    holder.acceptButton.setText(BringgResources.INSTANCE.getString(R.string.accepted_delivery_block));
                    break;
                case ASSIGN:
                    holder.acceptButton.setVisibility(View.VISIBLE);
                    holder.loadingView.setVisibility(View.GONE);
                    holder.acceptButton.setEnabled(true);
                    holder.acceptButton.setBackgroundResource(R.drawable.drw_delivery_block_on);
                    holder.acceptButton.setText(BringgResources.INSTANCE.getString(R.string.unaccept_delivery_block_action));
                    break;
                case UNASSIGN:
                    holder.acceptButton.setVisibility(View.VISIBLE);
                    holder.loadingView.setVisibility(View.GONE);
                    holder.acceptButton.setEnabled(true);
                    holder.acceptButton.setTextColor(textColor);
                    holder.acceptButton.setBackgroundResource(R.drawable.drw_delivery_block_off);
                    holder.acceptButton.setText(BringgResources.INSTANCE.getString(R.string.accept_delivery_block_action));
                    break;
                case FULL:
                    holder.acceptButton.setVisibility(View.VISIBLE);
                    holder.loadingView.setVisibility(View.GONE);
                    holder.acceptButton.setEnabled(false);
                    holder.acceptButton.setTextColor(textColor);
                    holder.acceptButton.setBackgroundResource(R.drawable.drw_delivery_block_disable);
                    holder.acceptButton.setText(BringgResources.INSTANCE.getString(R.string.complete_delivery_block_action));
                    break;
            }
        }


        if (deliveryBlock.needToDisplayRemainingCapacity()) {
            holder.remainingText.setVisibility(View.VISIBLE);
            int remaining = deliveryBlock.getRemainingCapacity();
            // One place left uses the singular string; any other count is put into the plural
            // string, so 3 gives the plural text with 3.
            if (remaining == 1) {
                holder.remainingText.setText(BringgResources.INSTANCE.getString(R.string.delivery_block_last_vacancy));
            } else {
                holder.remainingText.setText(
                        BringgResources.INSTANCE.getStringFormat(R.string.delivery_block_last_vacancies)
                                .with("delivery_block_remaining_capacity", remaining)
                                .format()
                );
            }
        } else {
            holder.remainingText.setVisibility(View.GONE);
        }

        // A new listener is set on every bind, so a recycled button acts on the block it now
        // shows.
        holder.acceptButton.setOnClickListener(new DeliveryBlockClickListener(holder, deliveryBlock));
    }

    @Override
    @NonNull
    public DeliveryBlockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = ViewInflater.inflate(parent, R.layout.list_item_delivery_block, parent, false);
        // textColor starts at 0 and becomes white when the first holder is created, which always
        // comes before any bind.
        textColor = Color.WHITE;
        return new DeliveryBlockViewHolder(v);
    }

    /**
     * The id is the date string's index in dateHeaders. Blocks on the same day get the same index
     * and so share one sticky header.
     */
    @Override
    public long getHeaderId(int position) {
        return dateHeaders.indexOf(getItem(position).getStartFromFormat(HEADER_DATE_FORMAT));
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View v = ViewInflater.inflate(parent, R.layout.list_item_header_date, parent, false);
        return new RecyclerView.ViewHolder(v) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView textView = holder.itemView.findViewById(R.id.tv_date);
        // In night mode the header background is transparent; otherwise it uses the theme colour.
        if (ViewExtensions.isNightMode(textView)) {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            holder.itemView.setBackgroundColor(ColorManager.INSTANCE.getThemeColor(holder.itemView.getContext()));
        }
        textView.setText(getItem(position).getStartFromFormat(HEADER_DATE_FORMAT).toUpperCase());
    }

    /**
     * View holder for a single delivery block row
     */
    public class DeliveryBlockViewHolder extends RecyclerView.ViewHolder {

        /**
         * Reference to the adapter that created this holder.
         */
        public final DeliveryBlocksAdapterImpl adapter = DeliveryBlocksAdapterImpl.this;

        public TextView startTimeText;
        public TextView endTimeText;

        public Button acceptButton;
        public View loadingView;

        public TextView remainingText;

        public DeliveryBlockViewHolder(View item) {
            super(item);
            startTimeText = item.findViewById(R.id.tv_start_time);
            endTimeText = item.findViewById(R.id.tv_end_time);
            acceptButton = item.findViewById(R.id.btn_accept_block);
            loadingView = item.findViewById(R.id.pb_block_loading);
            remainingText = item.findViewById(R.id.tv_remaining);
            // The accept button is tinted once when the holder is created, not on each bind.
            ViewExtensions.applyThemeColorTint(acceptButton);
        }
    }
}
