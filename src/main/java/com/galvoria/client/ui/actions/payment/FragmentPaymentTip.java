/*
 * Lets the user pick a tip on top of currentAmount and reports it to the host. The host must
 * implement OnFragmentInteractionListener, which both supplies the TipConfig and receives
 * onTipSet. Both onAttach overloads store it and onDetach clears it, so getTipConfig and the
 * methods that use it need an attached host. onCreateView labels three preset views from TipConfig
 * amounts 0 to 2; when other amounts are disabled, it turns the custom input into a fourth preset
 * using amount 3. Each click or focus handler updates tipAmount and restyles all five views, and
 * the next button sends tipAmount to the host.
 */
package com.galvoria.client.ui.actions.payment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.ColorManager;
import com.galvoria.client.ui.Views.BringgEditText;
import com.galvoria.client.ui.Views.BringgTextView;
import com.galvoria.client.util.Utils;

import evlaria.models.configuration.TipConfig;

import formatting.ContextNameFormatter;

public class FragmentPaymentTip extends FragmentAmountOnTop {

    public BringgEditText customTipInput;
    public OnFragmentInteractionListener mListener;
    /**
     * The tip chosen so far. It starts at 0 and is overwritten by each selection handler, and by
     * the next button when a custom tip was typed.
     */
    public float tipAmount;

