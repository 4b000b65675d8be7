/*
 * An accessibility action that moves a BottomSheetBehavior to one state, fixed when the command is
 * constructed.
 */
package app.sheet;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class BottomSheetStateCommand implements AccessibilityViewCommand {
    public final BottomSheetBehavior behavior;
    public final int state;

    public BottomSheetStateCommand(BottomSheetBehavior behavior, int state) {
        this.behavior = behavior;
        this.state = state;
    }

    @Override
    public boolean perform(@NonNull View view, @Nullable CommandArguments arguments) {
        // Command arguments are ignored, and the same state is applied on every call.
        behavior.setState(state);
        // Always reports the action as handled.
        return true;
    }
}
