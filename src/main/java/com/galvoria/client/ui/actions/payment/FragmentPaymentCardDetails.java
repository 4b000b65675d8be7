/*
 * Collects the card number, expiry month, expiry year and CVC, checks them with the Stripe Card
 * model and hands an accepted Card to the host. The host must implement CardFilledCallback. Both
 * onAttach overloads store it via setCallback, and onDetach clears it. onCreateView shows
 * currentAmount, binds the four inputs to fields and adds watchers that move focus forward as each
 * field reaches full length. The next button calls onFormFilled, which reports the first failing
 * check on its field and calls onCardFilled only when every check passes.
 */
package com.galvoria.client.ui.actions.payment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.util.ui.dialogs.DialogUtil;
import com.stripe.android.model.Card;

import formatting.ContextNameFormatter;

public class FragmentPaymentCardDetails extends FragmentAmountOnTop {

    /**
     * These are fields rather than locals because the text watchers and onFormFilled read them
     * after onCreateView returns.
     */
    public EditText cardNumberInput;
    public EditText expMonthInput;
    public EditText expYearInput;
    public EditText cardCvcInput;

    public CardFilledCallback callback;

    /**
     * Stores the amount in the arguments so that FragmentAmountOnTop.onCreate can read it back,
     * including after the fragment is recreated.
     */
    public static FragmentPaymentCardDetails newInstance(float amount) {
        FragmentPaymentCardDetails fragment = new FragmentPaymentCardDetails();
        Bundle args = new Bundle();
        args.putFloat(PARAM_AMOUNT, amount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setCallback(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_card_details, container, false);

        if (view != null) {
            TextView textView = (TextView) view.findViewById(R.id.payment_current_amount);
            textView.setText(String.valueOf(currentAmount));

            cardNumberInput = (EditText) view.findViewById(R.id.card_number);

            cardCvcInput = (EditText) view.findViewById(R.id.card_cvc);

            // This watcher refers to expMonthInput, which is only assigned further down. That
            // works because the field is read when text changes, which happens after onCreateView
            // has finished.
            cardNumberInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Exactly 16 characters move focus to the month field; any other length leaves
                    // focus where it is.
                    if (s.length() == 16) {
                        expMonthInput.requestFocus();
                    }
                }
            });

            expMonthInput = (EditText) view.findViewById(R.id.card_exp_month);
            expMonthInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Two characters, such as "07", complete the month and move focus to the year.
                    if (s.length() == 2) {
                        expYearInput.requestFocus();
                    }
                }
            });

            expYearInput = (EditText) view.findViewById(R.id.card_exp_year);
            expYearInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Two characters complete the year and move focus to the CVC, which ends the
                    // chain.
                    if (s.length() == 2) {
                        cardCvcInput.requestFocus();
                    }
                }
            });

            Button button = (Button) view.findViewById(R.id.payment_next);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFormFilled();
                }
            });
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.callback = null;
    }

    public void onFormFilled() {
        // Errors from the last attempt are cleared first, so at most one field shows an error
        // after this run.
        cardNumberInput.setError(null);
        cardCvcInput.setError(null);
        expMonthInput.setError(null);
        expYearInput.setError(null);

        String cardNumberStr = cardNumberInput.getText().toString();
        String cvcStr =  cardCvcInput.getText().toString();
        // Zero doubles as "missing": an empty or unparseable month or year stays 0 and is later
        // reported as a required field. For example, a month of "ab" gives the field-required
        // error, not an invalid-date one.
        int expMonthInt = 0;
        int expYearInt = 0;

        try {
            String expMonthStr = expMonthInput.getText().toString();
            if (!expMonthStr.isEmpty()) {
                expMonthInt = Integer.parseInt(expMonthStr);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        try {
            String expYearStr = expYearInput.getText().toString();
            if (!expYearStr.isEmpty()) {
                expYearInt = Integer.parseInt(expYearStr);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Presence checks run in a fixed order (number, CVC, month, year), and the first failure
        // wins. If both number and CVC are empty, only the number field shows an error.
        if (cardNumberStr.isEmpty()) {
            cardNumberInput.setError(BringgResources.INSTANCE.getString(R.string.error_field_required));
            cardNumberInput.requestFocus();
        } else if (cvcStr.isEmpty()) {
            cardCvcInput.setError(BringgResources.INSTANCE.getString(R.string.error_field_required));
            cardCvcInput.requestFocus();
        } else if (expMonthInt == 0) {
            expMonthInput.setError(BringgResources.INSTANCE.getString(R.string.error_field_required));
            expMonthInput.requestFocus();
        } else if (expYearInt == 0) {
            expYearInput.setError(BringgResources.INSTANCE.getString(R.string.error_field_required));
            expYearInput.requestFocus();
        } else {
            // This is only reached once all four values are present, so the Stripe checks below
            // never see an empty number or CVC, or a zero month or year.
            Card card = new Card(
                    cardNumberStr,
                    expMonthInt,
                    expYearInt,
                    cvcStr);

            // The Stripe checks follow the same first-failure rule. A failed overall expiry check
            // is shown on the month field. validateCard runs only after every field check passes,
            // and it reports through an alert dialog instead of a field error.
            if (!card.validateNumber()) {
                cardNumberInput.setError(BringgResources.INSTANCE.getString(R.string.error_invalid_card_number));
                cardNumberInput.requestFocus();
            } else if (!card.validateCVC()) {
                cardCvcInput.setError(BringgResources.INSTANCE.getString(R.string.error_invalid_card_cvv));
                cardCvcInput.requestFocus();
            } else if (!card.validateExpMonth()) {
                expMonthInput.setError(BringgResources.INSTANCE.getString(R.string.error_invalid_exp_date));
                expMonthInput.requestFocus();
            } else if (!card.validateExpYear()) {
                expYearInput.setError(BringgResources.INSTANCE.getString(R.string.error_invalid_exp_date));
                expYearInput.requestFocus();
            } else if (!card.validateExpiryDate()) {
                expMonthInput.setError(BringgResources.INSTANCE.getString(R.string.error_invalid_exp_date));
                expMonthInput.requestFocus();
            } else if (!card.validateCard()) {
                DialogUtil.showAlert(getActivity(), BringgResources.INSTANCE.getString(R.string.error_invalid_card_details));
            } else {
                // If no host is attached, the valid card is dropped without notice.
                if (callback != null) {
                    callback.onCardFilled(card);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs after onCreateView, so cardNumberInput is already bound; each time the
        // fragment resumes, focus goes back to the card number.
        cardNumberInput.requestFocus();
    }

    /**
     * Throws ClassCastException, with a message built by ContextNameFormatter, when the host does
     * not implement CardFilledCallback.
     */
    public final void setCallback(Context context) {
        if (!(context instanceof CardFilledCallback)) {
            throw new ClassCastException(
                    ContextNameFormatter.format(context, new StringBuilder(), " must implement CardFilledCallback"));
        } else {
            this.callback = (CardFilledCallback) context;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setCallback(context);
    }

    public interface CardFilledCallback {
        void onCardFilled(Card card);
    }
}
