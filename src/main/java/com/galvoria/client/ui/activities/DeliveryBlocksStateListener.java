/*
 * Refills the delivery blocks adapter each time the toggle view switches filter. Every handler
 * clears the adapter, adds the registered blocks, all blocks, or only those in the UNASSIGN state,
 * and then notifies the adapter. The source list is read from the activity at click time, so a
 * filter chosen before loading leaves the list empty and logs an error instead of failing.
 */
package com.galvoria.client.ui.activities;

import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.Views.DeliveryBlocksToggleView;

import evlaria.models.DeliveryBlock;

import java.util.ArrayList;

public class DeliveryBlocksStateListener implements DeliveryBlocksToggleView.StateChangedListener {
    public final DeliveryBlocksActivity activity;

    public DeliveryBlocksStateListener(DeliveryBlocksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDisplayAcceptedDeliveryBlocksClicked() {
        activity.adapter.clear();
        final ArrayList<DeliveryBlock> deliveryBlocksSource = activity.deliveryBlocks;
        if (deliveryBlocksSource == null) {
            ActionMonitor.getInstance().onError(DeliveryBlocksActivity.TAG, "displayAccepted() deliveryBlocksSource = null");
            // Notifying on the error path as well makes the cleared, empty list visible.
            activity.adapter.notifyDataSetChanged();
            return;
        }
        for (DeliveryBlock db : deliveryBlocksSource) {
            // The accepted view filters on registration, not on state, so a registered block
            // appears here whatever its state.
            if (db.isRegistered()) {
                activity.adapter.add(db);
            }
        }

        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onDisplayAllDeliveryBlocksClicked() {
        activity.adapter.clear();
        final ArrayList<DeliveryBlock> deliveryBlocksSource = activity.deliveryBlocks;
        if (deliveryBlocksSource == null) {
            ActionMonitor.getInstance().onError(DeliveryBlocksActivity.TAG, "displayAll() deliveryBlocksSource = null");
            activity.adapter.notifyDataSetChanged();
            return;
        }
        activity.adapter.addAll(deliveryBlocksSource);
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onDisplayAvailableDeliveryBlocksClicked() {
        activity.adapter.clear();
        final ArrayList<DeliveryBlock> deliveryBlocksSource = activity.deliveryBlocks;
        if (deliveryBlocksSource == null) {
            ActionMonitor.getInstance().onError(DeliveryBlocksActivity.TAG, "displayAvailable() deliveryBlocksSource = null");
            activity.adapter.notifyDataSetChanged();
            return;
        }
        for (DeliveryBlock db : deliveryBlocksSource) {
            // Available means state UNASSIGN, so a registered block in that state would appear
            // both here and in the accepted view.
            if (db.getState() == DeliveryBlock.State.UNASSIGN) {
                activity.adapter.add(db);
            }
        }

        activity.adapter.notifyDataSetChanged();
    }
}
