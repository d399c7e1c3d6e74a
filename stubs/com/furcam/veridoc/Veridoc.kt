// Stand-in for the Veridoc document-verification SDK, which no registry serves: the one function
// the app calls. Launches are kept in memory instead of opening the SDK's screens.
package com.furcam.veridoc

import androidx.appcompat.app.AppCompatActivity

/** Verifications launched, oldest first: the two values from the page and the event id. */
val veridocLaunches = mutableListOf<Triple<String, String, String>>()

fun launchVeridoc(activity: AppCompatActivity, first: String, second: String, eventId: String) {
    veridocLaunches.add(Triple(first, second, eventId))
}
