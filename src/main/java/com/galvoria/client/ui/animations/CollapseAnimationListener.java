/*
 * Forwards the end of the collapse animation to the owning ExpendableAnimation's event listener as
 * onCollapse; start and repeat are ignored.
 */
package com.galvoria.client.ui.animations;

import android.view.animation.Animation;

public class CollapseAnimationListener implements Animation.AnimationListener {

    public final ExpendableAnimation animation;

    public CollapseAnimationListener(ExpendableAnimation animation) {
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The event listener is optional and is read when the animation ends, so it is skipped
        // while unset.
        if (this.animation.listener != null) {
            this.animation.listener.onCollapse();
        }
    }
}
