/*
 * Runs a list of camera actions one after another as a single action, keeping an index into the
 * list that points at the running child. The constructor selects the first child without starting
 * it, and the sequence's own onStart later starts it. Each child gets a one-shot callback that
 * moves the sequence to the next child when that child reaches state Integer.MAX_VALUE, the state
 * this code treats as done. Abort and capture events reach only the child at currentIndex. After
 * the last child finishes, the sequence sets its own state to Integer.MAX_VALUE.
 */
package app.camera.actions;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.otaliastudios.cameraview.engine.action.Action;
import com.otaliastudios.cameraview.engine.action.ActionCallback;
import com.otaliastudios.cameraview.engine.action.ActionHolder;
import com.otaliastudios.cameraview.engine.action.BaseAction;

import java.util.List;

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class ActionSequence extends BaseAction {
    /**
     * The order of this list is the order in which the children run; the list is used as passed
     * in.
     */
    public final List<BaseAction> actions;
    /**
     * -1 means no child is selected yet. After the constructor it stays -1 only for an empty list,
     * so the guards below skip forwarding in that case.
     */
    public int currentIndex = -1;
    public ActionSequence(@NonNull List<BaseAction> actions) {
        this.actions = actions;
        // Selects child 0 now, but does not start it, because no holder is available yet.
        advance();
    }

    /**
     * With an empty list, size() - 1 is -1, which equals the starting index, so the first call
     * marks the whole sequence done at once.
     */
    public final void advance() {
        // Check indexes.
        boolean first = currentIndex == -1;
        boolean last = currentIndex == (actions.size() - 1);

        // Go on and advance.
        if (last) {
            // The index is not moved here, so it still points at the final child that just
            // finished.
            setState(Integer.MAX_VALUE);
        } else {
            currentIndex++;
            BaseAction action = actions.get(currentIndex);
            // Inside the callback, the action parameter hides the outer local of the same name.
            // Both refer to the child that changed state.
            action.addCallback(new ActionCallback() {
                @Override
                public void onActionStateChanged(@NonNull Action action, int state) {
                    if (state == Integer.MAX_VALUE) {
                        // The callback is removed before advancing, so a child that reports done
                        // again cannot move the sequence forward a second time.
                        action.removeCallback(this);
                        advance();
                    }
                }
            });
            // The first child is started by onStart. Each later child starts here with the holder
            // the sequence already has, as soon as the child before it completes.
            if (!first) action.onStart(getHolder());
        }
    }

    @Override
    public void onAbort(@NonNull ActionHolder holder) {
        super.onAbort(holder);
        if (currentIndex >= 0) {
            BaseAction action = actions.get(currentIndex);
            // Only the running child is aborted. Children that have not started yet are never
            // told.
            action.onAbort(holder);
        }
    }

    @Override
    public void onCaptureCompleted(@NonNull ActionHolder holder,
                                   @NonNull CaptureRequest request,
                                   @NonNull TotalCaptureResult result) {
        super.onCaptureCompleted(holder, request, result);
        if (currentIndex >= 0) {
            BaseAction action = actions.get(currentIndex);
            action.onCaptureCompleted(holder, request, result);
        }
    }

    @Override
    public void onCaptureProgressed(@NonNull ActionHolder holder,
                                    @NonNull CaptureRequest request,
                                    @NonNull CaptureResult result) {
        super.onCaptureProgressed(holder, request, result);
        if (currentIndex >= 0) {
            BaseAction action = actions.get(currentIndex);
            action.onCaptureProgressed(holder, request, result);
        }
    }

    @Override
    public void onCaptureStarted(@NonNull ActionHolder holder,
                                 @NonNull CaptureRequest request) {
        super.onCaptureStarted(holder, request);
        if (currentIndex >= 0) {
            BaseAction action = actions.get(currentIndex);
            action.onCaptureStarted(holder, request);
        }
    }

    @Override
    public void onStart(@NonNull ActionHolder holder) {
        super.onStart(holder);
        if (currentIndex >= 0) {
            // Starts the child the constructor selected, which is index 0 for a non-empty list.
            actions.get(currentIndex).onStart(holder);
        }
    }
}
