package com.galvoria.client.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvoria.client.R;

/**
 * Shows a fixed array of option labels and reports clicks by adapter position.
 */
public class DeliveryBlocksSaveOptionsAdapter extends RecyclerView.Adapter<DeliveryBlocksSaveOptionsAdapter.DeliveryBlocksSaveOptionsVH> {

    /**
     * Callback for the clicks on DeliveryBlocksSaveOptionsVH items of this adapter.
     */
    public interface Callback {

        /**
         * Called when an item is clicked.
         *
         * @param view     The view that was clicked
         * @param position The position in the adapter of the item that was clicked
         */
        void onOptionClicked(View view, int position);
    }

    /**
     * ViewHolder for the save options
     */
    public class DeliveryBlocksSaveOptionsVH extends RecyclerView.ViewHolder {

        /**
         * The View that displays the option label
         */
        public TextView textView;

        public DeliveryBlocksSaveOptionsVH(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.delivery_block_option_label);
            // The click listener is attached once per holder and reads the position at click time,
            // so it stays correct after rebinding.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can be NO_POSITION while an update is pending, and that
                    // value is passed to the callback unchanged; the callback must be non-null.
                    callback.onOptionClicked(v, getAdapterPosition());
                }
            });
        }
    }


    /**
     * LayoutInflater for this adapter's typical needs
     */
    public final LayoutInflater inflater;

    /**
     * Callback for click events on the DeliveryBlocksSaveOptionsVHs held by this adapter
     */
    public final Callback callback;

    /**
     * The options that this adapter shows
     */
    public final String[] options;


    public DeliveryBlocksSaveOptionsAdapter(Context context, String[] options, Callback callback) {
        this.inflater = LayoutInflater.from(context);
        // The array is kept, not copied, so later changes to its entries show up on the next bind,
        // while getItemCount follows its fixed length.
        this.options = options;
        this.callback = callback;
    }


    @Override
    public void onBindViewHolder(DeliveryBlocksSaveOptionsVH holder, int position) {
        // The position is assumed to be inside the options array.
        holder.textView.setText(options[position]);
    }


    @Override
    public DeliveryBlocksSaveOptionsVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeliveryBlocksSaveOptionsVH(inflater.inflate(R.layout.layout_delivery_blocks_save_option_preference_item, parent, false));
    }


    @Override
    public int getItemCount() {
        return options.length;
    }
}
