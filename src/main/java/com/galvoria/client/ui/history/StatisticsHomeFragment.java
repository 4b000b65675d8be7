/*
 * Shows the history home menu with orders, shifts and payments entries, each shown only when the
 * host's configuration enables it. The host activity must implement the callback interface; it
 * supplies the configuration and is told on every resume that the home screen is visible.
 */
package com.galvoria.client.ui.history;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;

import evlaria.models.configuration.Configuration;

import formatting.ContextNameFormatter;

public class StatisticsHomeFragment extends Fragment {

    /**
     * Set on attach and cleared on detach; onCreateView and onResume dereference it, so they rely
     * on the fragment being attached.
     */
    public OnFragmentInteractionCallback callback;

    public interface OnFragmentInteractionCallback {
        void onHomeScreen();

        Configuration getConfig();
    }

    public static final String TAG = "StatisticsHomeFragment";

    public StatisticsHomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_statistics_home, container, false);

        // For each entry the label is set when its config flag is on; otherwise the whole row
        // container is hidden, not just the text.
        TextView tv = (TextView) view.findViewById(R.id.statistics_home_orders);

        if (callback.getConfig().isNeedDisplayHistoryOrders()) {
            tv.setText(BringgResources.INSTANCE.getString(R.string.orders));
        } else {
            view.findViewById(R.id.ll_orders).setVisibility(View.GONE);
        }

        tv = (TextView) view.findViewById(R.id.statistics_home_shifts);
        if (callback.getConfig().isNeedDisplayHistoryShifts()) {
            tv.setText(BringgResources.INSTANCE.getString(R.string.shifts));
        } else {
            view.findViewById(R.id.ll_shifts).setVisibility(View.GONE);
        }

        tv = (TextView) view.findViewById(R.id.statistics_home_payments);
        if (callback.getConfig().isNeedDisplayHistoryPayments()) {
            tv.setText(BringgResources.INSTANCE.getString(R.string.payments_history_screen_title));
        } else {
            view.findViewById(R.id.ll_payments).setVisibility(View.GONE);
        }


        return view;
    }

    /**
     * Both attach overloads route to setCallback, which only assigns the same host again, so being
     * called through both is harmless.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setCallback(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setCallback(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the host reset the toolbar title and hide search each time this menu becomes
        // visible again.
        callback.onHomeScreen();
    }

    /**
     * Sets the callback to the specified context.
     *
     * @param context Context to set the callback to.
     */
    public final void setCallback(Context context) {
        // A host that does not implement the interface fails fast with an IllegalStateException
        // naming the context.
        if (context instanceof OnFragmentInteractionCallback)
            callback = (OnFragmentInteractionCallback) context;
        else
            throw new IllegalStateException(ContextNameFormatter.format(context, new StringBuilder(),
                    " must implement OnFragmentInteractionCallback "));
    }
}
