/*
 * Shows the amount being paid above a SignatureView and gives the next button a
 * MultiActionClickListener built from this fragment and that view. The host context must implement
 * OnFragmentInteractionListener, whose onSignatureSet receives a Bitmap. onAttach stores the host
 * in the public listener field and throws ClassCastException otherwise, and onDetach clears it.
 */
package com.galvoria.client.ui.actions.payment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.scan.MultiActionClickListener;

import com.galvoria.client.R;
import com.galvoria.client.ui.actions.views.SignatureView;

import formatting.ContextNameFormatter;

public class FragmentPaymentSignature extends FragmentAmountOnTop {

    public OnFragmentInteractionListener listener;
    
    public static final int DEFAULT_VALUE = 0;

    /**
     * Stores the amount in the arguments, where FragmentAmountOnTop.onCreate reads it into
     * currentAmount before onCreateView displays it.
     */
    public static FragmentPaymentSignature newInstance(float amount) {
        FragmentPaymentSignature fragment = new FragmentPaymentSignature();
        Bundle args = new Bundle();
        args.putFloat(PARAM_AMOUNT, amount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Checking here makes a wrong host fail as the fragment attaches, rather than later when
        // the listener is used.
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new ClassCastException(
                    ContextNameFormatter.format(context, new StringBuilder(), " must implement OnFragmentInteractionListener"));
        } else {
            this.listener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_signature, container, false);

        if (view != null) {
            TextView textView = (TextView) view.findViewById(R.id.payment_current_amount);
            textView.setText(String.valueOf(currentAmount));

            // The fragment handles no clicks itself. The button's behaviour comes entirely from
            // MultiActionClickListener, given this fragment and the signature view.
            SignatureView signatureView = (SignatureView) view.findViewById(R.id.payment_signature);

            Button button = (Button) view.findViewById(R.id.payment_next);
            button.setOnClickListener(new MultiActionClickListener(this, signatureView));
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    public interface OnFragmentInteractionListener {
        void onSignatureSet(@NonNull Bitmap image);
    }
}
