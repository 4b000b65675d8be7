/*
 * Hosts a signature pad: it inflates a layout, places a drawing view from an overridable factory
 * in it, and wires undo and cancel controls. As the drawing view's listener it fades the sign-here
 * hint out and the controls in when drawing starts, reverses that on clear, and forwards both
 * events to one optional outside listener. getBitmap renders the whole view with the controls
 * hidden, and setDisclaimer shrinks the pad to make room for text.
 */
package com.galvoria.client.ui.actions.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.galvoria.client.R
import com.galvoria.client.util.ext.setText
import com.galvoria.client.util.ext.show
import evlaria.util.annotations.Mockable
import kotlin.math.roundToInt

@Mockable
open class SignatureView : LinearLayout, DrawingViewListener {

    companion object {
        /**
         * Animation timings in milliseconds.
         */
        const val ANIMATION_START_OFFSET = 0L
        const val ANIMATION_DURATION = 500L
    }

    /**
     * Assigned during construction from generateNewDrawingView.
     */
    lateinit var drawingView: DrawingView
    private lateinit var signHereTextView: TextView
    private lateinit var cancelTextView: TextView
    private lateinit var undoTextView: TextView

    private lateinit var fadeInAnimation: AlphaAnimation
    private lateinit var fadeOutAnimation: AlphaAnimation

    /**
     * Receives forwarded start and clear events; setOnSignatureStateChangedListener replaces any
     * earlier one.
     */
    private var stateChangedListener: DrawingViewListener? = null

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initViews()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {

        // fillAfter keeps the end alpha once the animation finishes, so faded views stay
        // transparent or opaque; each instance is shared by several views.
        fadeInAnimation = AlphaAnimation(0f, 1f).apply {
            interpolator = AccelerateDecelerateInterpolator()
            startOffset = ANIMATION_START_OFFSET
            duration = ANIMATION_DURATION
            fillAfter = true
        }

        fadeOutAnimation = AlphaAnimation(1f, 0f).apply {
            interpolator = AccelerateDecelerateInterpolator()
            startOffset = ANIMATION_START_OFFSET
            duration = ANIMATION_DURATION
            fillAfter = true
        }

        inflate(context, R.layout.view_signature, this)
        findViewById<View>(R.id.drawingView_container).run {
            // The pad fills the height unless setDisclaimer later sets a fixed one.
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }

        findViewById<FrameLayout>(R.id.fl_drawingView).run {
            drawingView = generateNewDrawingView().also {
                it.setBackgroundResource(R.drawable.dashed_rectangle)
                addView(it)
                // Registers this view so drawing start and clear events reach onDrawingStarted and
                // onDrawingCleared.
                it.setDrawingViewListener(this@SignatureView)
            }
        }

        signHereTextView = findViewById(R.id.tvSignHere)

        cancelTextView = findViewById(R.id.tvCancel)
        cancelTextView.setTextColor(
            ResourcesCompat.getColor(
                context.resources,
                R.color.light_grey,
                context.theme
            )
        )
        cancelTextView.setOnClickListener { clear() }

        undoTextView = findViewById(R.id.tvUndo)
        undoTextView.setOnClickListener {
            drawingView.undo()
        }
        //We will show 'undo' and 'cancel' just after the drawing has begun
        undoTextView.visibility = View.GONE
        cancelTextView.visibility = View.GONE
    }

    fun clear() {
        drawingView.clear()
        // Calls the clear handler directly so the hint returns and the outside listener is told.
        onDrawingCleared()
    }

    /**
     * Runs from the constructor, so an override must not read the subclass's own properties, which
     * are not yet initialized.
     */
    open fun generateNewDrawingView(): DrawingView {
        return DrawingView(context, null)
    }

    fun getBitmap(): Bitmap? {
        // Returns null without a drawing; otherwise the view must be laid out, because a zero
        // width or height makes createBitmap throw.
        if (!hasSignature()) return null
        val undoAlpha = undoTextView.alpha
        val cancelAlpha = cancelTextView.alpha
        // Hides the controls for the capture only; their alphas are restored before returning.
        undoTextView.alpha = 0f
        cancelTextView.alpha = 0f
        // RGB_565 has no alpha channel, so the white fill stands in when there is no background.
        val resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        val c = Canvas(resultBitmap)
        //Draw the background
        background?.run {
            draw(c)
        } ?: run {
            c.drawColor(Color.WHITE)
        }
        draw(c)
        undoTextView.alpha = undoAlpha
        cancelTextView.alpha = cancelAlpha
        return resultBitmap
    }

    fun hasSignature(): Boolean {
        return drawingView.hasDrawing()
    }

    override fun onDrawingStarted() {
        // The controls start GONE, so they are made visible before fading in.
        undoTextView.visibility = View.VISIBLE
        cancelTextView.visibility = View.VISIBLE
        signHereTextView.startAnimation(fadeOutAnimation)
        cancelTextView.startAnimation(fadeInAnimation)
        undoTextView.startAnimation(fadeInAnimation)
        stateChangedListener?.onDrawingStarted()
    }

    override fun onDrawingCleared() {
        // Visibility is left as is; the controls just fade to zero alpha and keep it.
        signHereTextView.startAnimation(fadeInAnimation)
        cancelTextView.startAnimation(fadeOutAnimation)
        undoTextView.startAnimation(fadeOutAnimation)
        stateChangedListener?.onDrawingCleared()
    }

    fun setDisclaimer(disclaimer: String, taskId: Long) {
        if (disclaimer.isEmpty()) {
            //Nothing to show for an empty disclaimer
            return
        }
        findViewById<View>(R.id.drawingView_container).run {
            // A non-empty disclaimer shrinks the pad from full height to a fixed dimension so the
            // text has room.
            layoutParams.height =
                resources.getDimension(R.dimen.form_signature_height).roundToInt()
        }
        findViewById<TextView>(R.id.tvDisclaimer).run {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            show()
            setText(disclaimer, taskId)
        }
    }

    fun setOnSignatureStateChangedListener(l: DrawingViewListener) {
        this.stateChangedListener = l
    }
}
