/*
 * Lets the user pick a rating from one to five stars. initStars inflates the layout, stores the
 * five ImageViews in order, tags each with its index, attaches the shared clickListener and shows
 * every star unrated. A click runs handleStarClick, which fills the stars up to the tapped one,
 * clears the rest and passes the 1-based rating to the listener. The chosen rating is kept in no
 * field; only the star images show it.
 */
package com.galvoria.client.ui.Views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.galvoria.client.R;

public class FiveStarsSelectView extends LinearLayout {


    public interface FiveStarsSelectViewListener {
        void onStarClick(int rate);
    }

    public FiveStarsSelectViewListener listener;
    /**
     * Assigned in each constructor before initStars, because initStars attaches this same instance
     * to all five stars.
     */
    public final View.OnClickListener clickListener;

    /**
     * Slot i holds the star whose tag is i; handleStarClick depends on that match.
     */
    public final ImageView[] starViews = new ImageView[5];


    public FiveStarsSelectView(Context context) {
        super(context);
        clickListener = v -> handleStarClick(this, v);
        initStars();
    }

    public FiveStarsSelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        clickListener = v -> handleStarClick(this, v);
        initStars();
    }

    public FiveStarsSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clickListener = v -> handleStarClick(this, v);
        initStars();
    }

    public FiveStarsSelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        clickListener = v -> handleStarClick(this, v);
        initStars();
    }


    public final void initStars() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_five_stars, this, true);

        starViews[0] = (ImageView) findViewById(R.id.img_rate1);
        starViews[1] = (ImageView) findViewById(R.id.img_rate2);
        starViews[2] = (ImageView) findViewById(R.id.img_rate3);
        starViews[3] = (ImageView) findViewById(R.id.img_rate4);
        starViews[4] = (ImageView) findViewById(R.id.img_rate5);

        // each star's tag holds its zero-based index
        starViews[0].setTag(0);
        starViews[1].setTag(1);
        starViews[2].setTag(2);
        starViews[3].setTag(3);
        starViews[4].setTag(4);

        starViews[0].setOnClickListener(clickListener);
        starViews[1].setOnClickListener(clickListener);
        starViews[2].setOnClickListener(clickListener);
        starViews[3].setOnClickListener(clickListener);
        starViews[4].setOnClickListener(clickListener);


        starViews[0].setImageResource(R.drawable.ic_star_not_rate_48dp);
        starViews[1].setImageResource(R.drawable.ic_star_not_rate_48dp);
        starViews[2].setImageResource(R.drawable.ic_star_not_rate_48dp);
        starViews[3].setImageResource(R.drawable.ic_star_not_rate_48dp);
        starViews[4].setImageResource(R.drawable.ic_star_not_rate_48dp);


    }


    public void setFiveStarsSelectViewListener(FiveStarsSelectViewListener l) {
        listener = l;
    }


    public static void handleStarClick(FiveStarsSelectView that, View v) {
        // The tag must be the Integer set in initStars, since the cast unboxes it; it gives the
        // zero-based position of the tapped star.
        int index = ((int) v.getTag());
        Resources res = that.getContext().getResources();
        for (int i = 0; i < 5; i++) {
            // Fills every star at or before the tapped one: tapping the third star (tag 2) fills
            // slots 0, 1 and 2 and clears 3 and 4.
            if (i <= index) {
                that.starViews[i].setImageDrawable(VectorDrawableCompat.create(res, R.drawable.ic_star_rate_48dp, null));
            } else {
                that.starViews[i].setImageDrawable(VectorDrawableCompat.create(res, R.drawable.ic_star_not_rate_48dp, null));
            }
        }
        if (null != that.listener) {
            // Adds one to give a rating from 1 to 5, so the third star reports 3. Without a
            // listener the stars still update.
            that.listener.onStarClick(index + 1);
        }
    }

}
