/*
 * Extension helpers for Android views, text fields, images and the activity: showing and hiding
 * views and the soft keyboard, pixel conversions, tints and colours, highlighted or HTML text, and
 * a height animation. The functions hold no state of their own. Colour helpers read the theme
 * colour from ColorManager. The text helpers either hide the view when the content is empty or
 * fill it through spans or TaskPropertiesInjector.
 */
@file:JvmName("ViewExtensions")

package com.galvoria.client.util.ext

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.VectorDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat

import com.google.android.material.textfield.TextInputLayout
import com.ncorti.slidetoact.SlideToActView
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.ColorManager
import com.galvoria.client.logging.CrashLogger
import com.galvoria.client.util.BringgImageLoader
import com.galvoria.client.util.FontAwesomeStyle
import com.galvoria.client.util.image_loader.ImageRequest

import evlaria.content.TaskPropertiesInjector
import evlaria.logging.BringgLog
import evlaria.models.FloatingInventory
import evlaria.util.ext.isNullOrEmpty
import evlaria.util.ext.linkifyHtml

import kotlin.jvm.JvmOverloads

import org.apache.commons.lang3.reflect.FieldUtils

/**
 * Walks the tree depth first in pre-order, so a parent is visited before its children. A null
 * receiver, or a null child, ends that branch without calling the action.
 */
fun View?.forEachDeep(action: (View) -> Unit) {
    if (this == null) {
        return
    }
    action(this)
    if (this is ViewGroup) {
        for (index in 0 until childCount) {
            getChildAt(index).forEachDeep(action)
        }
    }
}

fun View.inflater(): LayoutInflater = LayoutInflater.from(context)

fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // The token is taken from the root view, so this works even when another view in the window
    // has focus.
    imm.hideSoftInputFromWindow(rootView.windowToken, 0)
    this.clearFocus()
}

fun View.showKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Requests the input method both directly and through a toggle, then gives this view focus.
    imm.showSoftInput(this, InputMethodManager.SHOW_FORCED)
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    requestFocus()
}

fun View.isVisible(): Boolean = visibility == View.VISIBLE

fun View.isNotVisible(): Boolean = !isVisible()

fun View.show() {
    visibility = View.VISIBLE
}

/**
 * Uses INVISIBLE for false, which keeps the view's layout space, while showOrRemove uses GONE and
 * frees the space.
 */
fun View.show(show: Boolean) {
    if (show) show() else hide()
}

fun View.remove() {
    visibility = View.GONE
}

fun View.showOrRemove(show: Boolean) {
    if (show) show() else remove()
}

fun View.hide() {
    visibility = View.INVISIBLE
}


fun View.setBackgroundRes(@DrawableRes backgroundDrawableResId: Int) {
    ViewCompat.setBackground(this, ResourcesCompat.getDrawable(
        resources,
        backgroundDrawableResId,
        context.theme
    ))
}

/**
 * Divides pixels by the system display density and truncates, so 20.dp at density 2.0 gives 10. It
 * uses system resources, not a view's context.
 */
val Int.dp get() = (this / Resources.getSystem().displayMetrics.density).toInt()

/**
 * Multiplies by the density and truncates, so 3.px at density 1.5 gives 4.5, stored as 4.
 */
val Int.px get() = (this * Resources.getSystem().displayMetrics.density).toInt()


/**
 * When editText is null, Kotlin's nullable toString turns the missing text into the string "null".
 */
fun TextInputLayout.getText(): String = editText?.text.toString()

fun EditText.text(): String = text.toString()

fun ImageView.load(url: String) {
    ImageRequest(url).into(this)
}

fun ImageView.cancel() {
    BringgImageLoader.getInstance(context).cancel(this)
}

fun View.isNightMode(): Boolean {
    val uiMode = context.resources.configuration.uiMode
    // Masking keeps only the night bits of uiMode, so other mode flags such as the UI type don't
    // affect the comparison.
    val currentNightMode = uiMode and Configuration.UI_MODE_NIGHT_MASK

    return currentNightMode == Configuration.UI_MODE_NIGHT_YES
}

