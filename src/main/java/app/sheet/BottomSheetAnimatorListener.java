/*
 * Passes each animation frame's value to the interpolation of the MaterialShapeDrawable that the
 * given BottomSheetBehavior holds. While that drawable is null, frames have no effect.
 */
package app.sheet;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.shape.MaterialShapeDrawable;

public class BottomSheetAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final BottomSheetBehavior behavior;

    public BottomSheetAnimatorListener(BottomSheetBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public void onAnimationUpdate(@NonNull ValueAnimator animator) {
        // The animator must produce Float values, because any other type fails this cast.
        float value = (Float) animator.getAnimatedValue();
        MaterialShapeDrawable drawable = behavior.j;
        if (drawable != null) {
            drawable.setInterpolation(value);
        }
    }
}
