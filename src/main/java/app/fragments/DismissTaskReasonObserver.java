/*
 * Reacts to a new free-text explanation for dismissing a task. A value that passes the non-empty
 * check is stored on the fragment. The task is then cancelled with the reason at the fragment's
 * selected index and that explanation.
 */
package app.fragments;

import androidx.lifecycle.Observer;

import com.galvoria.client.ui.fragments.DismissTaskFragment;

import evlaria.util.ext.StringExtensions;

public final class DismissTaskReasonObserver<T> implements Observer {
    public final DismissTaskFragment fragment;
    public DismissTaskReasonObserver(DismissTaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object value) {
        {
            String reason = (String)value;
            // Text that fails nonEmpty is ignored, so no cancel happens without an explanation.
            if (StringExtensions.nonEmpty(reason)) {
                this.fragment.explanation = reason;
                // selectedReasonIndex must be a valid index into getReasons(). The explanation is
                // read back from the field set just above.
                this.fragment.getViewModel().cancelTask((String)this.fragment.getViewModel().getReasons().get(this.fragment.selectedReasonIndex), this.fragment.explanation);
            }

        }
    }
}