fun View.applyColorTint(@ColorInt color: Int) {
    // A state list uses the first entry that matches, so the empty array, which matches every
    // state, must come last.
    val colorStates = arrayOf(
        intArrayOf(-android.R.attr.state_enabled), // disabled
        intArrayOf()                              // enabled
    )

    val colors = intArrayOf(
        ColorUtils.setAlphaComponent(color, 180),  // disabled
        color
    )

    backgroundTintMode = PorterDuff.Mode.SRC_ATOP
    backgroundTintList = ColorStateList(colorStates, colors)
}

fun View.setColor(@ColorInt color: Int) {
    // Only shape, gradient, solid-colour and vector backgrounds change; any other background is
    // left as it is.
    val bg = this.background
    when (bg) {
        is ShapeDrawable -> bg.paint.color = color
        is GradientDrawable -> bg.setColor(color)
        is ColorDrawable -> bg.color = color
    }

    // If it's a VectorDrawable then we tint it instead
    if (bg is VectorDrawable) {
        DrawableCompat.setTint(bg, color)
    }
}

/**
 * Applies the theme color to this TextInputLayout.
 */
fun TextInputLayout.applyThemeColor() {
    // change box stroke color
    setBoxStrokeColor(ColorManager.getThemeColor(context))
    // change hint color
    setHintTextColor(ColorManager.getColorStateList(context))
}

fun TextView.setTextColorResource(@ColorRes color: Int) {
    setTextColor(ContextCompat.getColor(context, color))
}

/**
 * Applies the theme color to this View backgroundTint
 */
fun View.applyThemeColorTint() {
    backgroundTintMode = PorterDuff.Mode.SRC_ATOP
    backgroundTintList = ColorManager.getColorStateList(context)
}

fun Group.setGroupOnClickListener(listener: ((View) -> Unit)?) {
    // A null listener clears the click listener on every view the group references.
    referencedIds.forEach { id ->
        rootView.findViewById<View>(id).setOnClickListener(listener)
    }
}

fun SlideToActView.setBorderRadius(borderRadius: Int) {
    try {
        // Writes the private field by reflection, and any exception from the write is caught and
        // dropped.
        FieldUtils.writeField(this, "mBorderRadius", borderRadius, true)
    } catch (ex: Exception) {

    }
}

fun Activity.hideKeyboard() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    val view = currentFocus
    // Does nothing when the activity has no focused view.
    view?.windowToken?.let { imm.hideSoftInputFromWindow(it, 0) }
}

fun View.onBackPressed(listener: () -> Unit) {
    setOnKeyListener { _, keyCode, _ ->
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                listener()
                return@setOnKeyListener true
            }

            else -> return@setOnKeyListener false
        }
    }
}

fun TextView.setText(@StringRes stringResId: Int, item: FloatingInventory?, markedString: String? = null) {
    // Falls back to the plain resource string when there is no item or it gives no formatted text.
    // Empty content then removes the view.
    val content = item?.getFormattedText(stringResId) ?: BringgResources.getString(stringResId)
    if (content.isNullOrEmpty()) {
        remove()
    } else {
        show()
        setText(content, markedString)
    }
}

