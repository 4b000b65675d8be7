package com.galvoria.client.ui.animations;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import listeners.ToggleClickListener;

/**
 * Toggles a content view under a clickable header; the header's click listener is replaced on
 * construction.
 */
public class ExpendableAnimation {

	public boolean expanded;
	public Animation expandAnimation;
    public Animation collapseAnimation;
    
    public final View contentView;
    public final View headerView;

    /**
     * Event interface for a header view.
     */
    public interface OnEventListeber {

        void onCollapse();

        void onExpend();
    }

    public OnEventListeber listener;

    /**
     * Listener of the expand animation
     */
	public Animation.AnimationListener expandListener;

    /**
     * Listener of the collapse animation
     */
	public Animation.AnimationListener collapseListener;

    public ExpendableAnimation(View contentView, View headerView) {
        this(contentView, headerView, false);
    }
    
    public ExpendableAnimation(View contentView, View headerView, boolean expended) {
        this.contentView = contentView;
        this.headerView = headerView;

        // Overwrites any click listener already set on the header.
        this.headerView.setOnClickListener(new ToggleClickListener(this));

        this.expandListener = new ExpandAnimationListener(this);
        this.collapseListener = new CollapseAnimationListener(this);

		// Starting collapsed hides the content and runs the collapse with speed 0, i.e. zero
		// duration, so the collapse listener still fires.
		if(!expended) {
			this.contentView.setVisibility(View.GONE);
			animateHeight(0);
		}
	}

    /**
     * Collapses the content view by animating its height down to zero.
     * @param speed Collapse speed; zero or less collapses without delay.
     */
	public final void animateHeight(float speed) {
        // Measured height may be 0 before the first layout pass, giving a zero-length collapse.
        int menuHeight = contentView.getMeasuredHeight();

        if(collapseAnimation == null) {
            collapseAnimation = new Animation() {

                @Override
                public void applyTransformation(float interpolatedTime, Transformation t) {
                    // At the final frame the view is hidden instead of set to height 0.
                    if(interpolatedTime == 1){
                        contentView.setVisibility(View.GONE);
                    } else{
                        contentView.getLayoutParams().height = contentView
                                .getMeasuredHeight() -
                                (int) (contentView
                                        .getMeasuredHeight() *
                                        interpolatedTime);
                        contentView.requestLayout();
                    }
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            collapseAnimation.setAnimationListener(this.collapseListener);
		}
        // Duration is (height / speed) * 4 ms, truncated before multiplying: height 300 with speed
        // 1 gives 1200 ms; height 5 with speed 2 gives 8 ms.
        collapseAnimation.setDuration((speed > 0) ?
                ((int) (menuHeight / speed) * 4) : 0);
        contentView.startAnimation(collapseAnimation);
	}

    /**
     * Sets the listener to the state of the Header view (Expanded/Collapsed).
     * @param listener receives the expand and collapse events
     */
	public void setEventListener(OnEventListeber listener) {
		this.listener = listener;
	}

}
