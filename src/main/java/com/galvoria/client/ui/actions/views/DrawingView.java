/*
 * Signature pad view. Each touch-down starts a new Path in paths, each move extends the last path,
 * and onDraw paints a bitmap buffer and then every path on top. The buffer and its canvas are
 * created lazily to match the view size, from onSizeChanged or the first draw or touch, and are
 * recreated when the size changes. The listener hears when the first stroke starts and when the
 * pad becomes empty through clear or undo.
 */
package com.galvoria.client.ui.actions.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.galvoria.client.R;
import com.galvoria.client.logging.ActionMonitor;

import strings.RequestLogFormatter;

import java.util.LinkedList;

public class DrawingView extends View
{
    /**
     * Strokes in the order they were drawn; undo removes the newest.
     */
    @NonNull
    public final LinkedList<Path> paths = new LinkedList<>();

    @Nullable
    public Bitmap bitmap;

    public Paint bitmapPaint;
    public Paint strokePaint;

    @Nullable
    public Canvas canvas;

    @Nullable
    public DrawingViewListener listener;

    // #region Constructors
    public DrawingView(@NonNull Context context, AttributeSet attrs)
    {
        super(context, attrs);

        strokePaint = new Paint();
        strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.signature));
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(getResources().getDimension(R.dimen.signature_stroke_width));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        // Dithering is applied when the buffer bitmap is drawn onto the screen canvas.
        bitmapPaint = new Paint(Paint.DITHER_FLAG);

        // Keeps the pad tall enough to sign on, even when the layout gives it little room.
        int height = (int) getResources().getDimension(R.dimen.card_signature_sign_here_height);
        setMinimumHeight(height);
    }

    // #endregion

    // #region Methods
    public boolean hasDrawing()
    {
        // True only once the buffer exists and at least one stroke has been made.
        return bitmap != null && !paths.isEmpty();
    }

    @Override
    public void onDraw(@NonNull Canvas canvas)
    {
        if (bitmap == null)
        {
            resizeBuffer(getWidth(), getHeight());
        }

        // Still null when width or height is 0, so nothing is drawn until a real size is known.
        if (bitmap == null)
        {
            return;
        }

        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);

        for (Path path : paths)
        {
            canvas.drawPath(path, strokePaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        resizeBuffer(w, h);
    }

    @Override
    public boolean onTouchEvent(@Nullable MotionEvent event)
    {
        if (event == null)
        {
            return false;
        }

        // The buffer can be missing if a touch arrives before the first layout or draw.
        if (canvas == null)
        {
            resizeBuffer(getWidth(), getHeight());
        }

        if (canvas == null)
        {
            return false;
        }

        float x = event.getX();
        float y = event.getY();

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                // Only the first stroke on an empty pad reports onDrawingStarted.
                if (listener != null && paths.isEmpty())
                {
                    listener.onDrawingStarted();
                }

                // Stops the parent, for example a scroll container, from taking over the gesture
                // mid-stroke.
                getParent().requestDisallowInterceptTouchEvent(true);

                Path path = new Path();
                path.moveTo(x, y);
                paths.add(path);

                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                getParent().requestDisallowInterceptTouchEvent(true);

                if (!paths.isEmpty())
                {
                    paths.getLast().lineTo(x, y);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                // Gives touch handling back to the parent once the finger lifts.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            }
            default:
            {
                // Other actions, such as cancel, are not consumed and do not trigger a redraw.
                return false;
            }
        }
        invalidate();
        return true;
    }

    public void setDrawingViewListener(@Nullable DrawingViewListener listener)
    {
        this.listener = listener;
    }

    public void clear()
    {
        // The listener is notified even when the pad was already empty.
        paths.clear();
        if (bitmap != null)
        {
            bitmap.eraseColor(Color.TRANSPARENT);
            invalidate();
        }

        if (listener != null)
        {
            listener.onDrawingCleared();
        }
    }

    /**
     * Keeps the buffer when it matches the size. For example, a 400x200 buffer with a view that
     * becomes 400x300 is recycled, and a new 400x300 one is created.
     */
    public final void resizeBuffer(int width, int height)
    {
        if (bitmap != null)
        {
            if (bitmap.isRecycled() || bitmap.getWidth() != width || bitmap.getHeight() != height)
            {
                bitmap.recycle();
                bitmap = null;

                canvas = null;
            }
            else
            {
                return;
            }
        }

        // A zero or negative size is logged and both fields stay null, so the next draw or touch
        // tries again.
        if (width > 0 && height > 0)
        {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            canvas = new Canvas(bitmap);
            invalidate();
        }
        else
        {
            ActionMonitor.getInstance().onError("DrawingView", RequestLogFormatter.concat("error trying to show drawing view with illegal size, width=", width, ", height=", height));
        }
    }

    public void undo()
    {
        if (!paths.isEmpty())
        {
            paths.removeLast();
        }

        // Fires onDrawingCleared only when removing the last stroke leaves the pad empty.
        if (listener != null && paths.isEmpty())
        {
            listener.onDrawingCleared();
        }
        invalidate();
    }
    // #endregion
}
