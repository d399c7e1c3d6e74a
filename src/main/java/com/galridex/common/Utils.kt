package com.galridex.common

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.galridex.preference.UserPreferences

/**
 * After the first login or sign-up, asks once for a rating in the store.
 */
fun checkIfAppRate(activity: AppCompatActivity) {
    if (UserPreferences.getEventIdBool(activity, "AppRateAsked")) return
    UserPreferences.setEventIdBool(activity, "AppRateAsked", true)
    AlertDialog.Builder(activity)
        .setMessage("¿Te gusta la app? Califícanos en la tienda")
        .setPositiveButton("Calificar") { _, _ ->
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${activity.packageName}")))
        }
        .setNegativeButton("Ahora no", null)
        .show()
}

/**
 * True when the active network is connected.
 */
fun isNetworkAvailable(context: Context): Boolean =
    (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
