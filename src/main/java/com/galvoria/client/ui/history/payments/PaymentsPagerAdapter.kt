/*
 * Serves a fixed set of fragments to a ViewPager, each with its own tab title. Pages must be
 * registered through addFragment before the adapter reports them.
 */
package com.galvoria.client.ui.history.payments

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class PaymentsPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    /**
     * Parallel to titles; addFragment keeps both the same length so a position indexes matching
     * entries.
     */
    private val fragments = mutableListOf<Fragment>()
    private val titles = mutableListOf<String>()

    fun addFragment(fragment: Fragment, title: String) {
        fragments.add(fragment)
        titles.add(title)
    }

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getPageTitle(position: Int): CharSequence? = titles[position]

    companion object {
        const val TAG = "PaymentsPagerAdapter"
    }
}
