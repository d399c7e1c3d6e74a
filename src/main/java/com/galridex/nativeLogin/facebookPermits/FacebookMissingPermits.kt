/*
 * Activity that asks the user for profile fields missing from a Facebook login (first name, last
 * name, email, birthday) and returns them to the caller. onCreate reads the incoming extras into a
 * Params object and shows input sections only for fields that are null or empty. The submit button
 * validates each shown input and copies valid values into Params. The email is also checked
 * remotely through RegisterViewModel, whose observer can finish the activity on its own. Close,
 * back and button3 finish with a single flag extra instead of the collected data.
 */
package com.galridex.nativeLogin.facebookPermits

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.DatePicker
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.galridex.databinding.ActivityFacebookMissingPermitsBinding
import com.galridex.nativeLogin.viewmodel.RegisterViewModel
import com.galridex.preference.UserPreferences
import org.joda.time.LocalDate
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implements OnDateSetListener so the dialog built in showDatePickerDialog reports the chosen date
 * back to onDateSet.
 */
class FacebookMissingPermits : AppCompatActivity(), DatePickerDialog.OnDateSetListener {

    private lateinit var binding: ActivityFacebookMissingPermitsBinding
    private val registerViewModel: RegisterViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFacebookMissingPermitsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The button handler and the email observer both capture this Params instance, so values
        // stored in one are visible to the other.
        val params = Params()
        // Extras put on this Intent (fbPermitsBirthday too) reach the caller from both the email
        // observer and the button handler.
        val intent = Intent()
        // Any extra may be absent and so null; isNullOrEmpty treats null and "" alike as missing.
        // username, version and token are passed back unchanged and never checked.
        params.firstName = getIntent().getStringExtra("firstName")
        params.lastName = getIntent().getStringExtra("lastName")
        params.email = getIntent().getStringExtra("email")
        params.username = getIntent().getStringExtra("username")
        params.version = getIntent().getStringExtra("version")
        params.birthday = getIntent().getStringExtra("birthday")
        params.token = getIntent().getStringExtra("token")

        // El botón de cerrar está disponible en todos los casos
        binding.closeBtn.setOnClickListener {
            // This local Intent shadows the outer one, so closing returns only logOutModule and
            // none of the collected fields.
            val intent = Intent()
            intent.putExtra("logOutModule", true)
            setResult(RESULT_OK, intent)
            finish()
        }

        // Caso 1: Nombre o apellido vacío
        if (params.firstName.isNullOrEmpty() || params.lastName.isNullOrEmpty()) {
            binding.nameAndLastName.visibility = View.VISIBLE
            binding.inputName.visibility = View.VISIBLE
            binding.inputLastname.visibility = View.VISIBLE
        }

        // Caso 2: Birthday vacío
        if (params.birthday.isNullOrEmpty()) {
            binding.birthdayBody.visibility = View.VISIBLE
            binding.inputBirthDate.visibility = View.VISIBLE
            // Set before any input is given, so the flag is returned whenever the birthday came in
            // empty, even after the user fills it.
            intent.putExtra("fbPermitsBirthday", true)
        }

        // Caso 3: Email vacío
        if (params.email.isNullOrEmpty()) {
            binding.emailBody.visibility = View.VISIBLE
            binding.inputEmail.visibility = View.VISIBLE
            // 0: el email ya existe, 2: el email está disponible
            registerViewModel.responseValidationEmail.observe(this, { response ->
                when (response) {
                    0 -> binding.inputEmail.error = "Este email ya está registrado"
                    2 -> {
                        binding.inputEmail.error = null
                        // The field is read when the response arrives, not when the request was
                        // sent, so any edit made in between is what gets stored.
                        params.email =
                            binding.email.text.toString()
                        // If name, last name or birthday are still invalid, the activity stays
                        // open. Because params.email is now set, the next tap skips the email
                        // request and can finish at the check below.
                        if (paramsComplete(params)) {
                            intent.putExtra("firstName", params.firstName)
                            intent.putExtra("lastName", params.lastName)
                            intent.putExtra("email", params.email)
                            intent.putExtra("username", params.username)
                            intent.putExtra("version", params.version)
                            intent.putExtra("birthday", params.birthday)
                            intent.putExtra("token", params.token)
                            setResult(RESULT_OK, intent)
                            finish()
                        }
                    }
                }
            })
        }

