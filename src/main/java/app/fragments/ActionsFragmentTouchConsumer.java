/*
 * Marks every touch event on the attached view as handled, so the view's own touch handling and
 * views behind it do not receive it.
 */
package app.fragments;

import android.view.MotionEvent;
import android.view.View;

public final class ActionsFragmentTouchConsumer implements View.OnTouchListener {
    /**
     * Holds no state, so this one shared instance serves every view it is set on.
     */
    public static final ActionsFragmentTouchConsumer instance = new ActionsFragmentTouchConsumer();

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        /* Yea, I just consume this call */
        return true;
    }
}
