/*
 * Moves a view along a curved path as an Android Animation. initialize resolves the start and end
 * offsets against the view and parent sizes, then builds a quadratic Bezier whose control point
 * takes the start x and the end y. applyTransformation samples that curve each frame as a pixel
 * translation. Because the control point sits directly above or below the start, the motion begins
 * vertical and ends horizontal. The visibility helpers attach a listener that changes a view's
 * visibility when the animation starts or ends.
 */
package com.galvoria.client.util.ui;

import android.graphics.PointF;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ArcTranslation extends Animation {
    /**
     * Coordinate modes from Animation (ABSOLUTE, RELATIVE_TO_SELF, RELATIVE_TO_PARENT) that tell
     * resolveSize how to read the matching value below.
     */
    public int fromXType = Animation.ABSOLUTE;
    public int toXType = Animation.ABSOLUTE;
    public int fromYType = Animation.ABSOLUTE;
    public int toYType = Animation.ABSOLUTE;

    public float fromXValue = 0.0f;
    public float toXValue = 0.0f;

    public float fromYValue = 0.0f;
    public float toYValue = 0.0f;

    /**
     * These stay null until initialize runs, and applyTransformation reads all three, so the
     * animation must be initialized before any frame is drawn, as the framework does before
     * starting it.
     */
    public PointF startPoint;
    public PointF endPoint;
    public PointF controlPoint;

    public ArcTranslation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
        this.fromXValue = fromXDelta;
        this.toXValue = toXDelta;
        this.fromYValue = fromYDelta;
        this.toYValue = toYDelta;

        fromXType = ABSOLUTE;
        toXType = ABSOLUTE;
        fromYType = ABSOLUTE;
        toYType = ABSOLUTE;
    }

    public ArcTranslation(int fromXType, float fromXValue, int toXType, float toXValue, int fromYType, float fromYValue, int toYType, float toYValue) {
        this.fromXValue = fromXValue;
        this.toXValue = toXValue;
        this.fromYValue = fromYValue;
        this.toYValue = toYValue;

        this.fromXType = fromXType;
        this.toXType = toXType;
        this.fromYType = fromYType;
        this.toYType = toYType;
    }

    // quadratic Bezier interpolation between p0 and p2 with control point p1
    public final long interpolate(float t, float p0, float p1, float p2) {
        // The result is rounded to a whole pixel; for example p0 0, p1 200, p2 200 at t 0.5 gives
        // 0.25*0 + 0.5*200 + 0.25*200 = 150.
        double result = (Math.pow(1 - t, 2) * p0) + (2 * (1 - t) * t * p1) + (Math.pow(t, 2) * p2);
        return Math.round(result);
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Example: start (0,0), end (100,200), control (0,200) at t 0.5 gives x 25 and y 150, so
        // the view has covered three quarters of the vertical distance but only a quarter of the
        // horizontal one.
        float x = interpolate(interpolatedTime, startPoint.x, controlPoint.x, endPoint.x);
        float y = interpolate(interpolatedTime, startPoint.y, controlPoint.y, endPoint.y);
        // setTranslate overwrites the matrix rather than adding to it, so each frame's position
        // depends only on the current time.
        transformation.getMatrix().setTranslate(x, y);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);

        // resolveSize returns ABSOLUTE values unchanged and multiplies relative ones by the view
        // or parent size, so RELATIVE_TO_PARENT 0.5 on a 400 px wide parent becomes 200 px.
        float fromXValue = resolveSize(this.fromXType, this.fromXValue, width, parentWidth);
        float toXValue = resolveSize(this.toXType, this.toXValue, width, parentWidth);

        float fromYValue = resolveSize(this.fromYType, this.fromYValue, height, parentHeight);
        float toYValue = resolveSize(this.toYType, this.toYValue, height, parentHeight);

        this.startPoint = new PointF(fromXValue, fromYValue);
        this.endPoint = new PointF(toXValue, toYValue);
        this.controlPoint = new PointF(fromXValue, toYValue);
    }

    /**
     * An Animation holds a single listener, so this replaces any listener set before, including
     * one from setStartVisibility; of the two helpers, only the last call takes effect.
     */
    public void setEndVisibility(final View view, final int visibility) {
        this.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(visibility);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * The same single-listener rule applies: this replaces any end-visibility listener set
     * earlier.
     */
    public void setStartVisibility(final View view, final int visibility) {
        this.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(visibility);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
