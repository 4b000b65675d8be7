/*
 * Turns raw touches on a RecyclerView into item callbacks. A GestureDetector recognizes single
 * taps and long presses on the child under the finger, and the listener receives that child view
 * and its adapter position. Up, move and cancel events that do not complete a tap are reported
 * through onTouchReleased. Interception always answers false, so the RecyclerView keeps scrolling
 * and its children still receive touches.
 */
package com.galvoria.client.util.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener
{
    public interface OnItemClickListener
    {
        void onItemClick(View view, int position);

        void onLongItemClick(View view, int position);

        void onTouchReleased(View view);
    }

    public GestureDetector gestureDetector;
    public OnItemClickListener listener;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener)
    {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {

            @Override
            public boolean onSingleTapUp(MotionEvent e)
            {
                // Returning true makes gestureDetector.onTouchEvent return true on the up event
                // that completes a tap, which onInterceptTouchEvent uses to detect a click.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e)
            {
                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                // A long press fires after a delay, outside any call to onInterceptTouchEvent, so
                // the listener is checked again here in case it was cleared in the meantime.
                if (childView != null && RecyclerItemClickListener.this.listener != null)
                {
                    RecyclerItemClickListener.this.listener.onLongItemClick(childView,
                            recyclerView.getChildAdapterPosition(childView));
                }
            }
        });
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e)
    {

    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent motionEvent)
    {
        // With no listener set, events are never fed to the detector.
        if (listener == null)
        {
            return false;
        }
        View childView = view.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

        // The detector only sees events that land on a child, because the && stops before reaching
        // it otherwise. A position can be RecyclerView.NO_POSITION (-1) when the child is no
        // longer bound to adapter data.
        if (childView != null && gestureDetector.onTouchEvent(motionEvent))
        {
            listener.onItemClick(childView, view.getChildAdapterPosition(childView));
            return false;
        }
        else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                || motionEvent.getAction() == MotionEvent.ACTION_MOVE
                || motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
        {
            // MOVE is included, so onTouchReleased can fire many times during one drag; an UP that
            // completes a tap goes to onItemClick instead.
            listener.onTouchReleased(view);
        }

        return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
    {

    }
}
