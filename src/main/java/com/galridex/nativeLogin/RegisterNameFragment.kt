/*
 * Collects the full name as step 1 of registration and fills its texts from the remote config once
 * that config arrives. A tap on the button checks the trimmed name: it must not be empty and must
 * have at least two characters. A valid name is written to the RegisterViewModel that the activity
 * shares, and the birthday step then replaces this one in mFrame. The name is kept in the view
 * model, so it survives a return to this step, and signUpAction later splits it into first and
 * last name.
 */
package com.galridex.nativeLogin

import android.os.Bundle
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
import com.google.android.material.textfield.TextInputLayout
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Registration step 1: the full name (texts from content entry 0), then the birthday step.
 */
class RegisterNameFragment : Fragment() {

    /**
     * Koin scopes this view model to the activity, so every registration step and RegisterActivity
     * work with this same instance.
     */
    private val registerViewModel: RegisterViewModel by sharedViewModel()

    /**
     * This also runs when back returns here from the birthday step, which puts the indicator back
     * on step 1. The cast requires that RegisterActivity hosts the fragment.
     */
    override fun onResume() {
        super.onResume()
        (activity as RegisterActivity).setStep(1)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_register_name, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val textInputLayout = view.findViewById<TextInputLayout>(R.id.textInputLayout)
        val name = view.findViewById<EditText>(R.id.name)
        val button = view.findViewById<TextView>(R.id.button2)
        val errorName = view.findViewById<ImageView>(R.id.errorName)
        // Step 1 opens before the remote config has arrived: its texts are filled when it does.
        registerViewModel.jsonConfig.observe(viewLifecycleOwner) { config ->
            config?.data?.registerFormV2?.content?.getOrNull(0)?.let { content ->
                textInputLayout.hint = content.dataX?.getOrNull(0)?.placeholder
                // The button takes the second placeholder. It stays null when the config has fewer
                // than two entries.
                button.hint = content.dataX?.getOrNull(1)?.placeholder
                view.findViewById<TextView>(R.id.textView).text = content.title
                view.findViewById<TextView>(R.id.textView2).text = content.subtitle
            }
        }
        // This refills the field from the shared state after the view is recreated, for example
        // after back from the birthday step.
        name.setText(registerViewModel.name.value)
        button.setOnClickListener {
            // Input is trimmed before it is checked, so "  A " becomes "A" and gets the too-short
            // error.
            val text = name.text.toString().trim()
            textInputLayout.error = when {
                text.isEmpty() -> "Requerido"
                text.length < 2 -> "Nombre muy corto"
                else -> null
            }
            // After the first tap the icon stays visible and shows either the error or the check.
            errorName.visibility = View.VISIBLE
            if (textInputLayout.error != null) {
                errorName.setImageDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.error_icon))
            } else {
                errorName.setImageDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.check_icon))
                // The name is stored before navigating, so the birthday step and sign-up read the
                // trimmed, valid value.
                registerViewModel.name.value = text
                // The transaction goes on the back stack, so back returns to this step.
                parentFragmentManager.beginTransaction()
                    .replace(R.id.mFrame, RegisterBirthdayFragment.newInstance("", ""), "RegisterBirthdayFragment")
                    .addToBackStack("RegisterBirthdayFragment")
                    .commit()
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) = RegisterNameFragment().apply {
            arguments = Bundle().apply {
                putString("param1", param1)
                putString("param2", param2)
            }
        }
    }
}
