/*
 * Callback interface that is handed a view's new height as an int.
 */
package com.galvoria.client.ui.interfaces;

public interface ViewHeightListener {
    void onHeightChanged(int height);
}
