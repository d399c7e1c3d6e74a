/*
 * Hosts a two-step verification flow. It reads the username and token from the launching intent,
 * shows VerificationInfoFragment in the fFrame container and wires the back arrow and close cross.
 * Both finishWithResult overloads set RESULT_OK and finish. The plain one returns the launching
 * intent as is, and the other first writes the token and tempToken extras onto it. Fragments reach
 * these by casting their host activity.
 */
package com.galridex.nativeLogin.facebookVerification

import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.galridex.R
import com.galridex.databinding.ActivityFacebookVerificationBinding

class FacebookVerificationActivity: AppCompatActivity() {

    private lateinit var binding: ActivityFacebookVerificationBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = ActivityFacebookVerificationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Edge-to-edge lets content draw under the system bars, so the root is padded by their
        // insets. The insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        // A missing extra becomes the literal text "null", because a null in a string template
        // prints that way.
        val username = "${intent.getStringExtra("username")}"
        val sessionToken = "${intent.getStringExtra("token")}"

        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fFrame, VerificationInfoFragment.newInstance(username, sessionToken), VerificationInfoFragment.TAG)
                .commit()
        }
        // Going through the dispatcher lets registered callbacks, such as the fragment's, handle
        // back before the default.
        binding.backArrow.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        binding.closeCross.setOnClickListener {
            finishWithResult()
        }
    }

    internal fun finishWithResult() {
        setResult(RESULT_OK, intent)
        finish()
    }

    internal fun finishWithResult(sessionToken: String, tempToken: String) {
        // This is the same object as the launching intent, so the incoming "token" extra is
        // overwritten.
        val resultIntent = intent
        resultIntent.putExtra("token", sessionToken)
        resultIntent.putExtra("tempToken", tempToken)
        setResult(RESULT_OK, resultIntent)
        finish()
    }
}
