// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which no registry
// serves: the members the app calls. Recorded exceptions are kept in memory.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    /** Recorded non-fatal exceptions, oldest first. */
    val recordedExceptions = mutableListOf<Throwable>()

    fun recordException(throwable: Throwable) {
        recordedExceptions.add(throwable)
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
