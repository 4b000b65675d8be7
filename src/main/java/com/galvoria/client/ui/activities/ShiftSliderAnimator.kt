/*
 * Moves a swipe-to-act shift slider on and off screen with two arc animations built once in the
 * constructor. A nullable flag tracks whether the slider is shown: null at first, true when the
 * slide-in ends and false when the slide-out ends. Slide-in starts only while the flag is not true
 * and slide-out only while it is true, so the slider must slide in once before it can slide out,
 * and neither animation restarts while it is running.
 */
package com.galvoria.client.ui.activities

import android.graphics.Point
import android.view.View
import android.view.animation.Animation
import com.ncorti.slidetoact.SlideToActView
import com.galvoria.client.util.ui.ArcTranslation

class ShiftSliderAnimator(val shiftSlider : SlideToActView,private val displaySize : Point){

    private var isSliderVisible : Boolean? = null

    private val animationDuration : Long = 1200

    private val slideOutAnimation: Animation

    private val slideInAnimation: Animation

    init{
        // Width and height are read once here, so a slider not yet laid out adds 0; a 1080x1920
        // display and a 600x150 slider give -1680 and -2070.
        val slideOut = ArcTranslation(
                0f, (-displaySize.x - shiftSlider.width).toFloat(), 0f,
                (-displaySize.y - shiftSlider.height).toFloat()
        )
        slideOut.setEndVisibility(shiftSlider, View.GONE)
        slideOut.duration = animationDuration
        slideOut.fillAfter = true
        slideOut.setAnimationListener(
                object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        isSliderVisible = false
                        // This listener replaced the end visibility above; a gone view that keeps its
                        // ended animation is still drawn by its parent, so the animation is dropped.
                        shiftSlider.visibility = View.GONE
                        shiftSlider.clearAnimation()
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                    }
                })
        slideOutAnimation = slideOut

        val slideIn = ArcTranslation(
                0f, 0f, displaySize.y.toFloat(), 0f
        )
        slideIn.setStartVisibility(shiftSlider, View.VISIBLE)
        slideIn.duration = animationDuration
        slideIn.fillAfter = true
        slideIn.setAnimationListener(
                object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}

                    override fun onAnimationEnd(animation: Animation) {
                        // Returns the slider to its unswiped state before it is marked shown, so
                        // it can be swiped again.
                        shiftSlider.resetSlider()
                        isSliderVisible = true
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                })
        slideInAnimation = slideIn
    }
    fun animateShiftSliderIn() {
        if (!slideInAnimation.isAnimating && isSliderVisible != true) {
            shiftSlider.startAnimation(slideInAnimation)
        }
    }

    fun animateShiftSliderOut() {
        if (!slideOutAnimation.isAnimating && isSliderVisible == true) {
            shiftSlider.startAnimation(slideOutAnimation)
        }
    }
}

/**
 * An animation counts as running after it has started and before it has ended.
 */
val Animation.isAnimating: Boolean
    get() = hasStarted() && !hasEnded()
