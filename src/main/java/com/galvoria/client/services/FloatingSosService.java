package com.galvoria.client.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.galvoria.client.R;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.ui.Views.SOSView;

import app.overlay.EmergencyClickHandler;
import app.overlay.FloatingSosTouchListener;

import evlaria.models.configuration.RapidSosConfig;
import evlaria.util.event.EventObserver;

/**
 * Shows the SOS button over other apps. Holding it counts down and then reports an emergency;
 * dragging it onto the remove target at the bottom stops the service.
 */
public class FloatingSosService extends Service {

    public static final String logTag = "FloatingSosService";

    public WindowManager windowManager;
    public final Point screenSize = new Point();
    public RelativeLayout sosLayout;
    public SOSView sosView;
    public RelativeLayout removeLayout;
    public View removeText;
    public int dragStartX;
    public int dragStartY;
    public int touchOffsetX;
    public int touchOffsetY;
    public CountDownTimer autoHideTimer;
    public CountDownTimer longPressTimer;
    public final EventObserver<kotlin.Unit> sosObserver = new EventObserver<>(EmergencyClickHandler.instance);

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

        removeLayout = (RelativeLayout) inflater.inflate(R.layout.floating_sos_layout_remove, null);
        removeText = removeLayout.findViewById(R.id.remove_img);
        removeLayout.setVisibility(View.GONE);
        WindowManager.LayoutParams removeParams = overlayParams();
        removeParams.gravity = Gravity.TOP | Gravity.START;
        windowManager.addView(removeLayout, removeParams);

        sosLayout = (RelativeLayout) inflater.inflate(R.layout.layout_sos, null);
        sosView = sosLayout.findViewById(R.id.sos_view);
        RapidSosConfig config = BringgApp.getInstance().getConfig().getRapidSosConfig();
        sosView.setSosPhoneNumber(config.getPhoneNumber());
        sosView.setLongPressSosDurationSeconds((int) config.getSosButtonPressDurationSeconds());
        sosView.getSosEvent().observeForever(sosObserver);
        WindowManager.LayoutParams sosParams = overlayParams();
        sosParams.gravity = Gravity.TOP | Gravity.START;
        windowManager.addView(sosLayout, sosParams);
        sosLayout.setOnTouchListener(new FloatingSosTouchListener(this));
    }

    @Override
    public void onDestroy() {
        sosView.getSosEvent().removeObserver(sosObserver);
        sosView.abortSOSCountdown();
        cancelTimers();
        windowManager.removeView(sosLayout);
        windowManager.removeView(removeLayout);
        super.onDestroy();
    }

    public int getIconSize() {
        return sosView.getHeight();
    }

    /**
     * Offset of a view sliding to an edge: starts at distance and swings around 0 with a shrinking
     * amplitude as iteration grows.
     */
    public static double computeDampedOscillation(FloatingSosService service, long iteration, int distance) {
        return distance * Math.exp(-0.055 * iteration) * Math.cos(0.08 * iteration);
    }

    private void cancelTimers() {
        if (autoHideTimer != null) {
            autoHideTimer.cancel();
        }
        if (longPressTimer != null) {
            longPressTimer.cancel();
        }
    }

    static WindowManager.LayoutParams overlayParams() {
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        return new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
    }
}
