/*
 * Abstract contextual action-mode callback that holds the row view and position a menu acts on,
 * set before the mode starts; subclasses accept or cancel a position.
 */
package com.galvoria.client.util.ui.menus;

import android.view.ActionMode;
import android.view.Menu;
import android.view.View;

abstract public class TaskListCMCallback implements ActionMode.Callback {

    public View currentView;

    public int currentPosition;

    public void setCurrentView(View currentView) {
        this.currentView = currentView;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false;  }

    public abstract void acceptItem(int position);

    public abstract void cancelItem(int position);
}
