/*
 * Click handler that asks the create-order fragment to attempt submitting the order; the clicked
 * view is ignored.
 */
package app.createorder;

import android.view.View;

import com.galvoria.client.ui.create_order.CreateOrderFragment;

public final class SubmitClickListener implements View.OnClickListener {
    public final CreateOrderFragment fragment;

    public SubmitClickListener(CreateOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.attemptSubmit();
    }
}
