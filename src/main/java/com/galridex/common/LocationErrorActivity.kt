/*
 * Shows a location error screen whose text and actions depend on an integer errorType taken from
 * the starting intent's extras. Type 0 asks for location permission, and type 2 waits for the
 * device's location service to be switched on. Both open MainActivity and close this screen once
 * their condition is met. Type 1 only shows a message and hides the action button and terms. Each
 * handled type records a non-fatal exception in Crashlytics.
 */
package com.galridex.common

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.galridex.MainActivity
import com.galridex.R
import com.galridex.databinding.ActivityLocationErrorBinding
import com.galridex.isLocationAdapterDisable
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LocationErrorActivity : AppCompatActivity() {
    private lateinit var binding: ActivityLocationErrorBinding
    /**
     * This stays 0, the permission case, when the intent has no extras, and getInt also returns 0
     * when the key is absent.
     */
    private var errorType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityLocationErrorBinding.inflate(this.layoutInflater)
        setContentView(binding.root)

        val extras = intent.extras
        if (extras!=null){
            errorType = extras.getInt("errorType")
        }

        setErrorLocation(this)
    }

    /**
     * This is called from onCreate, so the type 0 permission launcher is registered before the
     * activity reaches STARTED, as the Activity Result API requires.
     */
    private fun setErrorLocation(context: Context) {
        when (errorType) {
            0 -> {
                FirebaseCrashlytics.getInstance().recordException(Exception("Location Permits off"))

                // Request multiple permissions.
                val locationPermissionRequest = registerForActivityResult(
                    ActivityResultContracts.RequestMultiplePermissions()
                ) { permissions ->
                    when {
                        permissions.getOrDefault(Manifest.permission.ACCESS_FINE_LOCATION, false) -> {
                            launchMainActivity(context)
                        }
                        // Either granted permission leads to MainActivity. If both are denied,
                        // nothing happens and the button can be pressed again.
                        permissions.getOrDefault(Manifest.permission.ACCESS_COARSE_LOCATION, false) -> {
                            launchMainActivity(context)
                        }
                    }
                }

                binding.button4.setOnClickListener {
                    askLocationPermit(locationPermissionRequest)
                }
            }
            1 -> {
                binding.locationTittle.text = getString(R.string.accept_location_tittle_B)
                binding.locationSubtittle.text = getString(R.string.accept_location_text_B)
                binding.button4.visibility = View.INVISIBLE
                binding.locationTerms.visibility = View.INVISIBLE
                binding.view6.visibility = View.INVISIBLE
                binding.imageView.setPadding(16,440,16,16)

                FirebaseCrashlytics.getInstance().recordException(Exception("Out of Mexico"))
            }
            2 -> {
                binding.locationTittle.text = getString(R.string.accept_location_tittle_C)
                binding.locationSubtittle.text = getString(R.string.accept_location_subtittle_C)
                binding.imageView.setPadding(16,440,16,16)

                binding.button4.setOnClickListener {
                    launchLocationSettings()
                }

                // Polls every second until location is turned on, then opens the main screen.
                lifecycleScope.launch {
                    // The polling block runs only while the activity is at least STARTED. It is
                    // cancelled on stop and started again on start, so the check resumes when the
                    // user returns from the settings screen.
                    repeatOnLifecycle(Lifecycle.State.STARTED) {
                        while (true){
                            if (isLocationAdapterDisable(context)){
                                delay(1000)
                            }else{
                                launchMainActivity(context)
                                // cancel() cancels the block's scope and break leaves the loop at
                                // once, so no further check runs after MainActivity is launched.
                                cancel()
                                break
                            }
                        }
                    }
                }

                FirebaseCrashlytics.getInstance().recordException(Exception("Location Adapter off"))
            }
        }
    }

    private fun launchLocationSettings(){
        // This opens the system location settings, and the polling loop started for type 2 notices
        // the change once the user comes back.
        val intent = Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        startActivity(intent)
    }

    fun launchMainActivity(context: Context){
        val intent = Intent(context, MainActivity::class.java)
        startActivity(intent)
        // finish removes this screen, so pressing back from MainActivity does not return to the
        // error.
        finish()
    }

    private fun askLocationPermit(locationPermissionRequest: ActivityResultLauncher<Array<String>>){
        // Fine and coarse location are requested together, and the callback registered in
        // setErrorLocation receives the results.
        locationPermissionRequest.launch(
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        )
    }
}
