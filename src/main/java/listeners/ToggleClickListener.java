/*
 * Flips the expanded flag held in the shared animation object and runs the matching height
 * animation on its content view. To expand, it first measures the content's natural height, then
 * animates the layout height from zero up to it.
 */
package listeners;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.galvoria.client.ui.animations.ExpendableAnimation;

/**
 * Header of an expandable section: collapses the content when it is expanded, otherwise grows it
 * from zero to its full height. Both take 4 ms per pixel.
 */
public final class ToggleClickListener implements View.OnClickListener {
    public final ExpendableAnimation animation;

    public ToggleClickListener(ExpendableAnimation animation) {
        this.animation = animation;
    }

    @Override
    public final void onClick(View v) {
        // The flag flips before any animation runs, so a click during an expansion starts a
        // collapse.
        if (animation.expanded) {
            animation.expanded = false;
            animation.animateHeight(1);
            return;
        }
        animation.expanded = true;
        final View content = animation.contentView;
        // The parent's width fixes the measuring width so wrapped text gets its real height. With
        // no parent view, or one not yet laid out, the width is left open.
        int width = content.getParent() instanceof View ? ((View) content.getParent()).getWidth() : 0;
        content.measure(View.MeasureSpec.makeMeasureSpec(width, width > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = content.getMeasuredHeight();
        // The height goes to zero before the view becomes visible, so it never shows at full size
        // for a frame.
        content.getLayoutParams().height = 0;
        content.setVisibility(View.VISIBLE);
        animation.expandAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the end the height becomes WRAP_CONTENT, so later changes to the content can
                // still resize the section.
                content.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                content.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.expandAnimation.setAnimationListener(animation.expandListener);
        // For example, content 250 px tall animates for 1000 ms, and content of zero height gets
        // no animation time.
        animation.expandAnimation.setDuration(targetHeight * 4L);
        content.startAnimation(animation.expandAnimation);
    }
}
