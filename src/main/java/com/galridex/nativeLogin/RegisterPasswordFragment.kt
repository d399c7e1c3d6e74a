/*
 * Drives the password step of the sign-up flow. It fills labels, hints and legal links from the
 * view model's remote form config, or uses fixed text when none is loaded, and builds one hint row
 * per password rule. It checks whether the username is free when that field loses focus. Each edit
 * to the password reruns checkPassword, which colours the rule rows and sets passwordConstraints,
 * while availability replies set userNotExist through the responseValidationUser observer. Both
 * flags dim or light the submit button, and registerAction submits only when both hold and the
 * view model's own username check passes.
 */
package com.galridex.nativeLogin

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.galridex.BR
import com.galridex.R
import com.galridex.databinding.FragmentRegisterPasswordBinding
import com.galridex.nativeLogin.viewmodel.RegisterViewModel
import com.galridex.preference.UserPreferences
import android.content.res.ColorStateList
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Two page flags gate registerAction. passwordConstraints starts false and only checkPassword can
 * set it true. userNotExist starts true, so a user who never leaves the username field is not
 * blocked by it.
 */
class RegisterPasswordFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, and binding throws outside that
     * window; the LiveData observers below use viewLifecycleOwner so they stop with the view.
     */
    private var _binding: FragmentRegisterPasswordBinding? = null
    private val binding get() = _binding!!

    /**
     * Read back in onCreate from the arguments that newInstance writes; the keys in both places
     * must match.
     */
    private var param1: String? = null
    private var param2: String? = null
    private var passwordConstraints = false
    private var userNotExist = true
    /**
     * sharedViewModel scopes this to the host activity, so this fragment and its activity use one
     * instance and see the same config, rules and tokens.
     */
    private val registerViewModel: RegisterViewModel by sharedViewModel()
    /**
     * Hint rows shown under the password field: slot 0 is the username-differs rule and slot i+1
     * pairs with regexPassword[i], the offset checkPassword relies on.
     */
    private var tempTextViews = ArrayList<TextView>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onResume() {
        // Reports step 5 to the host; the cast fails if the fragment is hosted by any activity
        // other than RegisterActivity.
        super.onResume()
        (activity as RegisterActivity).setStep(5)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        _binding = FragmentRegisterPasswordBinding.inflate(inflater, container, false)
        // Exposes the view model and this fragment to the layout's binding expressions; setting
        // lifecycleOwner lets LiveData bound in the layout refresh the views.
        binding.setVariable(BR.registerViewModel, registerViewModel)
        binding.setVariable(BR.fragmentBirthday, this)
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The promotions checkbox writes its state straight into the view model on every toggle.
        binding.checkBox.setOnCheckedChangeListener { _, isChecked ->
            registerViewModel.setPromotion(isChecked)

        }

        // The switch only shows or hides the promo code field; the field's content is left as
        // typed when it is hidden.
        binding.switch2.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked)
                binding.promocodeInput.visibility = View.VISIBLE
            else
                binding.promocodeInput.visibility = View.GONE
        }

        // The built-in error icons are removed because errorUser and errorIcon show check or error
        // marks instead.
        binding.textInputLayout2.setErrorIconDrawable(null)
        binding.textInputLayout.setErrorIconDrawable(null)

        // Section 4 of the remote form feeds this step: dataX slots 0 and 1 give the two field
        // hints, slot 2 the promo hint and a subtitle, slot 3 the checkbox label, slot 4 the legal
        // text with its two links, and slot 5 the button hint.
        if (registerViewModel.jsonConfig.value != null) {
            binding.textInputLayout.hint =
                registerViewModel.jsonConfig.value?.data?.registerFormV2?.content?.get(4)?.dataX?.get(0)?.placeholder

            binding.textInputLayout2.hint =
                registerViewModel.jsonConfig.value?.data?.registerFormV2?.content?.get(4)?.dataX?.get(1)?.placeholder

            binding.button2.hint = registerViewModel.jsonConfig.value?.data?.registerFormV2?.content?.get(4)?.dataX?.get(5)?.placeholder

            binding.textView.text = registerViewModel.jsonConfig.value?.data?.registerFormV2?.content?.get(4)?.title

            binding.textView2.text = registerViewModel.jsonConfig.value?.data?.registerFormV2?.content?.get(4)?.subtitle

            binding.textView3.text = registerViewModel.jsonConfig.value?.data?.registerFormV2?.content?.get(4)?.dataX?.get(2)?.subtitle

            binding.checkBox.setText(registerViewModel.jsonConfig.value?.data?.registerFormV2?.content?.get(4)?.dataX?.get(3)?.placeholder)

            binding.promocodeInput.hint = registerViewModel.jsonConfig.value?.data?.registerFormV2?.content?.get(4)?.dataX?.get(2)?.placeholder

            // Example: when the legal text contains both phrases, each phrase becomes an anchor
            // whose href is url[n].url and whose label is url[n].name, for n = 0 and 1; a phrase
            // missing from the text gets no link.
            val linkText = registerViewModel.jsonConfig.value?.data?.registerFormV2?.content?.get(4)?.dataX?.get(4)?.placeholder
            val linkUrl = registerViewModel.jsonConfig.value?.data?.registerFormV2?.content?.get(4)?.dataX?.get(4)?.url?.get(
                    0
                )?.url
            val linkText1 = registerViewModel.jsonConfig.value?.data?.registerFormV2?.content?.get(4)?.dataX?.get(4)?.url?.get(
                    0
                )?.name
            val linkUrl1 = registerViewModel.jsonConfig.value?.data?.registerFormV2?.content?.get(4)?.dataX?.get(4)?.url?.get(
                    1
                )?.url
            val linkText2 = registerViewModel.jsonConfig.value?.data?.registerFormV2?.content?.get(4)?.dataX?.get(4)?.url?.get(
                    1
                )?.name
            binding.textView4.text = Html.fromHtml(
                    linkText?.replace(
                        "Términos y Condiciones",
                        "<a href=\"${linkUrl}\">${linkText1}</a> "
                    )?.replace(
                        "Aviso de Privacidad",
                        "<a href=\"${linkUrl1}\">${linkText2}</a> "
                    ), Html.FROM_HTML_MODE_LEGACY
            )
            // Without LinkMovementMethod the anchors render but taps on them do nothing.
            binding.textView4.movementMethod = LinkMovementMethod.getInstance()

            try {
                // A view made again starts with no hint views.
                tempTextViews.clear()
                // The username rule row is added first so it sits at index 0, ahead of the regex
                // rows.
                val textViewRule = TextView(context)
                textViewRule.text = "   La contraseña debe ser diferente al usuario"
                textViewRule.setTextColor(Color.GRAY)

                binding.passwordChecker.addView(textViewRule)
                tempTextViews.add(textViewRule)
                // One grey row per regex, labelled by the hint at the same index; if no rules are
                // loaded, only the username row exists.
                if(registerViewModel.regexPassword.value != null) {
                    for (i in 0 until registerViewModel.regexPassword.value!!.size) {
                        val textViewRules = TextView(context)
                        textViewRules.text = "   ${registerViewModel.regexPasswordConstraintsHints.value?.get(i)}"
                        textViewRules.setTextColor(Color.GRAY)
                        tempTextViews.add(textViewRules)
                        binding.passwordChecker.addView(textViewRules)
                    }
                }
            } catch (e: Exception) {

            }

        } else {
            // With no remote config the same two phrases are linked to fixed help pages, and no
            // rule rows are added on this path.
            binding.textView4.text = Html.fromHtml(
                    "Al hacer clic en el botón \"ABRIR CUENTA\" acepto los Términos y Condiciones & el Aviso de Privacidad."
                        .replace(
                            "Términos y Condiciones",
                            "<a href=\"https://www.sportsbook.example/mas/ayuda/terminos-y-condiciones/?content-only=1\">Términos y Condiciones</a> "
                        )
                        .replace(
                            "Aviso de Privacidad",
                            "<a href=\"https://www.sportsbook.example/mas/ayuda/privacidad-y-seguridad/?content-only=1\">Aviso de Privacidad</a> "
                        ), Html.FROM_HTML_MODE_LEGACY
                )
            binding.textView4.movementMethod = LinkMovementMethod.getInstance()
        }

        // Acts only when the username field loses focus (b is false). With the
        // CheckIfExists_UseChalToken preference on, the check needs a token from the view model;
        // otherwise, if cloudFlareWebView is set, the host activity loads the username itself; in
        // all other cases the check runs with no token.
        binding.user.setOnFocusChangeListener { _, b ->
            if (!b) {
                if(UserPreferences.getEventIdBool(requireContext(), "CheckIfExists_UseChalToken")) {
                  // With no token yet, tokenAvailable is reset to false and observed until it turns
                  // true; the observer then removes itself, so the check runs once per wait.
                  if (registerViewModel.token?.first.isNullOrEmpty()) {
                      registerViewModel.tokenAvailable.postValue(false)
                      registerViewModel.tokenAvailable.observe(viewLifecycleOwner) {
                          if(it) {
                              registerViewModel.tokenAvailable.removeObservers(viewLifecycleOwner)
                              // The token is read again here, after tokenAvailable turned true,
                              // and getNewToken asks the host for a replacement right after it is
                              // used.
                              registerViewModel.validateUserExist(
                                  binding.user.text.toString(),
                                  registerViewModel.token?.first,
                                  UserPreferences.getEventId(requireContext(), "userAgent"),
                                  UserPreferences.getEventId(requireContext(), "calienteApp"),
                                  UserPreferences.getEventId(requireContext(), "CheckIfExists")
                              )

                              (requireActivity() as RegisterActivity).getNewToken()
                              binding.progressBar2.visibility = View.INVISIBLE
                              if(registerViewModel.tokens.size == 0) registerViewModel.tokenAvailable.postValue(
                                  false
                              )
                          } else {
                              // While waiting, userNotExist is forced false so registerAction
                              // stays blocked until a reply comes, and any earlier username error
                              // is cleared.
                              binding.progressBar2.visibility = View.VISIBLE
                              binding.errorUser.visibility = View.INVISIBLE
                              registerViewModel.usernameError.value = ""
                              userNotExist = false
                          }

                      }
                  } else {
                      // A token is already held, so the check runs at once with it.
                      registerViewModel.validateUserExist(
                          binding.user.text.toString(),
                          registerViewModel.token?.first,
                          UserPreferences.getEventId(requireContext(), "userAgent"),
                          UserPreferences.getEventId(requireContext(), "calienteApp"),
                          UserPreferences.getEventId(requireContext(), "CheckIfExists")
                      )

                      (requireActivity() as RegisterActivity).getNewToken()
                      // When the token pool is empty, tokenAvailable is set back to false so the
                      // next blur waits for a fresh token.
                      if(registerViewModel.tokens.size == 0) registerViewModel.tokenAvailable.postValue(
                          false
                      )
                  }
                } else if(registerViewModel.cloudFlareWebView) {
                    (requireActivity() as RegisterActivity).getLoadUsername(binding.user.text.toString())
                }else {
                    // The check is sent with null in place of a token.
                    registerViewModel.validateUserExist(
                        binding.user.text.toString(),
                        null,
                        UserPreferences.getEventId(requireContext(), "userAgent"),
                        UserPreferences.getEventId(requireContext(), "calienteApp"),
                        UserPreferences.getEventId(requireContext(), "CheckIfExists")
                    )
                }
            }
        }

        // Every edit reruns checkPassword on the full text, so the rule rows and the button follow
        // each keystroke.
        binding.password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                checkPassword(binding, s.toString())
            }
        })

        // The rule list appears on first focus; this listener never hides it again.
        binding.password.setOnFocusChangeListener { _, b ->
            if(b) {
                binding.passwordChecker.visibility = View.VISIBLE
            }
        }

        binding.passwordToggle.setOnClickListener {
            // A null transformation means the text is visible, so this branch masks it and swaps
            // the icon; the cursor is put back at the end because changing the transformation
            // method resets the selection.
            if (binding.password.transformationMethod == null) {
                binding.password.transformationMethod = PasswordTransformationMethod()
                binding.password.text?.let { binding.password.setSelection(it.length) }
                binding.passwordToggle.setImageDrawable(
                    AppCompatResources.getDrawable(
                        requireContext(),
                        R.drawable.show
                    )
                )
            } else {
                // Unmasks the text; the icon shows the opposite state from the branch above.
                binding.password.transformationMethod = null
                binding.password.text?.let { binding.password.setSelection(it.length) }
                binding.passwordToggle.setImageDrawable(
                    AppCompatResources.getDrawable(
                        requireContext(),
                        R.drawable.invisible
                    )
                )
            }
        }

        // Replies to validateUserExist, where true means the name is taken. A taken name sets the
        // error text, dims the button, blocks registerAction through userNotExist and shows the
        // error mark.
        registerViewModel.responseValidationUser.observe(viewLifecycleOwner) { usernameTaken ->
            try {
                if (usernameTaken) {
                    registerViewModel.usernameError.value = "Este usuario ya esta registrado"
                    binding.button2.backgroundTintList =
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.btn_green
                            )
                        )
                    binding.button2.alpha = 0.5f
                    userNotExist = false
                    binding.errorUser.visibility = View.VISIBLE
                    binding.errorUser.setImageDrawable(
                        AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.error_icon
                        )
                    )
                } else {
                    // If the error already says the username equals the password, a free-name
                    // reply changes nothing, so that message and userNotExist keep their current
                    // values.
                    if (registerViewModel.usernameError.value == "El usuario debe ser diferente a la contraseña") {

                    } else {
                        registerViewModel.usernameError.value = ""
                        binding.errorUser.visibility = View.VISIBLE
                        binding.errorUser.setImageDrawable(
                            AppCompatResources.getDrawable(
                                requireContext(),
                                R.drawable.check_icon
                            )
                        )
                        // The button lights only when the password rules also pass; otherwise its
                        // alpha stays as checkPassword last set it.
                        if (passwordConstraints) {
                            binding.button2.backgroundTintList =
                                ColorStateList.valueOf(
                                    ContextCompat.getColor(
                                        requireContext(),
                                        R.color.btn_green
                                    )
                                )
                            binding.button2.alpha = 1f
                        }
                        userNotExist = true
                    }
                }
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Submits only when all password rules pass, the username is not known to be taken, and the
     * view model's validateUsername agrees. Focus moves to the password field before signUpAction
     * is called with the two stored event ids.
     */
    fun registerAction() {
        if (passwordConstraints && userNotExist && registerViewModel.validateUsername()) {
            binding.password.requestFocus()
            registerViewModel.signUpAction(
                UserPreferences.getEventId(requireContext(), "RegistrationNative"),
                UserPreferences.getEventId(requireContext(), "userAgent")
            )
        }
    }

    /**
     * Scores s against each pattern in regexPassword, and Regex.matches requires the whole string
     * to match. Example: with three rules and a password that meets two, passwordCondition ends at
     * 2, passwordConstraints is false and passwordError holds a single space; meeting all three
     * gives 3, true and an empty passwordError. The username comparison after the loop can still
     * force the result to false.
     */
    fun checkPassword(binding: FragmentRegisterPasswordBinding, s: String) {
        try {
            var passwordCondition = 0
            binding.errorIcon.visibility = View.VISIBLE
            // With no rules loaded nothing is updated here, and passwordConstraints keeps its last
            // value.
            if(registerViewModel.regexPassword.value != null) {
                for (i in registerViewModel.regexPassword.value!!.indices) {
                    val condition =
                        registerViewModel.regexPassword.value?.get(i)?.toRegex()?.matches(s)
                    if (condition == true) {
                        val text =
                            " \u2713 ${registerViewModel.regexPasswordConstraintsHints.value?.get(i)}"
                        // Row i+1 belongs to rule i: a match gets a check-mark prefix and green
                        // text, and a miss gets spaces in place of the mark and red text.
                        tempTextViews[i + 1].text = text
                        tempTextViews[i + 1].setTextColor(resources.getColor(R.color.btn_green, null))
                        passwordCondition++
                    } else {
                        val text = "     ${registerViewModel.regexPasswordConstraintsHints.value?.get(i)}"
                        tempTextViews[i + 1].text = text
                        tempTextViews[i + 1].setTextColor(resources.getColor(R.color.red, null))
                    }

                    // Recomputed after every rule, so only the value left after the last pass
                    // counts.
                    passwordConstraints = registerViewModel.regexPassword.value?.size == passwordCondition
                    if (!passwordConstraints) {
                        registerViewModel.passwordError.value = " "
                    } else {
                        registerViewModel.passwordError.value = ""
                    }
                }

                // Runs after the regex loop, so a password equal to the username overrides a full
                // regex pass.
                if (registerViewModel.usernameEqualsPassword()) {
                    tempTextViews[0].text = "     La contraseña debe ser diferente al usuario"
                    tempTextViews[0].setTextColor(resources.getColor(R.color.red, null))
                    passwordConstraints = false
                } else {
                    tempTextViews[0].text = " \u2713 La contraseña debe ser diferente al usuario"
                    tempTextViews[0].setTextColor(resources.getColor(R.color.btn_green, null))
                }

                // The tint is the same green in both branches; only alpha, 1 or 0.5, separates a
                // ready button from a dimmed one, and alpha 1 also needs a non-empty username.
                if (passwordConstraints) {
                    binding.button2.backgroundTintList =
                        ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.btn_green))
                    if (!binding.user.text.isNullOrEmpty()) {
                        binding.button2.alpha = 1f
                    }
                    binding.errorIcon.setImageDrawable(
                        AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.check_icon
                        )
                    )
                } else {
                    binding.button2.backgroundTintList =
                        ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.btn_green))
                    binding.button2.alpha = 0.5f
                    binding.errorIcon.setImageDrawable(
                        AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.error_icon
                        )
                    )
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Drops the binding so the destroyed view is not held; binding must not be read after this
     * point.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {

        const val TAG = "RegisterPasswordFragment"

        /**
         * Packs both strings under the keys that onCreate reads back.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            RegisterPasswordFragment().apply {
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }
}
