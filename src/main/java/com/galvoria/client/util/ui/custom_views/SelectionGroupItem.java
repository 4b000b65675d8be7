/*
 * Immutable holder passed to SelectionGroupView.setItems, which turns each item into one radio
 * button. The id becomes that button's view id, so ids should differ within one group for
 * check(id) to pick a single button.
 */
package com.galvoria.client.util.ui.custom_views;

import android.view.View;

/**
 * One choice of a SelectionGroupView: the id its button gets, the text it shows and what a click on
 * it does.
 */
public final class SelectionGroupItem {
    private final int id;
    private final String title;
    private final View.OnClickListener onClickListener;

    public SelectionGroupItem(int id, String title, View.OnClickListener onClickListener) {
        this.id = id;
        this.title = title;
        this.onClickListener = onClickListener;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
