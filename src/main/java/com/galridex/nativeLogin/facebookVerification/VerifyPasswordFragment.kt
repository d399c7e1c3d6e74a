/*
 * Collects a new password twice, checks it live against a list of pattern rules, and submits it
 * only when both checks pass. The rules come from a bundled asset JSON or, when its "version" is
 * higher, from a remote config string. Each rule's regex and name are appended in the same order
 * to regex and names, and one hint TextView per name goes to tempTextViews, so index i lines up
 * across all three lists. Text watchers on the two fields update passwordConstraints, and
 * tryUnlockButton recolors the button from it. The accept click sends username, new password and
 * token through ForgotRepository and shows a success or error dialog built from the JSON reply.
 */
package com.galridex.nativeLogin.facebookVerification

import android.app.AlertDialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.galridex.R
import com.galridex.databinding.FragmentVerifyPasswordBinding
import com.galridex.extension.hideLoadingDialog
import com.galridex.extension.showLoadingDialog
import com.galridex.remote.forgotPassword.ForgotRepository
import com.galridex.remote.forgotPassword.result
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings

import org.json.JSONObject

/**
 * Meant to be built through newInstance, because onCreate fills the lateinit username and
 * sessionToken only from arguments, and the click handler reads both.
 */
class VerifyPasswordFragment : Fragment() {

