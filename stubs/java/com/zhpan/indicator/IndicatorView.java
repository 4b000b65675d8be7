// Stand-in for zhpan's IndicatorView (viewpagerindicator, not served on Maven Central).
package com.zhpan.indicator;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Draws one slider per page of a ViewPager in a row; the current page's slider has the checked
 * width and colour. Style 0 draws round-ended sliders (dots when both widths are equal), other
 * styles square ones. The checked slider moves when a page is selected; in slide modes other than
 * 0 it also follows the swipe.
 */
public class IndicatorView extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private int normalColor, checkedColor;
    private float normalWidth, checkedWidth, gap;
    private int slideMode, indicatorStyle;
    private ViewPager viewPager;
    private int pageCount, currentPage;
    private float pageOffset;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderColor(int normalColor, int checkedColor) {
        this.normalColor = normalColor;
        this.checkedColor = checkedColor;
        invalidate();
    }

    public void setSliderWidth(float normalWidth, float checkedWidth) {
        this.normalWidth = normalWidth;
        this.checkedWidth = checkedWidth;
        requestLayout();
    }

    public void setSliderGap(float gap) {
        this.gap = gap;
        requestLayout();
    }

    public void setSlideMode(int slideMode) {
        this.slideMode = slideMode;
    }

    public void setIndicatorStyle(int indicatorStyle) {
        this.indicatorStyle = indicatorStyle;
        invalidate();
    }

    /** Takes the page count and current page from the pager and follows its page changes. */
    public void setupWithViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        PagerAdapter adapter = viewPager.getAdapter();
        pageCount = adapter == null ? 0 : adapter.getCount();
        currentPage = viewPager.getCurrentItem();
        pageOffset = 0;
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (slideMode != 0) {
            currentPage = position;
            pageOffset = positionOffset;
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        pageOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE && viewPager != null) {
            currentPage = viewPager.getCurrentItem();
            pageOffset = 0;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = pageCount == 0 ? 0 : (pageCount - 1) * (normalWidth + gap) + checkedWidth;
        setMeasuredDimension(resolveSize(Math.round(width) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(Math.round(sliderHeight()) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    private float sliderHeight() {
        return Math.min(normalWidth, checkedWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = sliderHeight();
        float radius = indicatorStyle == 0 ? height / 2 : 0;
        float top = getPaddingTop();
        float left = getPaddingLeft();
        for (int page = 0; page < pageCount; page++) {
            // How much of the checked state this slider has: 1 for the current page, shared with
            // the next page while swiping.
            float checked = page == currentPage ? 1 - pageOffset : page == currentPage + 1 ? pageOffset : 0;
            float width = normalWidth + (checkedWidth - normalWidth) * checked;
            paint.setColor((Integer) argbEvaluator.evaluate(checked, normalColor, checkedColor));
            canvas.drawRoundRect(left, top, left + width, top + height, radius, radius, paint);
            left += width + gap;
        }
    }
}
