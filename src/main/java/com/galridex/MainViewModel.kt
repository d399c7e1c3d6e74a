package com.galridex

import android.location.Location
import androidx.lifecycle.ViewModel
import java.io.IOException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Holds the flags that drive MainActivity. The bridge and the web view client raise them; the
 * activity clears each one before it acts on it.
 */
class MainViewModel : ViewModel() {

    private val _uiState = MutableStateFlow(MainUiState())
    val uiState: StateFlow<MainUiState> = _uiState.asStateFlow()

    var fadeOnce: Boolean
        get() = _uiState.value.fadeOnce
        set(value) = update { copy(fadeOnce = value) }

    /**
     * The last GPS fix that checkLocationUpdates found, or null.
     */
    var location: Location? = null

    /**
     * Changes the state atomically, so flags raised from other threads are not lost.
     */
    fun update(change: MainUiState.() -> MainUiState) = _uiState.update { it.change() }

    fun launchUrbanAirship() = update { copy(launchUrbanAirship = true) }

    fun launchNetworkError() = update { copy(networkError = true) }

    fun pageLoadFinish() = update { copy(isPageLoadFinish = true) }

    /**
     * Asks the IP-location service for the caller's country (blocking: call it off the main
     * thread). launchGpsLocation says the answer is in, isLocationCorrect whether it is Mexico.
     * A failed request throws, and the caller then goes on with the GPS check alone.
     */
    fun getLocation(userAgent: String, calienteApp: String) {
        val request = Request.Builder()
            .url((System.getProperty("backend.url") ?: "https://geo.sportsbook.example/") + "ip-location")
            .header("User-Agent", userAgent)
            .header("calienteApp", calienteApp)
            .build()
        OkHttpClient().newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("ip-location answered ${response.code}")
            val country = JSONObject(response.body!!.string()).optString("country")
            update { copy(isLocationCorrect = country == "MX", launchGpsLocation = true) }
        }
    }
}
