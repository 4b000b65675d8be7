/*
 * Prompts the user to install another app. The package name, title and message travel in the
 * fragment arguments built by newInstance, are copied into fields in onCreate, and are read back
 * by the getters and the single action item. The item's listener reads packageName at click time,
 * so it uses the value set in onCreate.
 */
package com.galvoria.client.ui.dialogs

import android.os.Bundle
import android.view.View
import com.galvoria.client.R
import com.galvoria.client.util.Utils
import kotlin.jvm.JvmStatic

class AppMigrationDialog : UserInteractionMultiSelectionDialog() {
    override fun getIcon(): Int = R.string.fa_icon_alert_dialog_icon

    override fun getTitle(): String = title

    override fun getContent(): String = message

    override fun getUserInteractionItems(): List<UserInteractionItem> =
        listOf(
            UserInteractionItem(
                getStringOverride(R.string.install_the_new_app),
                View.OnClickListener {
                    Utils.startGooglePlayActivity(it.context, packageName);
                    dismissAllowingStateLoss()
                },
                true
            )
        )

    /**
     * These start empty and stay empty if the fragment has no arguments; getTitle and getContent
     * return whatever is held here when they are called.
     */
    private var packageName = ""
    private var title: String = ""
    private var message: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // getString with a default returns the default only when the key is absent or maps to
            // null, so a missing package name falls back to this fixed one.
            packageName = it.getString(BUNDLE_PARAM_PACKAGE_NAME, "com.galvoria.client")
            title = it.getString(BUNDLE_PARAM_TITLE, "")
            message = it.getString(BUNDLE_PARAM_MESSAGE, "")
        }
    }

    companion object {
        const val BUNDLE_PARAM_PACKAGE_NAME = "package_name"
        const val BUNDLE_PARAM_MESSAGE = "message"
        const val BUNDLE_PARAM_TITLE = "title"

        @JvmStatic
        fun newInstance(packageName: String, title: String, message: String) : AppMigrationDialog {
            val fragment = AppMigrationDialog()

            val args = Bundle()
            args.putString(BUNDLE_PARAM_PACKAGE_NAME, packageName)
            args.putString(BUNDLE_PARAM_TITLE, title)
            args.putString(BUNDLE_PARAM_MESSAGE, message)
            fragment.arguments = args

            return fragment
        }
    }
}
