/*
 * Draws a map bubble by painting a mask shape, tinting what the canvas holds with the tint color,
 * and drawing a shadow on top. Both bounds setters give the mask and shadow identical bounds.
 * Padding is taken from the mask alone.
 */
package app.map.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.google.maps.android.R;

public class BubbleDrawable extends Drawable {
  public final Drawable shadowDrawable;
  public final Drawable maskDrawable;
  /**
   * Color used to fill the mask; white unless reassigned before drawing.
   */
  public int tintColor = Color.WHITE;

  public BubbleDrawable(Context context) {
    maskDrawable = ContextCompat.getDrawable(context, R.drawable.amu_bubble_mask);
    shadowDrawable = ContextCompat.getDrawable(context, R.drawable.amu_bubble_shadow);
  }

  @Override
  public void draw(Canvas canvas) {
    maskDrawable.draw(canvas);
    // SRC_IN keeps the existing alpha and replaces the color, so only opaque pixels such as the
    // mask take the tint. The shadow is drawn afterwards and stays untinted.
    canvas.drawColor(tintColor, PorterDuff.Mode.SRC_IN);
    shadowDrawable.draw(canvas);
  }

  @Override
  public void setAlpha(int alpha) {
    // Alpha and color filters are not supported; both setters throw.
    throw new UnsupportedOperationException();
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    throw new UnsupportedOperationException();
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public boolean getPadding(Rect padding) {
    // Padding comes only from the mask, so content placement follows the mask's insets.
    return maskDrawable.getPadding(padding);
  }

  @Override
  public void setBounds(int left, int top, int right, int bottom) {
    maskDrawable.setBounds(left, top, right, bottom);
    shadowDrawable.setBounds(left, top, right, bottom);
  }

  @Override
  public void setBounds(Rect bounds) {
    maskDrawable.setBounds(bounds);
    shadowDrawable.setBounds(bounds);
  }

}
