/*
 * Saves edited pricing once a shift is in effect. It sends the subtotal, discount and tip for the
 * activity's task id to the task actions, then closes the edit screen.
 */
package com.galvoria.client.ui.activities;

import com.galvoria.client.ui.interfaces.OnShiftExecutable;

import java.math.BigDecimal;

public final class UpdatePricingOnShiftExecutable implements OnShiftExecutable {
    public final EditPricingActivity activity;
    public final BigDecimal subtotal;
    public final BigDecimal discount;
    public final BigDecimal tip;

    public UpdatePricingOnShiftExecutable(EditPricingActivity activity, BigDecimal subtotal, BigDecimal discount, BigDecimal tip) {
        this.activity = activity;
        this.subtotal = subtotal;
        this.discount = discount;
        this.tip = tip;
    }

    @Override
    public final void execute() {
       activity.getTaskActions().updatePricing(activity.taskId, subtotal, discount, tip);
       // The screen closes right after the update call is made.
       activity.finish();
    }
}
