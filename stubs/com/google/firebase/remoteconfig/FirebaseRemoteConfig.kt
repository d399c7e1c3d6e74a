// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which no registry
// serves: the members the app calls. Values are fetched over HTTP from the backend's
// "remote-config" (a flat JSON object, key -> string) under System property backend.url.
package com.google.firebase.remoteconfig

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

class FirebaseRemoteConfig private constructor() {
    private var settings = FirebaseRemoteConfigSettings.Builder().build()
    private var activated = emptyMap<String, String>()
    private var lastFetchMillis: Long? = null

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    /**
     * Fetches and activates the values, unless the last successful fetch is younger than the
     * minimum fetch interval (then the activated values stay and the result is false). Completes
     * on the main thread; a failed fetch fails the task and keeps the activated values.
     */
    fun fetchAndActivate(): Task<Boolean> {
        val source = TaskCompletionSource<Boolean>()
        val main = Handler(Looper.getMainLooper())
        val last = lastFetchMillis
        val intervalMillis = settings.minimumFetchIntervalInSeconds * 1000
        if (last != null && System.currentTimeMillis() - last < intervalMillis) {
            main.post { source.setResult(false) }
            return source.task
        }
        thread {
            val fetched = runCatching { fetch() }
            main.post {
                fetched.onSuccess {
                    activated = it
                    lastFetchMillis = System.currentTimeMillis()
                    source.setResult(true)
                }.onFailure { source.setException(it as? Exception ?: Exception(it)) }
            }
        }
        return source.task
    }

    /** The activated value of key, or "" when it has none. */
    fun getString(key: String): String = activated[key] ?: ""

    private fun fetch(): Map<String, String> {
        val url = URL(System.getProperty("backend.url") + "remote-config")
        val connection = url.openConnection() as HttpURLConnection
        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("remote-config answered HTTP ${connection.responseCode}")
            }
            val json = JSONObject(connection.inputStream.bufferedReader().readText())
            return json.keys().asSequence().associateWith { json.getString(it) }
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}
