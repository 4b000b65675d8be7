/*
 * Shows the payment history for one period, with a separate presenter deciding what appears on
 * screen. The period comes from the fragment arguments in onCreate. onViewCreated attaches the
 * presenter, passes it the period and sets up two lists plus the date controls. The presenter then
 * calls the View methods to fill the lists, the date label, the arrows, the loading bar and the
 * error message. Payments are fetched only while the fragment is both started and visible to the
 * user.
 */
package com.galvoria.client.ui.history.payments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.controllers.ColorManager
import com.galvoria.client.databinding.FragmentPaymentsBinding
import com.galvoria.client.ui.history.payments.model.PaymentsViewModel
import com.galvoria.client.util.ext.remove
import com.galvoria.client.util.ext.show
import listeners.NextDateClickListener
import listeners.PrevDateClickListener

class PaymentsFragment : Fragment(), PaymentsContract.View {

    companion object {
        /**
         * Stores the period under the same key that onCreate reads back, so the two keys must stay
         * identical.
         */
        fun newInstance(period: PaymentsPeriod): PaymentsFragment {
            return PaymentsFragment().also {
                val bundle = Bundle(1).apply { putSerializable("payments_fragment_arg_period", period) }
                it.arguments = bundle
            }
        }
    }

    /**
     * The orders section starts removed in onViewCreated and only becomes visible here, the first
     * time the presenter delivers orders.
     */
    override fun showOrders(orders: List<PaymentsViewModel>) {
        binding!!.layoutPaymentsOrders.root.show()
        ordersAdapter.setItems(orders)
    }

    override fun showPayments(payments: List<PaymentsViewModel>) {
        binding!!.layoutPaymentsDetails.root.show()
        paymentsAdapter.setItems(payments)
    }

    override fun showEmptyState() {

    }

    /**
     * The retry action calls fetchPayments again, with the same period the presenter was given in
     * init.
     */
    override fun showErrorState() {
        binding!!.root?.let {
            Snackbar.make(it, R.string.connection_error_title, Snackbar.LENGTH_LONG)
                .setActionTextColor(ColorManager.getColor(context!!))
                .setAction(R.string.payments_history_try_again) {
                    presenter.fetchPayments()
                }
                .show()
        }
    }

    override fun showLoading() {
        binding!!.progress?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        binding!!.progress?.visibility = View.GONE
    }

    override fun showDate(date: String) {
        binding!!.paymentsDateRange.show()
        binding!!.paymentsDateRange.text = date
    }

    override fun showNextIcon() {
        binding!!.dateNext.visibility = View.VISIBLE
    }

    override fun showPrevIcon() {
        binding!!.datePrev.visibility = View.VISIBLE
    }

    override fun hidePrevIcon() {
        binding!!.datePrev.visibility = View.GONE
    }

    override fun hideNextIcon() {
        binding!!.dateNext.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires the fragment to have been created through newInstance, because without that
        // argument the cast to a non-null PaymentsPeriod throws.
        period = arguments?.get("payments_fragment_arg_period") as PaymentsPeriod
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPaymentsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // attachView runs before init so that any View callback made during init already has this
        // fragment to call.
        presenter = (requireActivity().application as BringgApp).presenterProvider.of(this) as PaymentsContract.Presenter
        presenter.attachView(this)
        presenter.init(period)
        paymentsAdapter = PaymentsAdapter()
        ordersAdapter = PaymentsAdapter()
        // Every View method dereferences binding with !!, so the presenter may only call them
        // between onCreateView and onDestroyView.
        with(binding!!) {
            with(layoutPaymentsDetails) {
                // Both list sections stay hidden until showPayments or showOrders reveals them.
                root.remove()
            }
            with(layoutPaymentsOrders) {
                root.remove()
            }
            with(paymentsDateRange) {
                setTextColor(ColorManager.getColor(context!!))
            }
            with(dateNext) {
                setOnClickListener(NextDateClickListener(this@PaymentsFragment))
            }
            with(datePrev) {
                setOnClickListener(PrevDateClickListener(this@PaymentsFragment))
            }

            with(layoutPaymentsDetails) {
                with(recyclerPayments) {
                    adapter = paymentsAdapter
                    layoutManager = LinearLayoutManager(this@PaymentsFragment.context)
                    addItemDecoration(DividerItemDecoration(this@PaymentsFragment.context, DividerItemDecoration.VERTICAL))
                }
            }
            with(layoutPaymentsOrders) {
                with(recyclerBlocksAndOrders) {
                    adapter = ordersAdapter
                    layoutManager = LinearLayoutManager(this@PaymentsFragment.context)
                    addItemDecoration(DividerItemDecoration(this@PaymentsFragment.context, DividerItemDecoration.VERTICAL))
                }
            }
            layoutPaymentsDetails.apply {
                sectionHeaderPayments.text = BringgResources.getString(R.string.payments_history_section_header_payments)
            }
            layoutPaymentsOrders.apply {
                sectionHeaderBlocksAndOrders.text = BringgResources.getString(R.string.payments_history_section_header_blocks_and_orders)
            }
        }
    }

    override fun onDestroyView() {
        // The presenter is detached before binding is nulled, so it stops calling View methods
        // that would otherwise fail on a null binding.
        presenter!!.detachView()
        binding = null
        super.onDestroyView()
    }

    /**
     * Fetching needs both flags to be true, and this can happen from either callback. Say the
     * fragment sits off-screen in a pager: onStart sets started but userVisible is false, so
     * nothing loads. Later setUserVisibleHint(true) sees started and fetches. If the hint arrives
     * first, this onStart does the fetch instead.
     */
    override fun onStart() {
        super.onStart()
        started = true
        if (userVisible) {
            presenter.fetchPayments()
        }
    }

    override fun onStop() {
        started = false
        super.onStop()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        userVisible = isVisibleToUser
        // Checking started also means presenter is set by now, because onStart only runs after
        // onViewCreated has assigned it.
        if (userVisible && started) {
            presenter.fetchPayments()
        }
    }

    private var binding: FragmentPaymentsBinding? = null
    lateinit var presenter: PaymentsContract.Presenter
    private lateinit var paymentsAdapter: PaymentsAdapter
    private lateinit var ordersAdapter: PaymentsAdapter
    /**
     * This default is replaced in onCreate by the period passed to newInstance.
     */
    private var period: PaymentsPeriod = PaymentsPeriod.DAILY
    private var started = false
    private var userVisible = false
}
