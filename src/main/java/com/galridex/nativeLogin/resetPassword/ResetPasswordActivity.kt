/*
 * Asks for a new password twice and sends it with the user and the token extras through
 * PasswordRepository.resetPassword. On SUCCESS the activity returns the username and password;
 * otherwise it shows the answer's err on the password field.
 */
package com.galridex.nativeLogin.resetPassword

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.galridex.R
import com.galridex.remote.forgotPassword.PasswordRepository
import kotlinx.coroutines.launch

/**
 * Sets a new password for the extra "user", proven by the extra "sessionToken" (status 2 at login)
 * or "tempToken" (weak password, forgot password). On success it returns RESULT_OK with
 * "username" and "password".
 */
class ResetPasswordActivity : AppCompatActivity() {

    private val repository = PasswordRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)
        // A missing extra turns into "", which is still sent as the username.
        val user = intent.getStringExtra("user").orEmpty()
        val newPassword = findViewById<EditText>(R.id.newPassword)
        val repeatPassword = findViewById<EditText>(R.id.repeatPassword)
        findViewById<View>(R.id.close).setOnClickListener { finish() }
        findViewById<View>(R.id.change).setOnClickListener {
            // The password is not trimmed, so spaces count as characters.
            val password = newPassword.text.toString()
            when {
                password.isEmpty() -> newPassword.error = "Requerido"
                // Only one error is shown at a time, and an empty password takes precedence over a
                // mismatch.
                password != repeatPassword.text.toString() -> repeatPassword.error = "Las contraseñas no coinciden"
                else -> lifecycleScope.launch {
                    try {
                        val answer = repository.resetPassword(
                            user, intent.getStringExtra("sessionToken"), intent.getStringExtra("tempToken"), password
                        )
                        if (answer.optString("result") == "SUCCESS") {
                            // The plain password goes back so the caller can log in with it;
                            // ForgotPassword, for example, forwards it as "newPassword".
                            setResult(RESULT_OK, Intent().putExtra("username", user).putExtra("password", password))
                            finish()
                        } else {
                            newPassword.error = answer.optString("err")
                        }
                    } catch (e: Exception) {
                        newPassword.error = "Ocurrió un error. Intente nuevamente"
                    }
                }
            }
        }
    }
}
