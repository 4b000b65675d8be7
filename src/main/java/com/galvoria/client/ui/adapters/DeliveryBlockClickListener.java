/*
 * Turns a click on a delivery block row into an accept or unaccept request on the adapter's accept
 * listener, chosen by whether the block is registered.
 */
package com.galvoria.client.ui.adapters;

import android.view.View;

import evlaria.models.DeliveryBlock;

/**
 * accepts or unaccepts the delivery block of the clicked view holder
 */

public class DeliveryBlockClickListener implements View.OnClickListener{

    public final DeliveryBlock block;
    public final DeliveryBlocksAdapterImpl.DeliveryBlockViewHolder holder;

    public DeliveryBlockClickListener(DeliveryBlocksAdapterImpl.DeliveryBlockViewHolder holder, DeliveryBlock block)
    {
        this.holder = holder;
        this.block = block;
    }

    @Override
    public void onClick(View view) {
        // Uses the holder's position at click time rather than a stored one; without an accept
        // listener the click does nothing.
        if (holder.adapter.acceptClickListener != null) {
            if (!block.isRegistered()) {
                holder.adapter.acceptClickListener.onAcceptClick(holder.getAdapterPosition());
            } else {
                holder.adapter.acceptClickListener.onUnacceptClick(holder.getAdapterPosition());
            }
        }
    }
}
