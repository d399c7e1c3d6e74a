/*
 * Asks the backend to recover the password of the typed username and turns the JSON answer into
 * one of the outcomes listed below. A tap on send checks that the trimmed username is not empty.
 * It then calls PasswordRepository.forgotPassword in lifecycleScope, so the request is cancelled
 * when the activity is destroyed. When the answer has a temp token, the reset screen opens through
 * the launcher that is registered here. The launcher's result is then repackaged as this
 * activity's own "login" result.
 */
package com.galridex.nativeLogin.forgotpassword

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.galridex.R
import com.galridex.nativeLogin.resetPassword.ResetPasswordActivity
import com.galridex.remote.forgotPassword.PasswordRepository
import kotlinx.coroutines.launch

/**
 * Password recovery for a username. Results on RESULT_OK, in "forgotAction":
 * - "fb": the account signs in with Facebook and has no password to recover;
 * - "login" with "username" and "newPassword": the answer carried a temp token, the new password
 *   was set on the reset screen, and the caller logs in with it.
 * Otherwise the answer's message is shown and the screen stays.
 */
class ForgotPassword : AppCompatActivity() {

    private val repository = PasswordRepository()

    /**
     * Registering in a property initializer satisfies the rule that registration happens before
     * the activity starts. If the reset screen is cancelled or returns no data, this screen stays
     * open.
     */
    private val resetPasswordResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val data = result.data
            if (result.resultCode == RESULT_OK && data != null) {
                val intent = Intent()
                intent.putExtra("forgotAction", "login")
                intent.putExtra("username", data.getStringExtra("username"))
                // The reset screen returns the password under "password", and this code hands it
                // to the caller as "newPassword".
                intent.putExtra("newPassword", data.getStringExtra("password"))
                setResult(RESULT_OK, intent)
                finish()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        val username = findViewById<EditText>(R.id.username)
        val message = findViewById<TextView>(R.id.message)
        findViewById<View>(R.id.close).setOnClickListener { finish() }
        findViewById<View>(R.id.send).setOnClickListener {
            val user = username.text.toString().trim()
            if (user.isEmpty()) {
                username.error = "Requerido"
                return@setOnClickListener
            }
            lifecycleScope.launch {
                try {
                    val answer = repository.forgotPassword(user)
                    val err = answer.optString("err")
                    when {
                        // This check comes first: a SUCCESS without a temp token only means that
                        // an email was sent.
                        answer.optString("result") == "SUCCESS" && answer.has("tempToken") -> {
                            val reset = Intent(this@ForgotPassword, ResetPasswordActivity::class.java)
                            reset.putExtra("user", user)
                            reset.putExtra("tempToken", answer.getString("tempToken"))
                            resetPasswordResult.launch(reset)
                        }
                        answer.optString("result") == "SUCCESS" ->
                            message.text = "Te enviamos un correo para recuperar tu contraseña."
                        // The match is a case-insensitive substring test on err. optString gives
                        // "" when err is absent, and in that case the else branch shows an empty
                        // message.
                        err.contains("facebook", ignoreCase = true) -> {
                            setResult(RESULT_OK, Intent().putExtra("forgotAction", "fb"))
                            finish()
                        }
                        else -> message.text = err
                    }
                } catch (e: Exception) {
                    // This catches network failures, bodies that are not JSON, and a failed
                    // getString.
                    message.text = "Ocurrió un error. Intente nuevamente"
                }
            }
        }
    }
}