        // Email validation is asynchronous. params.email stays empty here until the observer
        // handles code 2, so in a tap that starts the request the completeness check below fails,
        // and the observer finishes the activity instead.
        binding.button4.setOnClickListener {
            // Permiso del correo Electronico

            if (params.email.isNullOrEmpty()) {
                if (validateEmail(binding.email.text.toString())) {
                    registerViewModel.validateEmailExist(
                        binding.email.text.toString(),
                        null,
                        UserPreferences.getEventId(
                            this,
                            "userAgent"
                        ),
                        UserPreferences.getEventId(
                            this,
                            "calienteApp"
                        ),
                        UserPreferences.getEventId(
                            this,
                            "CheckIfExists"
                        )
                    )
                }
            }

            // Permiso del nombre
            if (params.firstName.isNullOrEmpty()) {
                // Once stored, the name is not re-read on later taps, even if the field is edited.
                if (validateName(binding.name.text.toString())) {
                    params.firstName = binding.name.text.toString()
                }
            }

            // Permiso del apellido
            if (params.lastName.isNullOrEmpty()) {
                if (validateLastname(binding.lastname.text.toString())) {
                    params.lastName = binding.lastname.text.toString()
                }
            }

            // Permiso del cumpleaños
            if (params.birthday.isNullOrEmpty()) {
                // The birthday text is only set by onDateSet in dd-MM-yyyy form, so this only
                // needs to check for blank.
                if (validateBirthday(binding.birthday.text.toString())) {
                    params.birthday = binding.birthday.text.toString()
                }
            }

            // Example: Facebook supplied the email, the user typed a valid name and last name and
            // picked a date. All four fields are now set, so the result is returned in this same
            // tap.
            if (paramsComplete(params)) {
                intent.putExtra("firstName", params.firstName)
                intent.putExtra("lastName", params.lastName)
                intent.putExtra("email", params.email)
                intent.putExtra("username", params.username)
                intent.putExtra("version", params.version)
                intent.putExtra("birthday", params.birthday)
                intent.putExtra("token", params.token)
                setResult(RESULT_OK, intent)
                finish()
            }
        }

        // Asks the caller to restart the Facebook login. A fresh Intent is used, so no collected
        // data is sent.
        binding.button3.setOnClickListener {
            val intent = Intent()
            intent.putExtra("relaunchFBLogin", true)
            setResult(RESULT_OK, intent)
            finish()
        }

        binding.birthday.setOnClickListener {
            showDatePickerDialog(this)
        }

        // The back gesture gets the same logOutModule result as the close button.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val intent = Intent()
                intent.putExtra("logOutModule", true)
                setResult(RESULT_OK, intent)
                finish()

            }
        })
    }

    /**
     * Only the four user-editable fields are required; username, version and token may be null.
     */
    private fun paramsComplete(params: Params): Boolean {
        with(params) {
            return !birthday.isNullOrEmpty() && !email.isNullOrEmpty() && !firstName.isNullOrEmpty() && !lastName.isNullOrEmpty()
        }
    }

    private fun showDatePickerDialog(context: Context) {

        val hoy = LocalDate.now()
        // DatePickerDialog usa meses desde 0
        val datePicker = DatePickerDialog(
            context, this, hoy.year - 18, hoy.monthOfYear - 1, hoy.dayOfMonth
        )

        // The latest selectable date is exactly 18 years before today, and the dialog opens on
        // that date. For example, if today is 10 June, the dialog opens on 10 June eighteen years
        // back, with month index 5.
        datePicker.datePicker.maxDate = hoy.minusYears(18).toDateTimeAtCurrentTime().millis
        datePicker.show()

    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // Adds 1 back to the zero-based month. For example, a pick of (2000, 0, 5) becomes
        // "05-01-2000".
        val date = LocalDate(year, month + 1, dayOfMonth).toString("dd-MM-yyyy")
        binding.birthday.setText(date)
    }

    /**
     * Sets or clears the error on the layout so the message shows under the field. The result
     * tells the caller whether to send the remote check.
     */
    private fun validateEmail(email: String): Boolean {
        return when {
            email.isBlank() -> {
                binding.inputEmail.error = "Requerido"
                false
            }
            !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> {
                binding.inputEmail.error = "Correo electrónico no válido"
                false
            }
            else -> {
                binding.inputEmail.error = null
                true
            }
        }
    }

    /**
     * The length counts untrimmed characters, so a single letter fails, but a letter plus a space
     * passes.
     */
    private fun validateName(name: String): Boolean {
        return when {
            name.isBlank() -> {
                binding.inputName.error = "Requerido"
                false
            }
            name.length < 2 -> {
                binding.inputName.error = "Nombre muy corto"
                false
            }
            else -> {
                binding.inputName.error = null
                true
            }
        }
    }

    private fun validateLastname(lastname: String): Boolean {
        return when {
            lastname.isBlank() -> {
                binding.inputLastname.error = "Requerido"
                false
            }
            lastname.length < 2 -> {
                binding.inputLastname.error = "Apellido muy corto"
                false
            }
            else -> {
                binding.inputLastname.error = null
                true
            }
        }
    }

    /**
     * Only presence is checked, because the format comes from onDateSet.
     */
    private fun validateBirthday(birthDate: String): Boolean {
        return when {
            birthDate.isBlank() -> {
                binding.inputBirthDate.error = "Requerido"
                false
            }
            else -> {
                binding.inputBirthDate.error = null
                true
            }
        }
    }
}
