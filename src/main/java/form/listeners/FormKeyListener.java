/*
 * Key listener that swallows the back key while the fragment reports that it is processing; all
 * other keys fall through.
 */
package form.listeners;

import android.view.KeyEvent;
import android.view.View;

import com.galvoria.client.ui.form.FormFragment;

import org.jetbrains.annotations.Nullable;

public final class FormKeyListener implements View.OnKeyListener {

    public FormKeyListener(FormFragment fragment) {
        this.fragment = fragment;
    }

    public final FormFragment fragment;

    @Override
    public final boolean onKey(@Nullable View v, int keyCode, @Nullable KeyEvent event) {
        // Consume the back key while the form is processing
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the event. Because the key action isn't checked, this
            // applies to both the down and the up event.
            return this.fragment.getProcessing();
        }
        return false;
    }
}
