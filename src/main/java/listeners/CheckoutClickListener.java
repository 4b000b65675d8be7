package listeners;

import android.view.View;

import com.galvoria.client.ui.fragments.PickupListFragment;

/**
 * Checkout button of the pickup list: finishes the pickup with the whole list; which items count
 * is decided by the host.
 */
public final class CheckoutClickListener implements View.OnClickListener {
    public final PickupListFragment fragment;

    public CheckoutClickListener(PickupListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.finishPickup(fragment.pickupItemList);
    }
}
