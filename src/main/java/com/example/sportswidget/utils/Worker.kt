package com.example.sportswidget.utils

import android.content.Context

import androidx.work.WorkerParameters

import com.example.sportswidget.SportsWidget

/**
 * The hourly widget refresh that singletonWorker schedules: it updates every widget id.
 */
class Worker(context: Context, params: WorkerParameters) : androidx.work.Worker(context, params) {
    override fun doWork(): Result {
        return SportsWidget().doUpdate(applicationContext)
    }
}
