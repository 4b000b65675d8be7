/*
 * Lists announcement messages in an ArrayAdapter backed by an AdminMessageRepository. getView
 * recycles rows through a tag-stored holder, fills in the message text and time, hooks the close
 * button, and marks the shown message read in the repository. setMessages replaces the whole list
 * with a single change notification, while removeMessage only deletes from the repository.
 */
package com.galvoria.client.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.scan.MultiActionClickListener;

import com.galvoria.client.R;

import evlaria.content.announcements.AdminMessageRepository;
import evlaria.content.announcements.Message;

import java.util.Collection;
import java.util.LinkedList;

public class AdminMessageAdapter extends ArrayAdapter<Message>
{
    public final static int DEFAULT_TYPE = 0;

    /// Model
    public final @NonNull AdminMessageRepository repository;

    public AdminMessageAdapter(@NonNull Context context, @NonNull AdminMessageRepository repository)
    {
        // Starts with an empty LinkedList; the rows arrive later through setMessages.
        super(context, R.layout.view_announcement, new LinkedList<Message>());
        this.repository = repository;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent)
    {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final AnnouncementViewHolder holder;
        // A new row is inflated only when there is no view to reuse, and its holder is cached in
        // the view tag so later binds skip findViewById.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.view_announcement, parent, false);
            holder = new AnnouncementViewHolder();
            holder.messageView = convertView.findViewById(R.id.popup_info_view);
            holder.timeView = convertView.findViewById(R.id.popup_time_view);
            holder.closeButton = convertView.findViewById(R.id.popup_close_button);
            convertView.setTag(holder);
        }
        else
        {
            holder = (AnnouncementViewHolder) convertView.getTag();
        }

        final Message message = getItem(position);
        holder.messageView.setText(message.getMessage());
        holder.timeView.setText(message.getTime());
        // The listener receives both this adapter and the bound message, so the handler knows
        // which message the close tap belongs to.
        holder.closeButton.setOnClickListener(new MultiActionClickListener(this, message));

        // Each time a row is built for a message, that message is marked read, so scrolling it
        // into view counts as reading it.
        repository.markRead(message.getId());

        return convertView;
    }

    public void setMessages(@NonNull Collection<Message> messages)
    {
        //keeps clear() and addAll() from notifying on their own; one notification follows below
        setNotifyOnChange(false);

        clear();
        addAll(messages);
        notifyDataSetChanged();
    }

    /**
     * Only the repository is changed here; the adapter's own list and the rows on screen are left
     * as they are.
     */
    public void removeMessage(@NonNull Message message)
    {
        repository.delete(message.getId());
    }

    public static class AnnouncementViewHolder
    {
        public TextView    messageView;
        public TextView    timeView;
        public ImageButton closeButton;
    }
}
