/*
 * Shows the payments history screen as a swipeable pager with three tabs, one per payments period,
 * each holding its own PaymentsFragment. The base activity calls setContentView to inflate the
 * binding, and onCreate then builds the pager adapter, wires the tab strip to the pager and
 * colours it.
 */
package com.galvoria.client.ui.history.payments

import android.os.Bundle
import android.view.Menu
import androidx.appcompat.widget.Toolbar
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.ColorManager
import com.galvoria.client.databinding.ActivityPaymentsBinding
import com.galvoria.client.ui.activities.CustomBarActivity
import com.galvoria.client.util.ui.DepthTransformation

class PaymentsActivity : CustomBarActivity() {

    lateinit var binding: ActivityPaymentsBinding

    /**
     * Reads the lateinit binding, so it fails with UninitializedPropertyAccessException if called
     * before setContentView has assigned it.
     */
    override fun getToolBar(): Toolbar = binding.toolbarPayments

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        with(BringgResources) {
            title = getString(R.string.payments_history_screen_title)

            toolBar.setNavigationOnClickListener { onBackPressed() }

            // Tabs appear in the order fragments are added, so daily is the first tab, weekly the
            // second and monthly the third.
            val pagerAdapter = PaymentsPagerAdapter(supportFragmentManager)
            pagerAdapter.addFragment(
                PaymentsFragment.newInstance(PaymentsPeriod.DAILY),
                getString(R.string.payments_history_tab_daily)
            )
            pagerAdapter.addFragment(
                PaymentsFragment.newInstance(PaymentsPeriod.WEEKLY),
                getString(R.string.payments_history_tab_weekly)
            )
            pagerAdapter.addFragment(
                PaymentsFragment.newInstance(PaymentsPeriod.MONTHLY),
                getString(R.string.payments_history_tab_monthly)
            )
            binding.viewpagerPayments.adapter = pagerAdapter
            binding.viewpagerPayments.setPageTransformer(true, DepthTransformation())
            // Tab labels come from the adapter's page titles, which are the strings passed to
            // addFragment.
            binding.tabLayoutPayments.setupWithViewPager(binding.viewpagerPayments)
            binding.tabLayoutPayments.setBackgroundColor(ColorManager.getColor(this@PaymentsActivity))
        }
    }

    /**
     * Returning false means no options menu is shown on this screen.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean = false

    /**
     * This override is the only place binding is assigned; anything that reads binding depends on
     * it having run first.
     */
    override fun setContentView() {
        binding = ActivityPaymentsBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

}
