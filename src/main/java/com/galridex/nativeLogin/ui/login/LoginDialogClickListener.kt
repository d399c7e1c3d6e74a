/*
 * Starts registration when the dialog's new-account option is chosen; the link-account option does
 * nothing.
 */
package com.galridex.nativeLogin.ui.login

import android.view.View
import com.galridex.common.CustomDialogFragment

class LoginDialogClickListener(private val activity: LoginActivity) : CustomDialogFragment.OnDialogClickListener {
    override fun newAccount(v: View?) {
        activity.registerAction()
    }

    override fun linkAccount(v: View?) {
        // Do nothing
    }
}
