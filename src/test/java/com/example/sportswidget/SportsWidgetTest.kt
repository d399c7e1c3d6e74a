package com.example.sportswidget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.widget.ListView
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SportsWidgetTest {
    @Test
    fun explore() {
        Backend.start(0)
        val context = ApplicationProvider.getApplicationContext<Context>()
        val manager = AppWidgetManager.getInstance(context)
        val ids = shadowOf(manager).createWidgets(SportsWidget::class.java, R.layout.sports_widget, 1)
        Thread.sleep(3000)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val view = shadowOf(manager).getViewFor(ids[0])
        val list = view.findViewById<ListView>(R.id.games_list)
        println("ADAPTER " + list.adapter + " " + list.count)
    }
}
