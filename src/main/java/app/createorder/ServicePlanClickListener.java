/*
 * Handles a tap on a service plan row by storing that plan's id in the create-order fragment and
 * showing its name in the order details field.
 */
package app.createorder;

import android.view.View;
import android.widget.AdapterView;

import com.galvoria.client.ui.create_order.CreateOrderFragment;

import evlaria.models.ServicePlan;

import java.util.List;

public final class ServicePlanClickListener implements AdapterView.OnItemClickListener {
    public final CreateOrderFragment fragment;
    public final List plans;

    public ServicePlanClickListener(CreateOrderFragment fragment, List plans) {
        this.fragment = fragment;
        this.plans = plans;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes plans directly, so the list must match the adapter's order; a
        // position outside the list throws IndexOutOfBoundsException.
        ServicePlan plan = (ServicePlan) this.plans.get(position);
        fragment.setServicePlanId(plan.getId());
        fragment.getBinding().editOrderDetails.servicePlan.setText(plan.getName());
    }
}
