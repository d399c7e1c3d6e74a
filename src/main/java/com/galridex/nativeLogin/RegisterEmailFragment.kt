/*
 * Shows the email step of registration and checks the address before moving on. A click validates
 * the text locally, saves it in the shared view model and starts a check by one of three routes
 * picked from stored flags. The answer arrives later through responseValidationEmail, observed
 * here, and the checking flag ties the two together: each started check sets it and the first
 * answer clears it. checkEmail also asks the activity for a fresh token once it has spent one.
 */
package com.galridex.nativeLogin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import com.galridex.R
import com.galridex.nativeLogin.viewmodel.RegisterViewModel
import com.galridex.preference.UserPreferences
import com.google.android.material.textfield.TextInputLayout
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Registration step 3: the email (texts from content entry 2). It is checked the way the password
 * step checks the username (challenge token, challenge page or direct); a free email leads to the
 * password step, a registered one offers "forgot password", which ends the registration with
 * FORGOT_PASSWORD=true.
 */
class RegisterEmailFragment : Fragment() {

    /**
     * Shared with the activity, so the email, token state and check answer are the same objects
     * the other steps and RegisterActivity use.
     */
    private val registerViewModel: RegisterViewModel by sharedViewModel()
    // Only answers to a check this screen asked for move it on.
    private var checking = false

    /**
     * Runs on every return to this screen, including back from the password step, so the activity
     * is told step 3 again each time.
     */
    override fun onResume() {
        super.onResume()
        (activity as RegisterActivity).setStep(3)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_register_email, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val textInputLayout = view.findViewById<TextInputLayout>(R.id.textInputLayout)
        val email = view.findViewById<EditText>(R.id.email)
        val button = view.findViewById<TextView>(R.id.button2)
        val errorEmail = view.findViewById<ImageView>(R.id.errorEmail)
        val progressBar = view.findViewById<View>(R.id.progressBar2)
        val forgotPassword = view.findViewById<View>(R.id.forgotPassword)
        // A missing level, or fewer than three content entries, leaves the layout's own texts in
        // place.
        registerViewModel.jsonConfig.value?.data?.registerFormV2?.content?.getOrNull(2)?.let { content ->
            textInputLayout.hint = content.dataX?.getOrNull(0)?.placeholder
            button.hint = content.dataX?.getOrNull(1)?.placeholder
            view.findViewById<TextView>(R.id.textView).text = content.title
            view.findViewById<TextView>(R.id.textView2).text = content.subtitle
        }
        // Prefilled from the view model so the typed address survives a return to this step.
        email.setText(registerViewModel.email.value)

        button.setOnClickListener {
            val text = email.text.toString().trim()
            // Hides the link a previous "already registered" answer showed before the new text is
            // judged.
            forgotPassword.visibility = View.GONE
            textInputLayout.error = when {
                text.isEmpty() -> "Requerido"
                !Patterns.EMAIL_ADDRESS.matcher(text).matches() -> "Correo electrónico no válido"
                else -> null
            }
            if (textInputLayout.error != null) {
                errorEmail.visibility = View.VISIBLE
                errorEmail.setImageDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.error_icon))
                return@setOnClickListener
            }
            // Saved before the check so the address is kept whichever route answers.
            registerViewModel.email.value = text
            checking = true
            progressBar.visibility = View.VISIBLE
            if (UserPreferences.getEventIdBool(requireContext(), "CheckIfExists_UseChalToken")) {
                // Without a token the check waits until the auth-token page hands one over.
                if (registerViewModel.token?.first.isNullOrEmpty()) {
                    registerViewModel.tokenAvailable.value = false
                    // LiveData hands the false just set to this observer at once, which is
                    // ignored; only a later true runs the check, and removeObservers then drops
                    // every observer this view added, so one arrival triggers one check.
                    registerViewModel.tokenAvailable.observe(viewLifecycleOwner) {
                        if (it) {
                            registerViewModel.tokenAvailable.removeObservers(viewLifecycleOwner)
                            checkEmail(text, registerViewModel.token?.first)
                        }
                    }
                } else {
                    checkEmail(text, registerViewModel.token?.first)
                }
            } else if (registerViewModel.cloudFlareWebView) {
                (requireActivity() as RegisterActivity).getLoadEmail(text)
            } else {
                checkEmail(text, null)
            }
        }

        // LiveData gives its latest value to each new observer, for example when the view is
        // rebuilt after coming back from the password step; the flag keeps such a replay from
        // navigating again.
        registerViewModel.responseValidationEmail.observe(viewLifecycleOwner) { response ->
            if (!checking) return@observe
            checking = false
            progressBar.visibility = View.INVISIBLE
            errorEmail.visibility = View.VISIBLE
            // Answer codes: 2 means the address is free, 0 that it is already registered, any
            // other value that it is invalid.
            if (response == 2) {
                errorEmail.setImageDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.check_icon))
                // Added to the back stack so Back returns to this step with the address kept.
                parentFragmentManager.beginTransaction()
                    .replace(R.id.mFrame, RegisterPasswordFragment.newInstance("", ""), RegisterPasswordFragment.TAG)
                    .addToBackStack(RegisterPasswordFragment.TAG)
                    .commit()
            } else {
                errorEmail.setImageDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.error_icon))
                if (response == 0) {
                    textInputLayout.error = "Este email ya está registrado"
                    forgotPassword.visibility = View.VISIBLE
                } else {
                    textInputLayout.error = "Correo electrónico no válido"
                }
            }
        }

        // RESULT_OK with the extra lets the activity that started registration tell this exit
        // apart from a finished sign-up.
        forgotPassword.setOnClickListener {
            requireActivity().setResult(Activity.RESULT_OK, Intent().putExtra("FORGOT_PASSWORD", true))
            requireActivity().finish()
        }
    }

    /**
     * The three stored values are read fresh on each call and sent with the address and the token,
     * which is null on the direct route.
     */
    private fun checkEmail(email: String, token: String?) {
        registerViewModel.validateEmailExist(
            email,
            token,
            UserPreferences.getEventId(requireContext(), "userAgent"),
            UserPreferences.getEventId(requireContext(), "calienteApp"),
            UserPreferences.getEventId(requireContext(), "CheckIfExists")
        )
        // A used token is gone: ask the page for the next one.
        if (token != null) {
            (requireActivity() as RegisterActivity).getNewToken()
            // With no token left in the view model, tokenAvailable goes false so the next click
            // waits for the page; postValue delivers the change later on the main thread.
            if (registerViewModel.tokens.size == 0) registerViewModel.tokenAvailable.postValue(false)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) = RegisterEmailFragment().apply {
            arguments = Bundle().apply {
                putString("param1", param1)
                putString("param2", param2)
            }
        }
    }
}