fun TextView.setText(fulltext: String, markedString: CharSequence?) {
    val spannable = SpannableString.valueOf(fulltext)
    if (!markedString?.toString().isNullOrBlank()) {
        // The marked string is matched as literal text, ignoring case, and every match in the full
        // text is highlighted, not only the first.
        Regex.escape(markedString.toString()).toRegex(RegexOption.IGNORE_CASE).findAll(fulltext).forEach {
            val themeColor = ColorManager.getThemeColor(context)
            // The match range is inclusive, while span ends are exclusive, hence the +1. For
            // example, "abc" in "xabcx" matches 1..3 and spans 1 to 4.
            spannable.setSpan(BackgroundColorSpan(themeColor), it.range.first, it.range.last + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val isDarkThemeColor = ColorManager.isDarkThemeColor(context)
            // Night text colour is used only when the device is in night mode and the theme colour
            // is also dark.
            val isNightMode = isNightMode() && isDarkThemeColor
            if (isNightMode) {
                spannable.setSpan(ForegroundColorSpan(getColor(R.color.night_mode_text_color)), it.range.first, it.range.last + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            } else {
                // Picks whichever of white or black contrasts more with the theme colour. On pure
                // yellow, black has the higher contrast, so black text is used.
                val textColor = if (ColorUtils.calculateContrast(Color.WHITE, themeColor) > ColorUtils.calculateContrast(Color.BLACK, themeColor)) {
                    Color.WHITE
                } else {
                    Color.BLACK
                }
                spannable.setSpan(ForegroundColorSpan(textColor), it.range.first, it.range.last + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
    }
    text = spannable
}

@JvmOverloads
fun TextView.setText(text: String, taskId: Long, waypointId: Long = 0, taskInventoryId: Long = 0) {
    // Waypoint and inventory ids default to 0, and JvmOverloads gives Java callers the shorter
    // overloads.
    val taskPropertiesInjector = TaskPropertiesInjector.ofTask(taskId).ofWaypoint(waypointId).ofTaskInventory(taskInventoryId)
    // Properties that can't be resolved show the placeholder string.
    taskPropertiesInjector.with(text).defaultValue(BringgResources.getString(R.string.task_property_not_found_placeholder)).into(this).inject()
}

fun ImageView.setImageCompat(@DrawableRes drawableRes: Int) {
    setImageDrawable(ResourcesCompat.getDrawable(
        resources,
        drawableRes,
        context.theme
    ))
}

fun TextView.setHtmlText(text: String, visibilityWhenEmpty: Int = View.GONE) {
    if (text.isNullOrEmpty()) {
        visibility = visibilityWhenEmpty
    } else {
        setText(text.linkifyHtml())
        // LinkMovementMethod makes the links produced by linkifyHtml clickable.
        movementMethod = LinkMovementMethod.getInstance()
        show()
    }
}

fun TextView.setStyle(style: FontAwesomeStyle) {
    try {
        typeface = Typeface.createFromAsset(context.assets, style.font)
    } catch (e: Throwable) {
        BringgLog.error(javaClass.simpleName, "error loading typeface, style=${style.name}")
        CrashLogger.log(e)
        when (style) {
            // On failure it falls back one step, SOLID to REGULAR to LIGHT. If LIGHT fails, or any
            // other style fails, the fallback stops there and the typeface is left unchanged.
            FontAwesomeStyle.SOLID -> setStyle(FontAwesomeStyle.REGULAR)
            FontAwesomeStyle.REGULAR -> setStyle(FontAwesomeStyle.LIGHT)
            else -> {}
        }
    }
}

@ColorInt
fun View.getColor(@ColorRes colorResId: Int): Int {
    return ResourcesCompat.getColor(resources, colorResId, context.theme)
}

/**
 * Animates the view to smoothly change height.
 */
fun View.slide(targetHeight: Int, duration: Long, onEnd: ((Animator) -> Unit)?) {

    // Starts from the current laid-out height, so a view not yet laid out starts from 0.
    var valueAnimator = ValueAnimator.ofInt(height, targetHeight).setDuration(duration)

    valueAnimator.addUpdateListener { animator ->

        layoutParams.height = animator.animatedValue as Int
        requestLayout()

    }
    if (onEnd != null) {
        // onEnd runs only when the animation ends; the other callbacks do nothing.
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                onEnd.invoke(animation)
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}

        })
    }

    var set = AnimatorSet()

    set.interpolator = AccelerateDecelerateInterpolator()

    set.play(valueAnimator)

    valueAnimator.start()
}
