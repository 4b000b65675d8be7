package com.galvoria.client.ui.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.galvoria.client.ui.weekcalendar.BlockTouchHelper;
import com.galvoria.client.ui.weekcalendar.CanSwipeListener;

/**
 * an extension of the CompactCalendarView, used to block swipes through a
 * BlockTouchHelper.
 */
public class BlockSwipeCompactCalendarView
    extends CompactCalendarView
{

    public BlockSwipeCompactCalendarView(Context context) {
        super(context);
    }

    public BlockSwipeCompactCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlockSwipeCompactCalendarView(Context context, AttributeSet attrs,
                                         int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public BlockTouchHelper touchHelper;

    /**
     * The helper is created only when the hosting Context implements CanSwipeListener. Otherwise
     * touchHelper stays null.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // add the BlockTouchHelper if we have a CanSwipeListener attached
        if(getContext() instanceof CanSwipeListener)
            touchHelper = new BlockTouchHelper((CanSwipeListener) getContext());
    }

    /**
     * With no helper, or when the helper returns false, the event is reported as consumed without
     * reaching the calendar. In both cases the calendar does not swipe.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // call the super.onTouchEvent only if the touch is allowed
        return touchHelper != null && touchHelper.onTouchEvent(event)
            ? super.onTouchEvent(event)
            : true;
    }

}
