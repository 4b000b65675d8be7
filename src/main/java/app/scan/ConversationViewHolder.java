/*
 * Restyles a chat conversation row after the base DialogViewHolder binding. Unread conversations
 * get accent-colored dates, darker last-message text and a medium font for name and date. Read
 * ones get grey tones and the regular font.
 */
package app.scan;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.galvoria.client.R;
import com.galvoria.client.chat.models.ChatConversationWrapper;
import com.galvoria.client.util.ui.ColorUtils;
import com.galvoria.client.util.ui.custom_views.FontUtil;
import com.stfalcon.chatkit.dialogs.DialogsListAdapter;

import java.util.Date;

public class ConversationViewHolder extends DialogsListAdapter.DialogViewHolder<ChatConversationWrapper> {
    public ConversationViewHolder(View itemView) {
        super(itemView);

    }

    @Override
    public void onBind(ChatConversationWrapper dialog) {
        super.onBind(dialog);

        Context context = tvDate.getContext();
        // Any non-zero count, negative included, is treated as unread.
        boolean hasUnread = dialog.getUnreadCount() != 0;
        int dateTextColor = hasUnread ? R.color.chat_accent_color : R.color.dark_grey_transparent;
        int lastMessageTextColor = hasUnread ? R.color.darkest_gray : R.color.natural_gray;
        Typeface regularFont = hasUnread ?
                FontUtil.INSTANCE.getMediumFontFamily(context) :
                FontUtil.INSTANCE.getRegularFontFamily(context);

        tvName.setTypeface(regularFont);
        tvDate.setTypeface(regularFont);
        tvDate.setTextColor(ColorUtils.getColor(context, dateTextColor));

        String text;
        if (dialog.getLastMessage() != null) {
            Date date = dialog.getLastMessage().getCreatedAt();
            String dateString = null;
            // The adapter's formatter is optional and may also return null; either way the date
            // falls back to getDateString.
            if (datesFormatter != null) {
                dateString = datesFormatter.format(date);
            }
            if (dateString == null) {
                dateString = getDateString(date);
            }
            text = dateString;
        } else {
            // A conversation with no last message shows no date.
            text = null;
        }
        tvDate.setText(text);

        tvLastMessage.setTextColor(ColorUtils.getColor(context, lastMessageTextColor));
        // The last-message text changes only in color with the unread state, and the bubble keeps
        // the regular font in both states.
        tvLastMessage.setTypeface(FontUtil.INSTANCE.getRegularFontFamily(context));
        tvBubble.setTypeface(FontUtil.INSTANCE.getRegularFontFamily(context));
    }
}
