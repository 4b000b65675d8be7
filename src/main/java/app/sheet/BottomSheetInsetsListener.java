/*
 * Window-insets callback for a BottomSheetBehavior. It copies the bottom mandatory system gesture
 * inset into the behavior, then calls the behavior's o(false).
 */
package app.sheet;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.internal.ViewUtils;

public class BottomSheetInsetsListener implements ViewUtils.OnApplyWindowInsetsListener {
    public final BottomSheetBehavior behavior;

    public BottomSheetInsetsListener(BottomSheetBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets, ViewUtils.RelativePadding initialPadding) {
        // Store the bottom gesture inset and update the behavior
        behavior.k = insets.getMandatorySystemGestureInsets().bottom;
        behavior.o(false);
        // The insets come back unchanged, so this listener consumes none of them.
        return insets;
    }
}
