package com.galridex

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import com.galridex.common.setStaticSettings

/**
 * Asks for the location permission again when the user refused it before (the system then
 * recommends a rationale); a first request is left to the IP-location flow.
 */
fun repeatLocationPermits(activity: AppCompatActivity, launcher: ActivityResultLauncher<Array<String>>) {
    if (!checkPermits(activity) &&
        ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)
    ) {
        launcher.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
    }
}

/**
 * True when fine or coarse location is granted.
 */
fun checkPermits(activity: AppCompatActivity): Boolean =
    ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
        ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

/**
 * True when the device's location services are on.
 */
fun isLocationAdapterEnabled(context: Context): Boolean =
    LocationManagerCompat.isLocationEnabled(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

fun isLocationAdapterDisable(context: Context): Boolean = !isLocationAdapterEnabled(context)

/**
 * Hands the last known fix of any enabled provider to the view model.
 */
fun checkLocationUpdates(activity: Activity, viewModel: MainViewModel, owner: MainActivity) {
    val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    try {
        viewModel.location = manager.getProviders(true).firstNotNullOfOrNull { manager.getLastKnownLocation(it) }
    } catch (e: SecurityException) {
        // The permission was withdrawn after it was checked.
    }
}

/**
 * Reloads the web-side settings (the static JSON supplier).
 */
suspend fun reloadAppWeb(activity: AppCompatActivity) {
    setStaticSettings(activity)
}
