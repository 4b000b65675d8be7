/*
 * setItems builds the buttons from a list of SelectionGroupItem, and getItems hands back that same
 * list; checking then runs through RadioGroup by view id.
 */
package com.galvoria.client.util.ui.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;

import java.util.Collections;
import java.util.List;

/**
 * A row of single-choice buttons, one per item; each button carries its item's id, so check(id)
 * selects it.
 */
public class SelectionGroupView extends RadioGroup {
    /**
     * Empty until setItems is called; setItems keeps the caller's list itself, not a copy.
     */
    private List<SelectionGroupItem> items = Collections.emptyList();

    public SelectionGroupView(Context context) {
        super(context);
    }

    public SelectionGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<SelectionGroupItem> getItems() {
        return items;
    }

    /**
     * Replaces the buttons with one for each item, in order.
     */
    public void setItems(List<SelectionGroupItem> items) {
        this.items = items;
        // Old buttons are removed first, so repeated calls replace them rather than add more.
        removeAllViews();
        for (SelectionGroupItem item : items) {
            AppCompatRadioButton button = new AppCompatRadioButton(getContext());
            // The item's id becomes the button's view id, which RadioGroup uses to check the
            // button and to report it as checked.
            button.setId(item.getId());
            button.setText(item.getTitle());
            button.setOnClickListener(new SelectionClickDelegate(item));
            addView(button);
        }
    }
}
