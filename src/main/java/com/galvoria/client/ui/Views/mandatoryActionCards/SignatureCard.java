/*
 * Implements the signature card. generateCard runs the base onCreateView, stores the signature
 * listener and wires the done, title and header click handlers. setTaskActionItem then builds the
 * drawing view, choosing the touch-point-detecting variant when the item enables it, and registers
 * this card for that view's callbacks. Those start and clear callbacks show or hide the done
 * button and the share checkbox together. tryFinishAction proceeds through the listener's on-shift
 * check only once a signature exists.
 */
package com.galvoria.client.ui.Views.mandatoryActionCards;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.ui.Views.mandatoryActionCards.interfaces.CardsInteractionListener;
import com.galvoria.client.ui.Views.mandatoryActionCards.interfaces.SignatureCardInteractionListener;
import com.galvoria.client.ui.actions.views.DrawingViewListener;
import com.galvoria.client.ui.actions.views.SignatureView;
import com.galvoria.client.ui.actions.views.SignatureViewWithTouchPointsDetection;
import com.galvoria.client.ui.activities.ShiftRunnable;

import evlaria.models.configuration.TaskActionItem;
import evlaria.util.TaskActionHelper;

import app.ui.listeners.NavigationBackClickListener;
import app.ui.listeners.GalleryAndPreferenceClickListener;

import app.ui.handlers.SignatureTouchListener;
import app.ui.handlers.SignatureCardHandler;

public class SignatureCard extends BaseCardView implements DrawingViewListener{

    public static final int SCROLL_TO_TOP_AFTER_SIGNATURE_UP_EVENT_DELAY_MILLIS = 1500;

    public SignatureView signatureView;
    public TextView doneView;
    public boolean scrollPending;
    public SignatureCardInteractionListener interactionListener;
    /**
     * Built around this card; its queued messages with code 1 are removed when the drawing is
     * cleared and when the card is detached.
     */
    public final SignatureCardHandler handler = new SignatureCardHandler(this);

    public SignatureCard(@NonNull Context context) {
        super(context);
        initLayout();
    }

    public SignatureCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public SignatureCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public SignatureCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }

    @Override
    public int getContentLayoutResId() {
        return R.layout.card_signature;
    }

    /**
     * Must run before setTaskActionItem, which reads interactionListener for the task id. It
     * returns this card as a BaseCardView so the caller can add it directly.
     */
    public BaseCardView generateCard(@NonNull SignatureCardInteractionListener interactionListener,
                                     @NonNull CardsInteractionListener cardListener) {

        onCreateView(cardListener);
        this.interactionListener = interactionListener;

        CardView cardView = findViewById(R.id.cardSignature);
        cardView.setVisibility(VISIBLE);

        TextView tvCardTitle = findViewById(R.id.tvCardTitle);
        tvCardTitle.setText(BringgResources.INSTANCE.getString(R.string.card_signature_title));

        doneView = findViewById(R.id.tvDone);
        doneView.setOnClickListener(new NavigationBackClickListener(this));

        titleView.setOnClickListener(new GalleryAndPreferenceClickListener(this));

        return this;
    }

    public boolean isViewAttachedToWindow() {
        return ViewCompat.isAttachedToWindow(this);
    }

    @Override
    public void tryFinishAction() {
            // Nothing happens before setTaskActionItem has created the drawing view, or while that
            // view reports no signature.
            if(signatureView != null) {
                if(signatureView.hasSignature()) {
                    cardsInteractionListener.doWhenOnShift(new ShiftRunnable(this));
                }
            }
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending messages are dropped here so that queued work does not reach the card after it
        // leaves the window.
        handler.removeMessages(1);
    }

    @Override
    public void onDrawingStarted() {
        // The first stroke makes the done button visible and clickable, and shows the share
        // checkbox if the item's option allows it.
        doneView.setVisibility(VISIBLE);
        doneView.setClickable(true);
        showShareWithCustomerView();
    }

    @Override
    public void onDrawingCleared() {
        // Reverses onDrawingStarted and also drops any queued messages with code 1.
        handler.removeMessages(1);
        doneView.setVisibility(GONE);
        doneView.setClickable(false);
        hideShareWithCustomerView();
    }

    @Override
    public void setTaskActionItem(@NonNull TaskActionItem taskActionItem) {
        super.setTaskActionItem(taskActionItem);

        // Touch-point capture is chosen per item, so each setTaskActionItem call builds a fresh
        // drawing view of the matching kind.
        if(taskActionItem.isTakeTouchPointsEnabled()) {
            signatureView = new SignatureViewWithTouchPointsDetection(getContext());
        } else {
            signatureView = new SignatureView(getContext());
        }

        ((FrameLayout) findViewById(R.id.fl_drawingView)).addView(signatureView);
        // Registers this card to receive onDrawingStarted and onDrawingCleared.
        signatureView.setOnSignatureStateChangedListener(this);
        signatureView.setOnTouchListener(new SignatureTouchListener(this));
        if(signatureView != null) {
            // Combines the disclaimer taken from the item with the task id from
            // interactionListener, so generateCard must have set that listener first.
            signatureView.setDisclaimer(TaskActionHelper.INSTANCE.getSignatureDisclaimer(taskActionItem), interactionListener.getTaskId());
        }
    }
}
