/*
 * Stores the pressed row's adapter position on the adapter and asks for that row to be redrawn
 * whenever the pressed state changes.
 */
package rowtouch;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvoria.client.ui.adapters.AchievementsListAdapter;

/**
 * Keeps the touched achievements row marked as pressed until the finger is lifted or the touch is
 * canceled. The touch is not consumed, so the row's click still fires.
 */
public final class RowTouchListener implements View.OnTouchListener {
    public final AchievementsListAdapter adapter;

    public RowTouchListener(AchievementsListAdapter adapter) {
        this.adapter = adapter;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Read before the switch because UP and CANCEL reset the field, and the old row still has
        // to be redrawn.
        int lastPressed = adapter.pressedRow;
        // Move events are ignored, so sliding off the row keeps it pressed until UP or CANCEL
        // arrives.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Expects the row to sit directly in a RecyclerView. For example, pressing row 3
                // sets the field to 3 and redraws row 3; lifting the finger sets it to -1 and
                // redraws row 3 again.
                adapter.pressedRow = ((RecyclerView) v.getParent()).getChildAdapterPosition(v);
                adapter.notifyItemChanged(adapter.pressedRow);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                adapter.pressedRow = -1;
                adapter.notifyItemChanged(lastPressed);
                break;
        }
        return false;
    }
}