    private var _binding: FragmentVerifyPasswordBinding? = null
    /**
     * Throws if used before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!
    /**
     * regex, names and tempTextViews are parallel lists: entry i of each belongs to the same rule.
     */
    private val regex = ArrayList<String>()
    private val names = ArrayList<String>()
    private val tempTextViews = ArrayList<TextView>()
    private lateinit var username: String
    private lateinit var sessionToken: String
    /**
     * first means every rule matched the new password and second means the repeat field equals it.
     * Both start false, so the button starts grey and clicks do nothing.
     */
    private var passwordConstraints: Pair<Boolean, Boolean> = Pair(false, false)
    companion object {
        const val TAG = "VerifyPasswordFragment"
        @JvmStatic fun newInstance(
            username: String,
            sessionToken: String
        ) = VerifyPasswordFragment().apply {
            // These keys must match the ones onCreate reads back.
            arguments = Bundle().apply {
                putString("username", username)
                putString("token", sessionToken)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The string template turns a missing argument into the text "null" rather than a null
            // value.
            username = "${it.getString("username")}"
            sessionToken = "${it.getString("token")}"
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentVerifyPasswordBinding.inflate(inflater, container, false)
        // Starts grey to match the initial false constraints. tryUnlockButton repaints it later.
        binding.aceptButton.setBackgroundTintList(
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.colorButtonGreyBg
                )
            )
        )
        binding.aceptButton.setOnClickListener {
            // The button stays clickable, but nothing is sent unless both flags are true.
            if(passwordConstraints.first && passwordConstraints.second){
                requireActivity().showLoadingDialog()
                ForgotRepository().addPasswordFacebook(username, binding.newPasswords.text.toString(), sessionToken){
                    if(it is result.Success){
                        try{
                        requireActivity().hideLoadingDialog()
                        // The loading dialog is hidden before parsing. A reply that is not JSON or
                        // lacks "result" throws into the empty catch, so no dialog appears.
                        val jsonObject= JSONObject(it.data?.string())
                        val status = jsonObject.getString("result")
                            // "SUCCESS" needs email, sessionToken and tempToken in the reply.
                            // "ERROR" shows err. Any other status shows nothing.
                            if (status=="SUCCESS"){
                                 showMessagePasswordCreated(jsonObject.getString("email"),jsonObject.getString("sessionToken"),jsonObject.getString("tempToken"))
                            }else{
                                if (status=="ERROR"){
                                    showErrorPassword(jsonObject.getString("err"))
                                }
                            }
                        }catch (e: Exception){ }

                    } else {
                        requireActivity().hideLoadingDialog()
                        // A non-success result passes a key that showErrorPassword maps to its
                        // default message.
                        showErrorPassword("Can not change password")
                    }

                }

            }
        }

        binding.newPasswords.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                // Re-checking the repeat field keeps the match flag current when the first field
                // changes. For example, both fields hold "abc" and the first becomes "abcd", which
                // sets second to false. This runs only once the repeat field has text.
                checkNewPasswords(p0)
                if(binding.repeatPasswords.text.toString().isNotEmpty()){
                    checkRepeatPassword()
                }

            }
        } )

        binding.repeatPasswords.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun afterTextChanged(p0: Editable?) {
                // The Editable is normally non-null, so clearing the repeat field still compares
                // it and marks a mismatch.
                if(p0 != null){
                    checkRepeatPassword()
                }
            }
        })
        // Rules arrive asynchronously. Until the fetch completes, regex is empty, the check loop
        // never runs, and first keeps its previous value, which starts as false.
        configPasswordHintsFormJsonFirebase(requireActivity())

        return binding.root
    }

    private fun checkNewPasswords(p0: Editable?) {
        binding.crossPassword.visibility = View.VISIBLE
        var count = 0
        // String.matches needs the whole text to match. With a rule ".{8,}", "abcdefgh" passes and
        // "abcdefg" fails.
        for (i in regex.indices){
            if(p0.toString().matches(regex[i].toRegex())){
                tempTextViews[i].text = names[i]
                tempTextViews[i].setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.btn_green
                    )
                )

                count++
            }else{
                tempTextViews[i].text = names[i]
                tempTextViews[i].setTextColor(ContextCompat.getColor(requireContext(),R.color.red))
            }
            // Assigned on each pass, but only the value after the last rule counts. With 3 rules
            // and 2 matches, count is 2, which is not 3, so first becomes false.
            passwordConstraints = passwordConstraints.copy(first = (regex.size == count))
        }
        // This icon reflects only the rule check, not the repeat match.
        if(passwordConstraints.first){
            binding.crossPassword.setImageResource(R.drawable.checkmark)
        }else{
            binding.crossPassword.setImageResource(R.drawable.cross)
        }
        tryUnlockButton()
    }

    private fun checkRepeatPassword() {
        // The comparison is exact and case-sensitive. The result sets second before the button is
        // repainted.
        if(repeatPasswordEqualsPassword(binding.newPasswords.text.toString(), binding.repeatPasswords.text.toString())){
            binding.repeatError.visibility = View.INVISIBLE
            passwordConstraints = passwordConstraints.copy(second = true)
            binding.crossRepeatPassword.setImageResource(R.drawable.checkmark)
            tryUnlockButton()
        }else{
            // The repeat icon is made visible only in this mismatch branch.
            binding.crossRepeatPassword.visibility = View.VISIBLE
            binding.crossRepeatPassword.setImageResource(R.drawable.cross)

            binding.repeatError.visibility = View.VISIBLE
            binding.repeatError.text = "Las contraseñas no coinciden"
            binding.repeatError.setTextColor(ContextCompat.getColor(requireContext(),R.color.red))
            passwordConstraints = passwordConstraints.copy(second = false)

            tryUnlockButton()
        }
    }

    private fun tryUnlockButton(){
        if(passwordConstraints.first && passwordConstraints.second){
            binding.aceptButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.btn_green)))

        }else{
            binding.aceptButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.colorButtonGreyBg)))

        }
    }

    // Loads the password rules from the remote config when its version is newer than the bundled one
    private fun configPasswordHintsFormJsonFirebase(context : Context){
        // The bundled JSON serves both as the fallback content and as the version baseline for the
        // remote rules.
        val json = readJsonFromAssets(context)
        val remoteConfig = Firebase.remoteConfig
        val configSettings = remoteConfigSettings {
            // Allows a new fetch after 10 seconds instead of the library's longer default
            // interval.
            minimumFetchIntervalInSeconds = 10
        }
        remoteConfig.setConfigSettingsAsync(configSettings)
        // A failed fetch leaves the last activated rules, or none, and then the bundled ones are
        // loaded.
        remoteConfig.fetchAndActivate().addOnCompleteListener {
                try {
                    val serverValue = remoteConfig.getString("NativeRegFormConfig")
                    // An empty remote value is replaced by the bundled JSON. Both versions are
                    // then equal, so the else branch loads the bundled rules.
                    val jserver = JSONObject(serverValue.ifEmpty { json })
                    val jsonObject = JSONObject(json)
                    // The remote rules win only when their version is strictly greater. Remote
                    // version 3 against bundled 2 uses remote rules, while 2 against 2 uses
                    // bundled ones.
                    if (jserver.get("version").toString().toInt() > jsonObject.get("version")
                            .toString().toInt()
                    ) {

                        // Rule objects are read in array order. Each must hold "regex" and "name",
                        // so the check loop and the hint views line up with them.
                        for (i in 0..jserver.getJSONArray("rules").length() - 1) {
                            val cur = jserver.getJSONArray("rules").get(i).toString()
                            regex.add(JSONObject(cur).getString("regex"))
                            names.add(JSONObject(cur).getString("name"))
                        }
                    } else{
                        for (i in 0..jsonObject.getJSONArray("rules").length() - 1) {
                            val cur = jsonObject.getJSONArray("rules").get(i).toString()
                            regex.add(JSONObject(cur).getString("regex"))
                            names.add(JSONObject(cur).getString("name"))
                        }
                    }
                } catch (e : Exception){
                }

                // One hint view is made per name, indented by three spaces and grey until the
                // first check recolors it. The views are added in the same order as names, so
                // tempTextViews[i] pairs with regex[i].
                try {
                        names.forEach{ name ->
                            val textView = TextView(context).apply {
                                text = "   " + name
                                setTextColor(Color.GRAY)
                            }
                            tempTextViews.add(textView)

                            binding.passwordChecker.addView(textView)
                        }
                        binding.passwordChecker.visibility = View.VISIBLE

                    } catch (e : Exception){
                    }
        }
    }

    /**
     * Reads the bundled file as UTF-8 text. On any exception it prints the trace and returns an
     * empty string.
     */
    private fun readJsonFromAssets(context : Context):String{
        try {

            val inputStream = context.assets.open("NativeRegFormConfig.json")
            return inputStream.bufferedReader(Charsets.UTF_8).use { reader -> reader.readText() }
        } catch  ( e : Exception)
        {
            e.printStackTrace()
            return ""

        }


    }

    private fun repeatPasswordEqualsPassword(password: String, repeatPassword: String): Boolean{
        return repeatPassword == password
    }

    /**
     * Closing the dialog with OK or by any dismissal hands the reply's sessionToken and tempToken
     * to the host activity. That activity must be a FacebookVerificationActivity, or the cast
     * throws.
     */
    internal fun showMessagePasswordCreated(email: String, sessionToken: String, tempToken: String){
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle("¡Listo!")
        builder.setMessage("A partir de ahora, puedes iniciar sesión en Caliente.mx utilizando tu correo electrónico $email y la contraseña recién creada.\n" +
                "Te recordamos que ya no podrás acceder con tu cuenta de Facebook")
        builder.setPositiveButton("ACEPTAR"
        ) { _, _ ->
            (requireActivity() as FacebookVerificationActivity).finishWithResult(sessionToken,tempToken)
        }
        builder.setOnDismissListener {
            (requireActivity() as FacebookVerificationActivity).finishWithResult(sessionToken,tempToken)
        }
        builder.show()
    }

    internal fun showErrorPassword(err: String){
        var message = "La contraseña no se pudo cambiar, por favor, inténtelo más tarde"
        // Known server errors map to Spanish text. Any other value keeps the default message.
        when(err) {
            "Missing or invalid data." -> message = "Información incompleta"
            "Invalid parameters." -> message = "Datos Invalidos"
            "Can not login" -> message = "La contraseña no se pudo cambiar, por favor, inténtelo más tarde"
            "Can not change password" -> message = "La contraseña no se pudo cambiar, por favor, inténtelo más tarde"
            else -> message = "La contraseña no se pudo cambiar, por favor, inténtelo más tarde"
        }

        // OK and dismissal only close the dialog, so the user stays on this screen to try again.
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle("¡Error!")
        builder.setMessage(message)
        builder.setPositiveButton("OK"
        ) { _, _ ->
        }
        builder.setOnDismissListener { }
        builder.show()
    }

}
