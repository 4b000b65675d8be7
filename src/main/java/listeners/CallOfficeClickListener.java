/*
 * Click listener that holds a phone number; a click dials it through PhoneUtil with the clicked
 * view's context and tags the action as call_office for ActionMonitor.
 */
package listeners;

import android.view.View;

import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.util.PhoneUtil;

/**
 * Calls the office number shown on the free-task screen.
 */
public final class CallOfficeClickListener implements View.OnClickListener {
    public final String phone;

    public CallOfficeClickListener(String phone) {
        this.phone = phone;
    }

    @Override
    public final void onClick(View v) {
        PhoneUtil.makeACall(v.getContext(), phone, ActionMonitor.UserAction.call_office);
    }
}
