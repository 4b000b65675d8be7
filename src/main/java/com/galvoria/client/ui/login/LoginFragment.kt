package com.galvoria.client.ui.login

import android.view.View

internal interface LoginFragment {

    /**
     * GONE rather than INVISIBLE, so a hidden layout takes no space.
     */
    fun showSmartLoginLayoutIfNeeded(view: View, display: Boolean) {
        view.visibility = if (display) View.VISIBLE else View.GONE
    }

    /**
     * Called when sign-in fails because of a credentials error.
     */
    fun onCredentialsError()
}
