/*
 * Bottom panel offering up to four travel modes, each a view mapped to a TypeActivity.
 * setActivityTypesAvailable shows only the modes whose numeric values appear in the given array.
 * show slides the panel up and stores a waypoint callback. A tap slides it down, and when that
 * animation ends the chosen type and the stored callback go to the OnActivityTypeSelectedListener.
 * The panel is disabled while hiding, so taps during the slide are ignored.
 */
package com.galvoria.client.ui.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.galvoria.client.R;
import com.galvoria.client.ui.fragments.WayPointFragment;
import com.galvoria.client.util.Utils;

import org.apache.commons.lang3.ArrayUtils;

public class ChooseActivityTypeView extends LinearLayout {

    public View publicTransportView;
    public View carView;
    public View walkView;
    public View bicycleView;
    public int[] activityTypes;
    public int hiddenTranslationY;

    public ChooseActivityTypeView(Context context) {
        super(context);
        initViews();
    }

    public ChooseActivityTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * This uses clickListener, whose field initializer has already run when the constructor body
     * calls this method, so the listener is never null here.
     */
    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_choose_activity_type, this, true);

        publicTransportView = findViewById(R.id.choose_activity_bus_tv);
        publicTransportView.setOnClickListener(clickListener);

        carView = findViewById(R.id.choose_activity_car_tv);
        carView.setOnClickListener(clickListener);

        walkView = findViewById(R.id.choose_activity_walk_tv);
        walkView.setOnClickListener(clickListener);

        bicycleView = findViewById(R.id.choose_activity_motorcycle_tv);
        bicycleView.setOnClickListener(clickListener);

        // The offset is 104 dp in pixels. The panel starts shifted down by this much, and show
        // animates it to 0.
        hiddenTranslationY = Utils.convertDpToPixel(getContext(), 104);
        setPivotY(hiddenTranslationY);
        setTranslationY(hiddenTranslationY);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // A panel with no listener, or one that is already hiding, ignores taps.
            if (listener != null && isEnabled()) {

                switch (v.getId()) {
                    case R.id.choose_activity_car_tv:
                        hide(TypeActivity.DRIVING);
                        break;
                    case R.id.choose_activity_walk_tv:
                        hide(TypeActivity.WALKING);
                        break;
                    case R.id.choose_activity_motorcycle_tv:
                        hide(TypeActivity.BICYCLE);
                        break;
                    case R.id.choose_activity_bus_tv:
                        hide(TypeActivity.PUBLIC_TRANSPORT);
                        break;
                }
            }
        }
    };
    public long taskId;
    public long waypointId;

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public long getWaypointId() {
        return waypointId;
    }

    public void setWaypointId(long waypointId) {
        this.waypointId = waypointId;
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Re-enables the taps that hide disabled.
     */
    public void show(WayPointFragment.NextWayPointActionCallback callback) {
        setEnabled(true);
        this.nextWayPointCallback = callback;
        this.setVisibility(View.VISIBLE);
        this.animate().translationY(0).setDuration(300);
    }

    public void setActivityTypesAvailable(int[] activityTypes) {
        // A null array matches nothing in ArrayUtils.contains, so every mode is hidden. For
        // example, {2, 5} shows only walk and car.
        this.activityTypes = activityTypes;

        if (ArrayUtils.contains(this.activityTypes, TypeActivity.DRIVING.getValue())) {
            carView.setVisibility(VISIBLE);
        } else
            carView.setVisibility(GONE);


        if (ArrayUtils.contains(activityTypes, TypeActivity.WALKING.getValue())) {
            walkView.setVisibility(VISIBLE);
        } else
            walkView.setVisibility(GONE);


        if (ArrayUtils.contains(activityTypes, TypeActivity.BICYCLE.getValue())) {
            bicycleView.setVisibility(VISIBLE);
        } else
            bicycleView.setVisibility(GONE);

        if (ArrayUtils.contains(activityTypes, TypeActivity.PUBLIC_TRANSPORT.getValue())) {
            publicTransportView.setVisibility(VISIBLE);
        } else
            publicTransportView.setVisibility(GONE);
    }

    public OnActivityTypeSelectedListener listener;
    public WayPointFragment.NextWayPointActionCallback nextWayPointCallback;

    public void hide(final TypeActivity activityType) {

        // Disabled first, so a click during the 300 ms slide-out does not call hide again.
        setEnabled(false);
        ViewPropertyAnimator animator = this.animate().translationY(hiddenTranslationY).setDuration(300);

        animator.withEndAction(new Runnable() {
            @Override
            public void run() {

                // NONE only closes the panel. Any other type needs a listener set, because the
                // listener is called without a null check.
                if (activityType != TypeActivity.NONE)
                    listener.onActivityTypeSelected(activityType, nextWayPointCallback);

                // Cleared after delivery, so each callback is handed over once and not kept after
                // the panel closes.
                nextWayPointCallback = null;
                setVisibility(View.GONE);
            }
        });
    }

    public enum TypeActivity {
        NONE(-1),
        DRIVING(5),
        WALKING(2),
        BICYCLE(4),
        PUBLIC_TRANSPORT(6);

        private final int value;

        TypeActivity(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public void setOnActivityTypeSelectedListener(OnActivityTypeSelectedListener listener) {
        this.listener = listener;
    }


    public
    interface OnActivityTypeSelectedListener {
        void onActivityTypeSelected(TypeActivity type, @NonNull WayPointFragment.NextWayPointActionCallback callback);
    }
}
