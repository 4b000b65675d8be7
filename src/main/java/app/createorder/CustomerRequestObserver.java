/*
 * Observes customer request results for the create-order fragment. A Success passes its customer
 * to onCustomerResult, and an Error calls onCustomerRequestFailed.
 */
package app.createorder;

import androidx.lifecycle.Observer;

import com.galvoria.client.ui.create_order.CreateOrderFragment;

import evlaria.content.customer.CustomerActionResult;

public final class CustomerRequestObserver<T> implements Observer {
    public final CreateOrderFragment fragment;

    public CustomerRequestObserver(CreateOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object value) {
        // A value that is not a CustomerActionResult throws here; null or another subtype matches
        // neither branch and does nothing.
        CustomerActionResult customerActionResult = (CustomerActionResult) value;
        if (customerActionResult instanceof CustomerActionResult.Success) {
            this.fragment.onCustomerResult(((CustomerActionResult.Success) customerActionResult).getCustomer());
        } else if (customerActionResult instanceof CustomerActionResult.Error) {
            this.fragment.onCustomerRequestFailed();
        }
    }
}
