package com.example.sportswidget

import android.content.Context

import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import com.example.sportswidget.utils.Worker

import java.util.concurrent.TimeUnit

/**
 * The first getInstance call enqueues an hourly request that requires a connected network. Later
 * calls return the same object.
 */
object singletonWorker {
    private var instance: singletonWorker? = null

    @Synchronized
    private fun createInstance() {
        if (instance == null) {
            instance = this
        }
    }

    fun getInstance(context : Context): singletonWorker {
        // instance lives only in memory, so it is null again each time the process starts; the
        // work is unique, so a request already scheduled is kept rather than doubled.
        if(instance == null) {
            createInstance()
            val constraints: Constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val request =
                PeriodicWorkRequest.Builder(Worker::class.java, 1, TimeUnit.HOURS)
                    .setConstraints(constraints)
                    .build()
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(Worker::class.java.name, ExistingPeriodicWorkPolicy.KEEP, request)
        }
        return instance!!
    }
}
