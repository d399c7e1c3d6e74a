/*
 * A full screen with a fixed Spanish error message and one retry button.
 */
package com.galridex.common.commonError

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.galridex.MainActivity
import com.galridex.R

/**
 * The generic error screen; retry starts the app again.
 */
class CommonErrorActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_error)
        findViewById<TextView>(R.id.message).text = "Ocurrió un error. Por favor intenta nuevamente"
        // Retry starts MainActivity again and finishes this screen, so pressing back does not
        // return to the error.
        findViewById<View>(R.id.retry).setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }
}
