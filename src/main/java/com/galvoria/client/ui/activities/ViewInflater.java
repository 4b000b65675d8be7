/*
 * A static helper that inflates a layout with a LayoutInflater from the parent's context, passing
 * root and attachToRoot through unchanged.
 */
package com.galvoria.client.ui.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ViewInflater {

    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attachToRoot);
    }
}
