/*
 * Asks whether to start navigation now, offering two choices plus a remember checkbox and a close
 * button. newInstance packs the destination into the fragment arguments, and
 * initUserInteractionOptions finds and shows the checkbox and close button. Each choice's listener
 * may store the matching AutoNavigationMode id in shared preferences and then dismisses; the start
 * choice then reads the arguments back and hands them to NavigationUtil. The listeners dereference
 * chkSaveSelection with !!, so they rely on initUserInteractionOptions having found it first.
 */
package com.galvoria.client.ui.dialogs

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import androidx.core.widget.CompoundButtonCompat
import com.galvoria.client.R
import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.controllers.ColorManager
import com.galvoria.client.util.NavigationUtil
import evlaria.models.configuration.AutoNavigationMode

class AutoNavigationDialog: UserInteractionMultiSelectionDialog() {

    /**
     * Null until initUserInteractionOptions runs, and stays null if the layout has no
     * chk_remember_selection view.
     */
    private var chkSaveSelection: CompoundButton? = null
    private var closeButton: Button? = null

    override fun getIcon(): Int = R.string.fa_icon_route

    override fun getTitle(): String = getStringOverride(R.string.auto_start_navigation_dialog_title)

    override fun getContent(): String = getStringOverride(R.string.auto_start_navigation_dialog_question)

    override fun getUserInteractionItems(): MutableList<UserInteractionItem> {
        val list = mutableListOf<UserInteractionItem>()

        list.add(
            UserInteractionItem(
                getStringOverride(R.string.dialog_auto_start_navigation_option_start_navigation),
                View.OnClickListener {
                    // Only a checked box persists the choice under pref_key_auto_navigation_mode;
                    // otherwise the stored mode is left as it was.
                    if (chkSaveSelection!!.isChecked){
                        BringgApp.getInstance().sharedPreferencesWrapper.Editor().putInt(
                            "pref_key_auto_navigation_mode",
                            AutoNavigationMode.START_NAVIGATE_ON_START_TASK.id
                        ).apply()
                    }

                    dismissAllowingStateLoss()

                    // Runs after dismissing and uses the clicked view's context captured by the
                    // listener.
                    startNavigation(it.context)
                },
                true
            )
        )

        list.add(
            UserInteractionItem(
                getStringOverride(R.string.dialog_auto_start_navigation_option_dont_start_navigation),
                View.OnClickListener{
                    if (chkSaveSelection!!.isChecked){
                        BringgApp.getInstance().sharedPreferencesWrapper.Editor().putInt(
                            "pref_key_auto_navigation_mode",
                            AutoNavigationMode.DISABLED.id
                        ).apply()
                    }

                    // Declining dismisses without navigating; the stored mode becomes DISABLED
                    // only when the box is checked.
                    dismissAllowingStateLoss()
                },
                false
            )
        )

        return list
    }

    private fun startNavigation(context: Context) {
        // requireArguments throws if no arguments were set, and newInstance always sets them. A
        // missing latitude or longitude reads as 0.0, a null or missing address as an empty
        // string, and a missing favor flag as false.
        val bundle = requireArguments()
        NavigationUtil.navigateAction(
            context,
            bundle.getDouble(BUNDLE_PARAM_LAT, 0.0),
            bundle.getDouble(BUNDLE_PARAM_LNG, 0.0),
            bundle.getString(BUNDLE_PARAM_ADDRESS, ""),
            bundle.getBoolean(BUNDLE_PARAM_FAVOR_ADDRESS_FOR_NAVIGATION)
        )
    }

    companion object {

        const val BUNDLE_PARAM_LAT = "lat"
        const val BUNDLE_PARAM_LNG = "lng"
        const val BUNDLE_PARAM_ADDRESS = "address"
        const val BUNDLE_PARAM_FAVOR_ADDRESS_FOR_NAVIGATION = "favor_address"

        /**
         * Creates new Fragment instance
         *
         * @param lat latitude
         * @param lng longitude
         * @param address formatted address
         * @param favorAddress favor address
         * @return new fragment instance
         */
        fun newInstance(
            lat: Double,
            lng: Double,
            address: String?,
            favorAddress: Boolean
        ): AutoNavigationDialog {
            val fragment = AutoNavigationDialog()
            val args = Bundle()
            args.putDouble(BUNDLE_PARAM_LAT, lat)
            args.putDouble(BUNDLE_PARAM_LNG, lng)
            args.putString(BUNDLE_PARAM_ADDRESS, address)
            args.putBoolean(BUNDLE_PARAM_FAVOR_ADDRESS_FOR_NAVIGATION, favorAddress)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initUserInteractionOptions(view: View) {
        super.initUserInteractionOptions(view)

        chkSaveSelection = view.findViewById(R.id.chk_remember_selection)
        chkSaveSelection?.let {
            it.visibility = View.VISIBLE
            // Tints the checkbox with the colour state list ColorManager gives for this context.
            CompoundButtonCompat.setButtonTintList(it, ColorManager.getColorStateList(it.context))
        }

        closeButton = view.findViewById(R.id.btn_close)
        // The close button dismisses without touching the preference or starting navigation.
        closeButton?.let {
            it.visibility = View.VISIBLE
            it.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    dismissAllowingStateLoss()
                }
            })
        }
    }
}
