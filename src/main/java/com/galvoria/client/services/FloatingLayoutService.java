package com.galvoria.client.services;

import android.animation.ValueAnimator;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.galvoria.client.R;

import app.overlay.FloatingLayoutTouchListener;

/**
 * Shows the app icon over other apps while the driver has active tasks. A tap opens the floating
 * task layout; dragging the icon onto the remove target at the bottom stops the service.
 */
public class FloatingLayoutService extends Service {

    public final String tag = "FloatingLayoutService";

    public WindowManager windowManager;
    public final Point screenSize = new Point();
    public RelativeLayout iconLayout;
    public RelativeLayout removeLayout;
    public View removeText;
    public int dragStartX;
    public int dragStartY;
    public int touchOffsetX;
    public int touchOffsetY;
    public CountDownTimer autoHideTimer;
    public CountDownTimer longPressTimer;

    public static void start(Context context) {
        context.startService(new Intent(context, FloatingLayoutService.class));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getSize(screenSize);
        LayoutInflater inflater = LayoutInflater.from(this);

        removeLayout = (RelativeLayout) inflater.inflate(R.layout.floating_layout_remove, null);
        removeText = removeLayout.findViewById(R.id.remove_img);
        removeLayout.setVisibility(View.GONE);
        WindowManager.LayoutParams removeParams = FloatingSosService.overlayParams();
        removeParams.gravity = Gravity.TOP | Gravity.START;
        windowManager.addView(removeLayout, removeParams);

        iconLayout = (RelativeLayout) inflater.inflate(R.layout.floating_layout_icon, null);
        ImageView iconImage = iconLayout.findViewById(R.id.app_icon_img);
        iconImage.setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()));
        WindowManager.LayoutParams iconParams = FloatingSosService.overlayParams();
        iconParams.gravity = Gravity.TOP | Gravity.START;
        windowManager.addView(iconLayout, iconParams);
        iconLayout.setOnTouchListener(new FloatingLayoutTouchListener(this));
    }

    @Override
    public void onDestroy() {
        if (autoHideTimer != null) {
            autoHideTimer.cancel();
        }
        if (longPressTimer != null) {
            longPressTimer.cancel();
        }
        windowManager.removeView(iconLayout);
        windowManager.removeView(removeLayout);
        super.onDestroy();
    }

    public int getIconSize() {
        return iconLayout.getHeight();
    }

    /**
     * Moves the view's window from startX to targetX over a short animation, at y lifted by
     * yOffset.
     */
    public void overlayAnimation(View view, int startX, int targetX, int y, int yOffset) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        params.y = y - yOffset;
        ValueAnimator animator = ValueAnimator.ofInt(startX, targetX);
        animator.addUpdateListener(animation -> {
            if (ViewCompat.isAttachedToWindow(view)) {
                params.x = (int) animation.getAnimatedValue();
                windowManager.updateViewLayout(view, params);
            }
        });
        animator.start();
    }

    /**
     * Offset of the icon sliding to an edge: starts at distance and swings around 0 with a
     * shrinking amplitude as iteration grows.
     */
    public static double computeDampedOscillation(FloatingLayoutService service, long iteration, int distance) {
        return distance * Math.exp(-0.055 * iteration) * Math.cos(0.08 * iteration);
    }
}
