/*
 * An edit text with two looks, one while empty and one while it holds text. A TextWatcher swaps
 * text size and padding on every change and reports the new text at once; it also debounces a
 * second callback until typing pauses for 500 ms. setRealTextSize and setPaddingInRealSize set the
 * non-empty values and capture the current ones as the empty values, so they must be called while
 * the empty look is showing.
 */
package com.galvoria.client.util.ui.custom_views;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText extends AppCompatEditText
{
    /**
     * All sizes here are pixels, matching getTextSize and the COMPLEX_UNIT_PX calls below.
     */
    public float originalTextSize;
    public float realTextSize;
    public int originalPaddingBottom;
    public int realPadding;
    public AfterTextChangedListener afterTextChangedListener;
    public CustomEditText.OnTextChangeListener onTextChangeListener;

    public class TextChangeListener implements TextWatcher
    {
        public Runnable pendingRunnable;

        /**
         * Created with the constructing thread's looper, so the debounced callback runs on that
         * thread.
         */
        public Handler handler = new Handler();

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count)
        {

        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count)
        {
            // Cancels the callback posted for the previous change, so a burst of keystrokes yields
            // a single afterTextChanged call 500 ms after the last one.
            handler.removeCallbacks(pendingRunnable);
            if (sequence.length() == 0)
            {
                // The original values are set by setRealTextSize and setPaddingInRealSize;
                // before that they hold the initial size and bottom padding.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
                // The captured bottom padding is applied to all four sides, so the empty look
                // ignores any separate left, top or right padding.
                setPadding(originalPaddingBottom, originalPaddingBottom, originalPaddingBottom, originalPaddingBottom);
            }
            else
            {
                // Example: the size from XML is 42 px, then setRealTextSize(30f) is called; the
                // empty field shows 42 px, typing one character switches to 30 px, and deleting it
                // restores 42 px.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, realTextSize);
                setPadding(realPadding, realPadding, realPadding, realPadding);
            }

            if (onTextChangeListener != null)
            {
                onTextChangeListener.onTextChange(sequence.toString());
            }
        }

        @Override
        public void afterTextChanged(final Editable editable)
        {
            pendingRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    if (afterTextChangedListener != null)
                    {
                        afterTextChangedListener.afterTextChanged(editable);
                    }
                }
            };
            handler.postDelayed(pendingRunnable, 500);
        }
    }

    public interface AfterTextChangedListener
    {
        void afterTextChanged(Editable editable);
    }

    public interface OnTextChangeListener
    {
        void onTextChange(String text);
    }

    public void setAfterTextChangedListner(AfterTextChangedListener listner)
    {
        this.afterTextChangedListener = listner;
    }

    public void setOnTextChangeListener(OnTextChangeListener listner)
    {
        this.onTextChangeListener = listner;
    }

    public CustomEditText(@NonNull Context context)
    {
        super(context);
        init();
    }

    public CustomEditText(@NonNull Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public void setPaddingInRealSize(int realPadding)
    {
        this.originalPaddingBottom = getPaddingBottom();
        this.realPadding = realPadding;
    }

    public void setRealTextSize(float realTextSize)
    {
        // The size in force right now is recorded as the empty-state size, so calling this after
        // text was entered would record the non-empty size instead.
        this.originalTextSize = getTextSize();
        this.realTextSize = realTextSize;
    }

    public CustomEditText(@NonNull Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init()
    {
        FontUtil.INSTANCE.setFont(this);

        this.realTextSize = getTextSize();
        this.originalTextSize = this.realTextSize;
        // Until setPaddingInRealSize is called, both states use the initial bottom padding.
        this.originalPaddingBottom = getPaddingBottom();
        this.realPadding = this.originalPaddingBottom;
        // init runs from every constructor, so each instance gets exactly one watcher; text set by
        // the superclass constructor arrives before the watcher is added and triggers no swap.
        this.addTextChangedListener(new TextChangeListener());
    }

    @Override
    public boolean isInEditMode()
    {
        // Always reports false, so code guarded by isInEditMode runs even in a layout preview.
        return false;
    }
}
