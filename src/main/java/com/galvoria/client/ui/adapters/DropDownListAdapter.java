package com.galvoria.client.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galvoria.client.R;
import com.galvoria.client.ui.activities.ViewInflater;

import app.ui.listeners.NavigationBackClickListener;

import java.util.ArrayList;

/**
 * Shows the given items as a list of texts that can be clicked. The text is String.valueOf(item),
 * and the item itself is kept in the view's tag.
 */
public class DropDownListAdapter<T> extends RecyclerView.Adapter<DropDownListAdapter<T>.ViewHolder> {

    public interface OnItemSelectedListener<T> {
        void onItemSelected(@NonNull T item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @NonNull
        public final TextView itemText;

        public ViewHolder(View view) {
            super(view);

            itemText = view.findViewById(R.id.dropdown_list_item);
            // Click handling is given to NavigationBackClickListener, built with this holder.
            itemText.setOnClickListener(new NavigationBackClickListener(this));
        }

        /**
         * The tag holds the item object, so code that gets the clicked view can read the item
         * back. The text is String.valueOf(item), so an Integer 5 shows "5".
         */
        public void bind(@NonNull T item) {
            itemText.setTag(item);
            itemText.setText(String.valueOf(item));
        }
    }

    @NonNull
    public final ArrayList<T> items;
    @Nullable
    public OnItemSelectedListener selectionListener;

    public DropDownListAdapter(@NonNull ArrayList<T> items) {
        this.items = items;
    }

    public void setOnClickListener(@Nullable OnItemSelectedListener listener) {

        selectionListener = listener;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        View v = ViewInflater.inflate(viewGroup, R.layout.form_dropdown_view_layout, viewGroup, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {

        return items.size();
    }
}
