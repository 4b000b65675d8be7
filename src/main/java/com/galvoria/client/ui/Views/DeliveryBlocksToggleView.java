/*
 * Shows a three-segment toggle that picks which delivery blocks to display: all, available or
 * accepted. initViews inflates the layout, styles the three TextViews, makes this view their click
 * handler and starts in ALL. A click maps the view's id to a ShowState and goes through setState,
 * which stores the state, lets refreshButtons repaint every segment, then fires the matching
 * listener method. refreshButtons reads the state field, so it has to be set before any repaint.
 */
package com.galvoria.client.ui.Views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galvoria.client.R;
import com.galvoria.client.controllers.ColorManager;
import com.galvoria.client.util.ext.ViewExtensions;

public class DeliveryBlocksToggleView extends LinearLayout implements View.OnClickListener {


    /**
     * The segment currently shown as selected; refreshButtons and setState switch over these three
     * values.
     */
    public enum ShowState {
        ALL, AVAILABLE, ACCEPTED
    }


    public TextView allButton;
    public TextView availableButton;
    public TextView acceptedButton;

    public ShowState state;
    /**
     * May stay null; setState then updates the visuals without reporting anything.
     */
    public StateChangedListener listener;


    public DeliveryBlocksToggleView(Context context) {
        super(context);
        initViews();
    }

    public DeliveryBlocksToggleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DeliveryBlocksToggleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public DeliveryBlocksToggleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Runs from every constructor, so each one ends with the same styled, clickable buttons in the
     * ALL state.
     */
    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_toggle_delivery_blocks, this, true);
        allButton = findViewById(R.id.tv_block_all);
        acceptedButton = findViewById(R.id.tv_block_accepted);
        availableButton = findViewById(R.id.tv_block_available);


        // The {-state_activated} row matches any view that is not activated, and a ColorStateList
        // uses the first row that matches, so the first colour in each array applies to unselected
        // segments and the second to the selected one.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_activated},
                new int[]{android.R.attr.state_activated},
        };

        // Both rows use the theme colour, so the background tint is the same whether or not a
        // segment is selected.
        int[] backgroundColor = new int[]{
                ColorManager.INSTANCE.getThemeColor(),
                ColorManager.INSTANCE.getThemeColor()
        };

        // Unselected text uses the theme colour and selected text turns white.
        int[] textColor = new int[]{
                ColorManager.INSTANCE.getThemeColor(),
                Color.WHITE
        };


        ColorStateList backgroundColorState = new ColorStateList(states, backgroundColor);
        ColorStateList textColorState = new ColorStateList(states, textColor);

        allButton.setBackgroundTintList(backgroundColorState);

        allButton.setTextColor(textColorState);
        allButton.setOnClickListener(this);

        acceptedButton.setBackgroundTintList(backgroundColorState);

        acceptedButton.setTextColor(textColorState);

        acceptedButton.setOnClickListener(this);

        availableButton.setBackgroundTintList(backgroundColorState);

        availableButton.setTextColor(textColorState);
        availableButton.setOnClickListener(this);

        // Must be assigned before refreshButtons, since a switch on a null enum throws
        // NullPointerException.
        state = ShowState.ALL;
        refreshButtons();
    }


    /**
     * Choosing the current state again returns early, with no repaint and no listener call. Calls
     * from code notify the listener just as clicks do.
     */
    public final void setState(ShowState s) {
        if (state == s) {
            return;
        }

        state = s;
        refreshButtons();

        // Runs after refreshButtons, so the listener already sees the new state and the repainted
        // buttons.
        if (null != listener) {
            switch (state) {
                case ALL:
                    listener.onDisplayAllDeliveryBlocksClicked();
                    break;
                case ACCEPTED:
                    listener.onDisplayAcceptedDeliveryBlocksClicked();
                    break;
                case AVAILABLE:
                    listener.onDisplayAvailableDeliveryBlocksClicked();
                    break;
            }
        }
    }


    /**
     * Activates exactly one segment, which drives its text colour through textColorState, and
     * swaps each background to its on or off shape: all uses the left drawable, available the
     * middle and accepted the right. For example, in ACCEPTED only acceptedButton is activated and
     * gets the right "on" drawable, while the other two get their "off" ones.
     */
    public final void refreshButtons() {
        switch (state) {
            case ALL:

                allButton.setActivated(true);
                acceptedButton.setActivated(false);
                availableButton.setActivated(false);


                ViewExtensions.setBackgroundRes(allButton, R.drawable.drw_left_toggle_delivery_block_on);
                ViewExtensions.setBackgroundRes(acceptedButton, R.drawable.drw_right_toggle_delivery_block_off);
                ViewExtensions.setBackgroundRes(availableButton, R.drawable.drw_middle_toggle_delivery_block_off);

                break;
            case ACCEPTED:

                allButton.setActivated(false);
                acceptedButton.setActivated(true);
                availableButton.setActivated(false);

                ViewExtensions.setBackgroundRes(allButton, R.drawable.drw_left_toggle_delivery_block_off);
                ViewExtensions.setBackgroundRes(acceptedButton, R.drawable.drw_right_toggle_delivery_block_on);
                ViewExtensions.setBackgroundRes(availableButton, R.drawable.drw_middle_toggle_delivery_block_off);

                break;
            case AVAILABLE:


                allButton.setActivated(false);
                acceptedButton.setActivated(false);
                availableButton.setActivated(true);

                ViewExtensions.setBackgroundRes(allButton, R.drawable.drw_left_toggle_delivery_block_off);
                ViewExtensions.setBackgroundRes(acceptedButton, R.drawable.drw_right_toggle_delivery_block_off);
                ViewExtensions.setBackgroundRes(availableButton, R.drawable.drw_middle_toggle_delivery_block_on);

                break;
        }
    }

    @Override
    public void onClick(View view) {
        // When this view is disabled, clicks on the segments are ignored and the state stays
        // unchanged.
        if (isEnabled()) {
            switch (view.getId()) {
                case R.id.tv_block_accepted:
                    this.setState(ShowState.ACCEPTED);
                    break;
                case R.id.tv_block_all:
                    this.setState(ShowState.ALL);
                    break;
                case R.id.tv_block_available:
                    this.setState(ShowState.AVAILABLE);
                    break;
            }
        }
    }

    public void setStateChangedListener(StateChangedListener listener) {
        this.listener = listener;
    }

    /**
     * One of these methods fires for each actual state change, the one matching the new state.
     */
    public interface StateChangedListener {

        void onDisplayAllDeliveryBlocksClicked();

        void onDisplayAcceptedDeliveryBlocksClicked();

        void onDisplayAvailableDeliveryBlocksClicked();
    }

}
