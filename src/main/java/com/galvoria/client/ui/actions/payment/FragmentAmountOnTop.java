/*
 * Base for the payment step fragments: onCreate copies the float argument stored under
 * PARAM_AMOUNT into currentAmount, which stays 0 when there are no arguments.
 */
package com.galvoria.client.ui.actions.payment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class FragmentAmountOnTop extends Fragment {

    public static final String PARAM_AMOUNT = "param_amount";

    public float currentAmount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            currentAmount = getArguments().getFloat(PARAM_AMOUNT, 0);
        }
    }

}
