/*
 * Asks for a payment amount and passes it to the host. The host context must implement
 * OnFragmentInteractionListener. Both onAttach overloads store it through setListener, and
 * onDetach clears it. Pressing the next button checks the text field and forwards the value
 * through onAmountSet to the listener only when it parses to a non-zero number.
 */
package com.galvoria.client.ui.actions.payment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;

import formatting.ContextNameFormatter;

public class FragmentPaymentAmount extends Fragment {

    public OnFragmentInteractionListener listener;

    /**
     * The null check means a click arriving after onDetach is dropped instead of being reported.
     */
    public void onAmountSet(float finalValue) {
        if (this.listener != null) {
            this.listener.onAmountSet(finalValue);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setListener(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_amount, container, false);

        if (view != null) {
            final EditText amountInput = (EditText) view.findViewById(R.id.payment_amount);

            Button button = (Button) view.findViewById(R.id.payment_next);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Clears the error from the previous attempt so that only the current failure
                    // is shown.
                    amountInput.setError(null);
                    String amountStr = amountInput.getText().toString();

                    if (amountStr.isEmpty()) {
                        amountInput.setError(BringgResources.INSTANCE.getString(R.string.error_field_required));
                        amountInput.requestFocus();
                    } else {
                        try {
                            Float finalValue = Float.valueOf(amountStr);

                            // Only zero is rejected here: "0", "0.00" and "-0" all unbox to a
                            // value equal to 0 and show the invalid-amount error, while any other
                            // parsed value goes on to the listener.
                            if (finalValue == 0) {
                                amountInput.setError(BringgResources.INSTANCE.getString(R.string.error_invalid_amount));
                                amountInput.requestFocus();
                            } else {
                                onAmountSet(finalValue);
                            }
                        } catch (NumberFormatException e) {
                            // Text that Float.valueOf cannot parse, such as "1.2.3", ends up here
                            // and gets the same invalid-amount error as zero.
                            e.printStackTrace();
                            amountInput.setError(BringgResources.INSTANCE.getString(R.string.error_invalid_amount));
                            amountInput.requestFocus();
                        }
                    }
                }
            });

            amountInput.requestFocus();
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    /**
     * Throws ClassCastException, with a message built by ContextNameFormatter from the context and
     * the suffix text, when the host does not implement the interface. This makes attaching to the
     * wrong host fail at once.
     */
    public final void setListener(Context context) {
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new ClassCastException(
                    ContextNameFormatter.format(context, new StringBuilder(), " must implement OnFragmentInteractionListener"));
        } else {
            this.listener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setListener(activity);
    }

    public interface OnFragmentInteractionListener {
        void onAmountSet(float amount);
    }
}
