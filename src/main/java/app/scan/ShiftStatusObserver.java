/*
 * Shows or hides a chat messages fragment's input and top banner as the on-shift flag changes. On
 * shift the input shows and the banner hides; off shift the input hides and the banner shows a
 * start-shift prompt in its notification color.
 */
package app.scan;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.Observer;

import com.galvoria.client.R;
import com.galvoria.client.chat.fragment.ChatMessagesFragment;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.util.ui.ColorUtils;

import java.util.Objects;

public final class ShiftStatusObserver implements Observer {
    public final ChatMessagesFragment fragment;

    public ShiftStatusObserver(ChatMessagesFragment chatMessagesFragment) {
        this.fragment = chatMessagesFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        Boolean onShift = (Boolean) value;
        Objects.requireNonNull(fragment);
        // A null value throws NullPointerException on unboxing here.
        if (onShift.booleanValue()) {
            fragment.messageInput.setVisibility(View.VISIBLE);
        } else {
            fragment.messageInput.setVisibility(View.GONE);
        }
        if (onShift.booleanValue()) {
            fragment.topNotificationText.setVisibility(View.GONE);
            return;
        }
        Context context = fragment.getContext();
        // Without a context the banner is left as it was, even though the input is already hidden.
        if (context != null) {
            String message = BringgResources.INSTANCE.getString(R.string.chat_start_shift_notification);
            int color = ColorUtils.getColor(context, R.color.chat_notification_start_shift_color);
            fragment.topNotificationText.setText(message);
            fragment.topNotificationText.setBackgroundColor(color);
            fragment.topNotificationText.setVisibility(View.VISIBLE);
        }
    }
}
