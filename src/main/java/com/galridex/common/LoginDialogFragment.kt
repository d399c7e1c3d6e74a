/*
 * Two text fields kept in step with a view model shared with the host activity, plus submit and
 * cancel buttons. The fields are first filled from the view model, so text typed earlier shows
 * again when the dialog is recreated. After that, each edit is written back.
 */
package com.galridex.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.DialogFragment
import com.galridex.R
import com.galridex.nativeLogin.viewmodel.RegisterViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Username and password of the account a Facebook user links to. The fields fill the activity's
 * RegisterViewModel (usernameDialog, passwordDialog); submit hands over to the activity.
 */
class LoginDialogFragment : DialogFragment() {

    interface OnDialogLoginClickListener {
        fun submit()
    }

    /**
     * sharedViewModel scopes the instance to the activity, so the activity reads the same
     * usernameDialog and passwordDialog values when submit runs.
     */
    private val registerViewModel: RegisterViewModel by sharedViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_login, container, false)
        val username = view.findViewById<EditText>(R.id.username)
        val password = view.findViewById<EditText>(R.id.password)
        // The text is set before the listeners are attached, so filling the fields does not write
        // the same values back.
        username.setText(registerViewModel.usernameDialog.value)
        password.setText(registerViewModel.passwordDialog.value)
        username.doAfterTextChanged { registerViewModel.usernameDialog.value = it.toString() }
        password.doAfterTextChanged { registerViewModel.passwordDialog.value = it.toString() }
        view.findViewById<View>(R.id.submit).setOnClickListener {
            (activity as OnDialogLoginClickListener).submit()
            dismiss()
        }
        // Cancel only closes the dialog; values already typed stay in the view model.
        view.findViewById<View>(R.id.cancel).setOnClickListener { dismiss() }
        return view
    }
}