    public static FragmentPaymentTip newInstance(float amount) {
        FragmentPaymentTip fragment = new FragmentPaymentTip();
        Bundle args = new Bundle();
        args.putFloat(PARAM_AMOUNT, amount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setListener(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_tip, container, false);

        if (view != null) {
            TextView textView = (TextView) view.findViewById(R.id.payment_current_amount);
            textView.setText(String.valueOf(currentAmount));

            final BringgTextView tip5View = (BringgTextView) view.findViewById(R.id.tip_5);
            setTipValue(tip5View, 0);

            final BringgTextView tip10View = (BringgTextView) view.findViewById(R.id.tip_10);
            setTipValue(tip10View, 1);

            final BringgTextView tip15View = (BringgTextView) view.findViewById(R.id.tip_15);
            setTipValue(tip15View, 2);

            final BringgTextView tipNoneView = (BringgTextView) view.findViewById(R.id.tip_none);

            customTipInput = (BringgEditText) view.findViewById(R.id.tip_custom);

            // When other amounts are disabled, the custom input is made non-editable and styled
            // like the preset views. setTipValue then fills it with a percentage label instead of
            // leaving it open for typing.
            if (!getTipConfig().isOtherAmountEnabled()) {
                customTipInput.setFocusable(false);
                customTipInput.setFocusableInTouchMode(false);
                customTipInput.setInputType(InputType.TYPE_NULL);
                customTipInput.setHint(null);
                customTipInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tip_text_size));
                customTipInput.setTextColor(ColorManager.INSTANCE.getColor(getContext()));

                setTipValue(customTipInput, 3);
            }

            // Each selection handler marks exactly one of the five views as selected and the other
            // four as unselected, so the highlight always matches the last choice.
            tip5View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Index 0 maps to the first entry of TipConfig.getAmounts(), the same
                        // entry setTipValue used to label tip5View.
                        tipAmount = calculateTip(0);
                        styleTipView(FragmentPaymentTip.this, true, tip5View);
                        styleTipView(FragmentPaymentTip.this, false, tip10View);
                        styleTipView(FragmentPaymentTip.this, false, tip15View);
                        styleTipView(FragmentPaymentTip.this, false, tipNoneView);
                        styleTipView(FragmentPaymentTip.this, false, customTipInput);
                    }
                });

            tip10View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tipAmount = calculateTip(1);
                        styleTipView(FragmentPaymentTip.this, false, tip5View);
                        styleTipView(FragmentPaymentTip.this, true, tip10View);
                        styleTipView(FragmentPaymentTip.this, false, tip15View);
                        styleTipView(FragmentPaymentTip.this, false, tipNoneView);
                        styleTipView(FragmentPaymentTip.this, false, customTipInput);
                    }
                });

            tip15View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tipAmount = calculateTip(2);
                        styleTipView(FragmentPaymentTip.this, false, tip5View);
                        styleTipView(FragmentPaymentTip.this, false, tip10View);
                        styleTipView(FragmentPaymentTip.this, true, tip15View);
                        styleTipView(FragmentPaymentTip.this, false, tipNoneView);
                        styleTipView(FragmentPaymentTip.this, false, customTipInput);
                    }
                });

            tipNoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tipAmount = 0f;
                    styleTipView(FragmentPaymentTip.this, false, tip5View);
                    styleTipView(FragmentPaymentTip.this, false, tip10View);
                    styleTipView(FragmentPaymentTip.this, false, tip15View);
                    styleTipView(FragmentPaymentTip.this, true, tipNoneView);
                    styleTipView(FragmentPaymentTip.this, false, customTipInput);
                }
            });

            customTipInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When other amounts are disabled, this view acts as a fourth preset at index
                    // 3. When they are enabled, the tip stays 0 until the next button reads the
                    // typed text.
                    if (!getTipConfig().isOtherAmountEnabled()) {
                        tipAmount = calculateTip(3);
                    } else {
                        tipAmount = 0f;
                    }
                    styleTipView(FragmentPaymentTip.this, false, tip5View);
                    styleTipView(FragmentPaymentTip.this, false, tip10View);
                    styleTipView(FragmentPaymentTip.this, false, tip15View);
                    styleTipView(FragmentPaymentTip.this, false, tipNoneView);
                    styleTipView(FragmentPaymentTip.this, true, customTipInput);
                }
            });

            customTipInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Leaving the field deselects it, which also empties it when other amounts are
                    // enabled. It then hides the keyboard and requests focus on tip15View.
                    if (!hasFocus) {
                        styleTipView(FragmentPaymentTip.this, false, customTipInput);
                        Utils.hideKeyboard(v);
                        tip15View.requestFocus();
                    } else {
                        // Entering the field discards any preset tip and selects the custom input.
                        tipAmount = 0f;
                        styleTipView(FragmentPaymentTip.this, false, tip5View);
                        styleTipView(FragmentPaymentTip.this, false, tip10View);
                        styleTipView(FragmentPaymentTip.this, false, tip15View);
                        styleTipView(FragmentPaymentTip.this, false, tipNoneView);
                        styleTipView(FragmentPaymentTip.this, true, customTipInput);
                    }
                }
            });

            Button button = (Button) view.findViewById(R.id.payment_next);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tipStr = customTipInput.getText().toString();
                    // The enabled check keeps the percentage label that setTipValue writes into
                    // the field (when other amounts are disabled) from being parsed as a tip. An
                    // empty field leaves tipAmount as set by the last selection.
                    if (!tipStr.isEmpty() && getTipConfig().isOtherAmountEnabled()) {
                        float customAmount = 0f;
                        if (!tipStr.isEmpty()) {
                            try {
                                customAmount = Float.valueOf(tipStr);
                            } catch (NumberFormatException e) {
                                // Unparseable text such as "abc" leaves customAmount at 0, so a
                                // zero tip is reported; "3.5" reports 3.5.
                                e.printStackTrace();
                            }
                        }
                        tipAmount = customAmount;
                    }
                    if (mListener != null) {
                        mListener.onTipSet(tipAmount);
                    }
                }
            });

            // The fragment starts with the keyboard hidden, even when the custom input is
            // editable.
            Utils.hideKeyboard(customTipInput);
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This is static and takes the fragment explicitly to reach its context, config and
     * customTipInput. The view's background must be a GradientDrawable because it is cast to
     * recolour it: the ColorManager colour when selected, white when not.
     */
    public static void styleTipView(FragmentPaymentTip fragmentPaymentTip, boolean isSelected, TextView view) {
        view.setSelected(isSelected);
        if (isSelected) {
            view.setTextColor(Color.WHITE);
            ((GradientDrawable) view.getBackground()).setColor(ColorManager.INSTANCE.getColor(fragmentPaymentTip.getContext()));
            if (view instanceof BringgEditText) {
                view.setHintTextColor(Color.WHITE);
            }
        } else {
            ((GradientDrawable) view.getBackground()).setColor(Color.WHITE);
            if (view instanceof BringgTextView) {
                ((BringgTextView) view).setDefaultColor(true);
            } else if (view instanceof BringgEditText) {
                // With other amounts enabled, deselecting the custom input discards its typed
                // text, so choosing a preset after typing loses the custom amount. The clearFocus
                // call can fire the focus listener, whose focus-loss branch calls this method once
                // more after focus is already gone.
                if (fragmentPaymentTip.getTipConfig().isOtherAmountEnabled()) {
                    fragmentPaymentTip.customTipInput.setText("");
                    fragmentPaymentTip.customTipInput.clearFocus();
                    fragmentPaymentTip.customTipInput.setDefaultColor();
                } else {
                    fragmentPaymentTip.customTipInput.setDefaultColor();
                }
            }
        }
    }

    public TipConfig getTipConfig() {
        // Returns null once the listener is detached. Callers such as calculateTip and setTipValue
        // use the result without a null check, so they only work while the fragment is attached.
        return this.mListener != null ? this.mListener.getTipConfig() : null;
    }

    /**
     * Converts the preset at the given index into money. For a percentage type, amount 15 on a
     * currentAmount of 40 gives 15 * 40 / 100 = 6. For a cash type, the configured amount is
     * returned unchanged. Any other type gives 0.
     */
    public float calculateTip(int index) {
        TipConfig tipConfig = getTipConfig();
        // type 0: amounts are percentages of the current amount, type 1: flat amounts
        switch (tipConfig.getType()) {
            case TipConfig.TIP_TYPE_PERCENTAGE:
                return tipConfig.getAmounts()[index] * currentAmount / 100;
            case TipConfig.TIP_TYPE_CASH:
                return tipConfig.getAmounts()[index];
            default:
                return 0;
        }
    }

    /**
     * Labels a preset view with a percentage and returns that percentage. A cash amount is
     * converted against currentAmount; for example, 5 on 50 gives 5 * 100 / 50 = 10. A percentage
     * amount is shown unchanged. An unknown type leaves the text alone and returns 0. A
     * non-positive amount makes the view invisible but keeps its space, and returns 0. A null view
     * only computes the value.
     */
    public float setTipValue(TextView tipValue, int index) {
        float ret = 0;
        TipConfig tipConfig = getTipConfig();

        float amount = tipConfig.getAmounts()[index];
        if (amount > 0) {
            switch (tipConfig.getType()) {
                case TipConfig.TIP_TYPE_CASH:
                    float percentage = amount * 100 / currentAmount;
                    if (tipValue != null) {
                        tipValue.setText(BringgResources.INSTANCE
                                .getStringFormat(R.string.percentage)
                                .with("percentage_formatted", percentage)
                                .format());
                    }
                    ret = percentage;
                    break;
                case TipConfig.TIP_TYPE_PERCENTAGE:
                    if (tipValue != null) {
                        tipValue.setText(BringgResources.INSTANCE
                                .getStringFormat(R.string.percentage)
                                .with("percentage_formatted", amount)
                                .format());
                    }
                    ret = amount;
                    break;
            }
        } else if (tipValue != null) {
            tipValue.setVisibility(View.INVISIBLE);
        }

        return ret;
    }

    /**
     * Throws ClassCastException, with a message built by ContextNameFormatter, when the host does
     * not implement OnFragmentInteractionListener.
     */
    public final void setListener(Context context) {
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new ClassCastException(
                    ContextNameFormatter.format(context, new StringBuilder(), " must implement OnFragmentInteractionListener"));
        } else {
            this.mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setListener(context);
    }

    public interface OnFragmentInteractionListener {
        TipConfig getTipConfig();
        void onTipSet(float amount);
    }
}
