/*
 * Stores and reads string and boolean values by caller-given key in one private SharedPreferences
 * file named "user". The getters and setters run synchronously on the caller's thread, and the
 * suspend readers wrap the same getters on the IO dispatcher.
 */
package com.galridex.preference

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object UserPreferences {
    private const val USER_PREFERENCE_NAME = "user"

    private fun Context.preferenceFile(): SharedPreferences {
        return this.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE)
    }
    fun getEventId(context: Context, key: String): String {
        // A missing key returns the empty default, so the non-null assertion holds.
        return context.preferenceFile().getString(key, "")!!
    }

    fun setEventId(context: Context, key: String, value: String?) {
        // apply() queues the write asynchronously and reports no failure, and a null value removes
        // the key.
        context.preferenceFile().edit().putString(key, value).apply()
    }

    fun deleteEventId(context: Context, key: String) {
        context.preferenceFile().edit().remove(key).apply()
    }

    fun getEventIdBool(context: Context, key: String): Boolean {
        return context.preferenceFile().getBoolean(key, false)
    }

    fun setEventIdBool(context: Context, key: String, value: Boolean) {
        context.preferenceFile().edit().putBoolean(key, value).apply()
    }

    suspend fun readUserPreferences(context: Context, key: String): String {
        // Moves the read off the caller's thread, because the first load of the file can touch
        // disk.
        return withContext(Dispatchers.IO) {
            getEventId(context, key)
        }
    }

    suspend fun readUserPreferencesBool(context: Context, key: String): Boolean {
        return withContext(Dispatchers.IO) {
            getEventIdBool(context, key)
        }
    }
}
