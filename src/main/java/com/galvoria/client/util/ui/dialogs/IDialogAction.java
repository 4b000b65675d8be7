/*
 * Single no-argument callback that DialogUtil wraps as a dialog button's action.
 */
package com.galvoria.client.util.ui.dialogs;

public interface IDialogAction {
    void onClick();
}
