/*
 * Gives a floating action button its API 21 and later behaviour, where depth comes from y's
 * platform elevation and translationZ properties. f() builds the background: a stateful shape
 * drawable, optionally drawn over a border stroke, wrapped in a RippleDrawable that p() can
 * recolour later. On API 22 and later l() installs per-state elevation as a StateListAnimator,
 * while on API 21 it only refreshes the drawable state so that k() sets the values directly. e()
 * and r() share one condition, compat padding or not t(), which decides both the padding rect and
 * whether v() reruns.
 */
package app.fab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.util.Preconditions;

import com.google.android.material.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.ripple.RippleUtils;
import com.google.android.material.shadow.ShadowViewDelegate;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.ArrayList;

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class LollipopFabImpl extends com.google.android.material.floatingactionbutton.d_2 {

  public LollipopFabImpl(
    FloatingActionButton view,
    ShadowViewDelegate shadowViewDelegate
  ) {
    super(view, shadowViewDelegate);
  }

  /**
   * Overridden with an empty body, so the superclass version never runs for this class.
   */
  @Override
  public void u() {
  }

  @Override
  public void i() {
  }

  @Override
  public float d() {
    return y.getElevation();
  }

  @Override
  public void e(@NonNull Rect rect) {
    // Three outcomes: with compat padding the superclass fills the rect, with t() false the
    // padding is even on all sides, and with t() true the rect is all zero.
    if (z.isCompatPaddingEnabled()) {
      super.e(rect);
    } else if (!t()) {
      // Half the gap between k and the size dimension, truncated: k 56 with size 40 gives 8 per
      // side, and a gap of 7 gives 3.
      int padding = (k - y.getSizeDimension()) / 2;
      rect.set(padding, padding, padding, padding);
    } else {
      rect.set(0, 0, 0, 0);
    }
  }

  @Override
  public void f(
    ColorStateList backgroundTint,
    @Nullable PorterDuff.Mode backgroundTintMode,
    ColorStateList rippleColor,
    int borderWidth
  ) {
    // checkNotNull throws NullPointerException when a is null, so a must hold a shape model before
    // f() runs.
    b =
        new StatefulShapeDrawable(Preconditions.checkNotNull(a));
    b.setTintList(backgroundTint);
    if (backgroundTintMode != null) {
      b.setTintMode(backgroundTintMode);
    }
    b.initializeElevationOverlay(y.getContext());
    Drawable drawable;
    // A zero or negative width skips the border, clears d and uses the shape drawable on its own.
    if (borderWidth > 0) {
      Context context = y.getContext();
      StrokeDrawable border = new StrokeDrawable(Preconditions.checkNotNull(a));
      int topOuterColor = ContextCompat.getColor(context, R.color.design_fab_stroke_top_outer_color);
      int topInnerColor = ContextCompat.getColor(context, R.color.design_fab_stroke_top_inner_color);
      int endInnerColor = ContextCompat.getColor(context, R.color.design_fab_stroke_end_inner_color);
      int endOuterColor = ContextCompat.getColor(context, R.color.design_fab_stroke_end_outer_color);
      border.topOuterStrokeColor = topOuterColor;
      border.topInnerStrokeColor = topInnerColor;
      border.endInnerStrokeColor = endInnerColor;
      border.endOuterStrokeColor = endOuterColor;
      float width = borderWidth;
      // Width, stroke and shader flag change only when the width differs from the current one;
      // e.g. a width of 3 sets a stroke of 3.9999.
      if (border.borderWidth != width) {
        border.borderWidth = width;
        // The paint stroke is 4/3 of the border width
        border.paint.setStrokeWidth(width * 1.3333F);
        border.invalidateShader = true;
        border.invalidateSelf();
      }
      border.setBorderTint(backgroundTint);
      d = border;
      // LayerDrawable draws layers in array order, so the border sits underneath and the shape
      // drawable is painted over it.
      drawable =
          new LayerDrawable(
              new Drawable[] {
                Preconditions.checkNotNull(d), Preconditions.checkNotNull(b)
              });
    } else {
      d = null;
      drawable = b;
    }
    // With a null mask the ripple is bounded by its content drawable, and e ends up holding the
    // same ripple as c.
    c = new RippleDrawable(RippleUtils.sanitizeRippleDrawableColor(rippleColor), drawable, null);
    e = c;
  }

  @Override
  public void p(@Nullable ColorStateList rippleColor) {
    // Recolours the existing ripple in place; any other non-null drawable in c takes the colour as
    // a tint, and a null c is left alone.
    if (c instanceof RippleDrawable) {
      ((RippleDrawable) c).setColor(RippleUtils.sanitizeRippleDrawableColor(rippleColor));
    } else if (c != null) {
      DrawableCompat.setTintList(c, RippleUtils.sanitizeRippleDrawableColor(rippleColor));
    }
  }

  @Override
  public void j() {
    v();
  }

  @Override
  public void l(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ) {
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
      // On API 21 the elevation is applied in k() when the drawable state refreshes
      y.refreshDrawableState();
    } else {
      // Otherwise, we can just modify the StateListAnimator directly
      StateListAnimator stateListAnimator = new StateListAnimator();

      // StateListAnimator plays the first entry whose state matches, so G is tried before H, I, J,
      // K and L; G uses pressedTranslationZ and H to J use the hover and focus value.
      stateListAnimator.addState(
          G,
          createElevationAnimator(elevation, pressedTranslationZ));
      stateListAnimator.addState(
          H,
          createElevationAnimator(elevation, hoveredFocusedTranslationZ));
      stateListAnimator.addState(
          I,
          createElevationAnimator(elevation, hoveredFocusedTranslationZ));
      stateListAnimator.addState(
          J,
          createElevationAnimator(elevation, hoveredFocusedTranslationZ));

      AnimatorSet set = new AnimatorSet();
      ArrayList<Animator> animators = new ArrayList<>();
      animators.add(ObjectAnimator.ofFloat(y, "elevation", elevation).setDuration(0));
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
          && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
        // On API 22-24 hold the current translationZ before resetting it
        animators.add(
            ObjectAnimator.ofFloat(y, View.TRANSLATION_Z, y.getTranslationZ())
                .setDuration(100));
      }
      // Each translationZ step lasts 100 ms, so the K transition takes 200 ms on API 22 to 24 and
      // 100 ms on other versions.
      animators.add(
          ObjectAnimator.ofFloat(y, View.TRANSLATION_Z, 0).setDuration(100));
      set.playSequentially(animators.toArray(new Animator[0]));
      set.setInterpolator(F);
      stateListAnimator.addState(K, set);

      stateListAnimator.addState(L, createElevationAnimator(0, 0));

      // Now set the StateListAnimator on the FAB
      y.setStateListAnimator(stateListAnimator);
    }
    // r() holds exactly when e() does not return an all-zero rect, so v() reruns only in those
    // cases.
    if (r()) {
      v();
    }
  }

  @Override
  public boolean r() {
    return z.isCompatPaddingEnabled() || !t();
  }

  /**
   * Both animators start together: elevation is set in 0 ms while translationZ moves over 100 ms
   * with interpolator F, e.g. (6, 2) snaps elevation to 6 and eases translationZ to 2.
   */
  @NonNull
  public final Animator createElevationAnimator(float elevation, float translationZ) {
    AnimatorSet set = new AnimatorSet();
    set.play(
            ObjectAnimator.ofFloat(y, "elevation", elevation).setDuration(0))
        .with(
            ObjectAnimator.ofFloat(y, View.TRANSLATION_Z, translationZ)
                .setDuration(100));
    set.setInterpolator(F);
    return set;
  }

  @Override
  public void k(int[] state) {
    // Only API 21 acts here, matching l(), which builds no StateListAnimator there; on other
    // versions the method does nothing.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
      if (y.isEnabled()) {
        y.setElevation(h);
        if (y.isPressed()) {
          y.setTranslationZ(j);
        } else if (y.isFocused() || y.isHovered()) {
          y.setTranslationZ(i);
        } else {
          y.setTranslationZ(0);
        }
      } else {
        y.setElevation(0);
        y.setTranslationZ(0);
      }
    }
  }

  /**
   * isStateful() returns true unconditionally, so drawable state changes are passed on and the
   * per-state tint list set in f() can follow them.
   */
  public static class StatefulShapeDrawable extends MaterialShapeDrawable {
    public StatefulShapeDrawable(ShapeAppearanceModel shapeAppearanceModel) {
      super(shapeAppearanceModel);
    }

    @Override
    public boolean isStateful() {
      return true;
    }
  }
}
