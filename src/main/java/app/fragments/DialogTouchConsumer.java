/*
 * Marks every touch on the attached view as handled, so the event stops at that view.
 */
package app.fragments;

import android.view.MotionEvent;
import android.view.View;

public final class DialogTouchConsumer implements View.OnTouchListener {
    /**
     * Has no state, so the single instance is shared by all views.
     */
    public static final DialogTouchConsumer instance = new DialogTouchConsumer();

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        /* Yea, I just consume this call */
        return true;
    }
}
