package com.galvoria.client.ui.adapters;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import evlaria.models.DeliveryBlock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * Binds the list of delivery blocks
 *
 * @param <VH> the view holder type
 */
public abstract class DeliveryBlockAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {


    public ArrayList<DeliveryBlock> blocks = new ArrayList<>();

    public DeliveryBlockAdapter() {
        // Stable ids come from getItemId, so every block needs a distinct id for animations and
        // rebinding to line up.
        setHasStableIds(true);
    }


    public void add(DeliveryBlock object) {
        blocks.add(object);

        // Appending notifies only the new last slot, e.g. a third block is reported at position 2.
        notifyItemInserted(blocks.size() - 1);
    }

    public void addAll(Collection<? extends DeliveryBlock> collection) {
        if (collection != null) {
            blocks.addAll(collection);
            // A null collection is ignored and sends no notification.
            notifyDataSetChanged();
        }
    }

    public void addAll(DeliveryBlock... items) {
        addAll(Arrays.asList(items));
    }

    public void clear() {
        blocks.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the item of the specified pos
     * @return the item of the specified pos, or null
     */
    @Nullable
    public DeliveryBlock getItem(int position) {
        // Out-of-range positions, negative or at least size, return null rather than throwing.
        return  (blocks != null && position < blocks.size() && position >= 0) ?
                blocks.get(position) : null;
    }

    public void remove(DeliveryBlock object) {
        blocks.remove(object);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return blocks.size();
    }

    @Override
    public long getItemId(int position) {
        DeliveryBlock item = getItem(position);
        // A missing item maps to id 0, which clashes with any real block whose id is 0.
        return item != null ? item.getId() : 0;
    }

    public void add(int position, DeliveryBlock section) {
        // The position must lie in 0..size, or ArrayList throws before any notification is sent.
        blocks.add(position, section);
        notifyItemInserted(position);
    }
}
