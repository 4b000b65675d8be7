/*
 * Shows the mandatory task actions as cards in a RecyclerView, building a signature or
 * take-picture card by action type and handing each card its TaskActionItem. setItems merges a new
 * list into the current one by equality and picks either a range-insert or a full refresh
 * notification. removeItem and setItems replace the items list with a new list instead of editing
 * it in place. Recycled cards are closed, and open/close reach the card only when the row view is
 * a BaseCardView.
 */
package com.galvoria.client.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galvoria.client.R;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.Views.mandatoryActionCards.BaseCardView;
import com.galvoria.client.ui.Views.mandatoryActionCards.SignatureCard;
import com.galvoria.client.ui.Views.mandatoryActionCards.TakePictureCard;
import com.galvoria.client.ui.Views.mandatoryActionCards.interfaces.CardsInteractionListener;
import com.galvoria.client.ui.Views.mandatoryActionCards.interfaces.SignatureCardInteractionListener;
import com.galvoria.client.ui.Views.mandatoryActionCards.interfaces.TakePictureInteractionListener;

import evlaria.models.configuration.TaskAction;
import evlaria.models.configuration.TaskActionItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CardListAdapter extends RecyclerView.Adapter<CardListAdapter.ViewHolder>
{
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Nullable because a card layout may not contain tvCardTitle; onBindViewHolder logs that
         * case.
         */
        @Nullable
        public TextView titleView;

        public ViewHolder(View itemView)
        {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvCardTitle);
        }

        /**
         * open and close are ignored unless the item view is a BaseCardView.
         */
        public void open()
        {
            if (itemView instanceof BaseCardView)
            {
                ((BaseCardView) itemView).open();
            }
        }

        public void close()
        {
            if (itemView instanceof BaseCardView)
            {
                ((BaseCardView) itemView).close();
            }
        }
    }

    /**
     * getItemViewType returns these codes, and onCreateViewHolder switches on them to choose the
     * card.
     */
    private static final int BASE_CARD     = -1;
    private static final int SIGNATURE     = 1;
    private static final int TAKE_PICTURE = 2;

    public final Context                        context;
    public final CardsInteractionListener       cardsListener;
    public final SignatureCardInteractionListener signatureListener;
    public final TakePictureInteractionListener takePictureListener;

    @SuppressLint("UseSparseArrays")
    public List<TaskActionItem> items = new LinkedList<>();

    public CardListAdapter(@NonNull Context context,
                           @NonNull CardsInteractionListener cardsListener,
                           @NonNull SignatureCardInteractionListener signatureListener,
                           @NonNull TakePictureInteractionListener takePictureListener)
    {
        this.context = context;
        this.cardsListener = cardsListener;
        this.signatureListener = signatureListener;
        this.takePictureListener = takePictureListener;
    }

    public void setItems(@NonNull List<TaskActionItem> actionItems)
    {
        // Existing items keep their place and order, and new ones are appended in the caller's
        // order. So with current [A,B], the list [B,A] changes nothing and sends no notification.
        List<TaskActionItem> neoItems = new ArrayList<>(this.items);

        // Index of the first appended item, or -1 when nothing new arrived.
        int insertedPos = -1;
        for (TaskActionItem newItem : actionItems)
        {
            if (!neoItems.contains(newItem))
            {
                if (insertedPos < 0)
                {
                    insertedPos = neoItems.size();
                }

                neoItems.add(newItem);
            }
        }

        // Items that are not in actionItems are dropped, including old ones kept by the copy
        // above.
        List<TaskActionItem> removedItems = new LinkedList<>();
        for (TaskActionItem taskActionItem : neoItems)
        {
            if (!actionItems.contains(taskActionItem))
            {
                removedItems.add(taskActionItem);
            }
        }

        neoItems.removeAll(removedItems);

        this.items = neoItems;
        // Any removal triggers a full refresh. With only additions, a single range insert is sent:
        // [A,B] merged with [A,B,C,D] gives notifyItemRangeInserted(2, 2). For [B,C] the list
        // becomes [B,C], with A dropped, and a full refresh.
        if (!removedItems.isEmpty())
        {
            notifyDataSetChanged();
        }
        else if (insertedPos > -1)
        {
            notifyItemRangeInserted(insertedPos, neoItems.size() - insertedPos);
        }
    }

    public void removeItem(@NonNull TaskActionItem itemToRemove)
    {
        List<TaskActionItem> itemsCopy = new ArrayList<>(items);

        // Items are matched with equals. An item not in the list leaves everything unchanged and
        // sends no notification.
        final int index = itemsCopy.indexOf(itemToRemove);
        if (index < 0)
        {
            return;
        }

        itemsCopy.remove(index);

        items = itemsCopy;
        notifyItemRemoved(index);
    }

    /**
     * Linear search by equals that returns -1 when nothing matches. itemToFind must not be null.
     */
    public int getItemPosition(TaskActionItem itemToFind)
    {
        for (int i = 0; i < items.size(); i++)
        {
            if (itemToFind.equals(items.get(i)))
            {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getItemViewType(int position)
    {
        TaskActionItem item = items.get(position);
        // A null entry falls back to the base card type.
        if (item == null)
        {
            return BASE_CARD;
        }

        TaskAction taskAction = item.getTaskAction();
        if (TaskAction.TAKE_SIGNATURE.equals(taskAction))
        {
            return SIGNATURE;
        }
        else if (TaskAction.TAKE_PICTURE.equals(taskAction))
        {
            return TAKE_PICTURE;
        }

        return BASE_CARD;
    }

    @NonNull
    @Override
    public CardListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        BaseCardView view = null;
        // Only the signature and take-picture types build a card here, each wired to the card
        // listener and its type's own listener.
        switch (viewType)
        {
            case SIGNATURE:
                view = new SignatureCard(context).generateCard(signatureListener, cardsListener);
                break;

            case TAKE_PICTURE:
                view = new TakePictureCard(context, takePictureListener).generateCard(cardsListener);
                break;

            case BASE_CARD:
                break;

            default:
                break;
        }

        return view != null ? new CardListAdapter.ViewHolder(view) : null;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        TaskActionItem item = items.get(position);

        // An empty title leaves whatever text the recycled view already held.
        if (holder.titleView != null && !TextUtils.isEmpty(item.getTitle()))
        {
            holder.titleView.setText(item.getTitle());
        }
        else if (holder.titleView == null)
        {
            Log.e("CardListAdapter", "TextView with id tvCardTitle not found in ViewHolder.itemView");
        }

        // The card receives its item here; a row view of any other class is reported through
        // ActionMonitor instead.
        if (holder.itemView instanceof BaseCardView)
        {
            ((BaseCardView) holder.itemView).setTaskActionItem(item);
        }
        else
        {
            ActionMonitor.getInstance().onError("CardListAdapter", "view must be an instance of BaseCardView");
        }
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder)
    {
        super.onViewRecycled(holder);
        // Closing on recycle lets a reused card start closed when it is bound to another item.
        holder.close();
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }
}
