/*
 * Rating prompt that lets the user pick stars and then submit, postpone or decline. Star clicks
 * update starRate and enable the submit button once a nonzero rating arrives. One shared click
 * listener tells the three buttons apart by id and forwards each click to RateAppViewListener.
 * That listener is used without a null check, so it must be set before any button is clicked.
 */
package com.galvoria.client.ui.Views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;

public class RateAppView extends LinearLayout {

    public interface RateAppViewListener {

        void onAppRated(int stars);

        void onLaterClicked();

        void onNoThanksClicked();
    }

    public RateAppViewListener listener;
    public View submitButton;
    /**
     * Zero until a star is clicked.
     */
    public int starRate = 0;
    /**
     * Field initializers run before the constructor bodies, so this listener already exists when
     * initViews registers it.
     */
    public FiveStarsSelectView.FiveStarsSelectViewListener starsListener = new FiveStarsSelectView.FiveStarsSelectViewListener() {
        @Override
        public void onStarClick(int pos) {
            starRate = pos;
            // Enables submit at most once and never disables it. A later click that reports zero
            // still updates starRate.
            if (pos != 0 && !submitButton.isEnabled()) {
                submitButton.setEnabled(true);
            }
        }
    };
    public OnClickListener buttonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Switching on resource ids requires them to be compile-time constants in the case
            // labels.
            switch (v.getId()) {
                case R.id.btn_rate_submit:
                    listener.onAppRated(starRate);
                    break;
                case R.id.btn_rate_later:
                    listener.onLaterClicked();
                    break;
                case R.id.btn_rate_no_thanks:
                    listener.onNoThanksClicked();
                    break;
                default:
                    break;
            }
        }
    };

    public RateAppView(Context context) {
        super(context);
        initViews();
    }

    public RateAppView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RateAppView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public RateAppView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_rate_app, this, true);
        final FiveStarsSelectView fiveStarsSelectView = (FiveStarsSelectView) findViewById(R.id.view_five_stars);
        fiveStarsSelectView.setFiveStarsSelectViewListener(starsListener);

        final TextView rateTitle = findViewById(R.id.rate_title);
        // Fills the application_name placeholder in the rate message with the app name string.
        rateTitle.setText(BringgResources.INSTANCE.getStringFormat(R.string.rate_app_message)
                .with("application_name", BringgResources.INSTANCE
                        .getString(R.string.app_name)).format());
        rateTitle.setTextColor(Color.BLACK);

        // Kept in a field so the star listener can enable it later.
        submitButton = findViewById(R.id.btn_rate_submit);
        submitButton.setOnClickListener(buttonClickListener);
        findViewById(R.id.btn_rate_later).setOnClickListener(buttonClickListener);
        findViewById(R.id.btn_rate_no_thanks).setOnClickListener(buttonClickListener);
    }

// ----------------- Public methods ---------------------------------------

    public int getStarRate() {
        // The last star position reported, or 0 if no star has been clicked.
        return starRate;
    }

    public void setRateAppViewListener(@NonNull RateAppViewListener listener) {
        this.listener = listener;
    }
}
