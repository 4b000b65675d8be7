/*
 * Lets a user with several merchants pick one to log in with. newInstance puts the merchant list
 * in the arguments, getUserInteractionItems turns each merchant into a row labelled with its name,
 * and tapping a row asks the view model to log in with that merchant and then dismisses the
 * dialog. Because the view model comes from activityViewModels, the dialog shares the same
 * instance as its host activity.
 */
package com.galvoria.client.ui.dialogs

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.ui.login.LoginViewModel
import evlaria.account.LoginMerchant

class MultipleMerchantsLoginDialog : UserInteractionMultiSelectionDialog() {

    private val viewModel: LoginViewModel by activityViewModels()

    override fun getIcon(): Int = R.string.fa_icon_home

    override fun getTitle(): String = BringgResources.getString(R.string.choose_merchant)

    override fun getContent(): String = ""

    override fun getUserInteractionItems(): List<UserInteractionItem> {
        val items = mutableListOf<UserInteractionItem>()
        // The !! fails if no list was stored under user_merchants. An empty list gives no rows.
        val merchants = requireArguments().getParcelableArrayList<LoginMerchant>("user_merchants")!!
        merchants.forEach { userMerchant ->
            items += UserInteractionItem(
                userMerchant.name,
                View.OnClickListener {
                    viewModel.loginWithMerchant(userMerchant)
                    // Login is started before the dismiss, and dismissAllowingStateLoss does not
                    // fail if the state has already been saved.
                    dismissAllowingStateLoss()
                }
            )
        }
        return items
    }

    companion object {
        const val TAG = "MultipleMerchantsLoginDialog"

        fun newInstance(userMerchants: ArrayList<LoginMerchant>) = MultipleMerchantsLoginDialog().apply {
            arguments = Bundle().apply {
                putParcelableArrayList("user_merchants", userMerchants)
            }
        }
    }
}
