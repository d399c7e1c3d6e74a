/*
 * Checks the sports widget against games served by the backend: an update fills every widget's
 * list, and enabling the widget schedules one worker whose run refreshes all widgets. setUp sets
 * the time zone to UTC so the expected times do not depend on the machine. It also resets the
 * backend's sports data to what the expected rows assume, and makes the shadowed manager rebuild
 * views on every update.
 */
package com.example.sportswidget

import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import backend.Backend
import com.example.sportswidget.utils.Worker
import host.Host
import host.HostAppWidgetManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HostAppWidgetManager::class])
class SportsWidgetTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val manager = AppWidgetManager.getInstance(context)
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        backend = Host.start(context)
        backend.sports.reset()
        shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true)
    }

    private fun rows(widgetId: Int) = Host.widgetRows(manager, widgetId)

    @Test
    fun onUpdateFillsEveryWidgetListWithTheBackendGames() {
        // Two widgets at once, to show that the update reaches every id, not just the first.
        val ids = shadowOf(manager).createWidgets(SportsWidget::class.java, R.layout.sports_widget, 2)
        val expected = listOf(
            "16-12-26 20:00 | América | Guadalajara | +120 | +230 | +210",
            "17-12-26 02:30 | Monterrey | Tigres UANL | +145 | +220 | +175",
            "17-12-26 19:05 | Toluca | Cruz Azul | -110 | +250 | +300"
        )
        // Each row reads date | home | away | three prices, with the date as day-month-year and
        // 24-hour time, e.g. 16-12-26 20:00.
        assertEquals(expected, rows(ids[0]))
        assertEquals(expected, rows(ids[1]))
    }

    @Test
    fun onEnabledSchedulesTheHourlyWorkerWhoseRunRefreshesEveryWidget() {
        val ids = shadowOf(manager).createWidgets(SportsWidget::class.java, R.layout.sports_widget, 2)
        rows(ids[1])
        SportsWidget().onEnabled(context)
        // a new process (the singleton forgotten) enables it again: the scheduled work is kept, not doubled
        singletonWorker::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        SportsWidget().onEnabled(context)
        val work = WorkManager.getInstance(context).getWorkInfosByTag(Worker::class.java.name).get()
        // Exactly one ENQUEUED item under the Worker's class name shows that the second enable
        // kept the existing work instead of adding a second.
        assertEquals(listOf(WorkInfo.State.ENQUEUED), work.map { it.state })

        val game = backend.sports.events()[0]
        // The backend now serves only the first game, so a refresh shows as a single row.
        backend.sports.setEvents(listOf(game), false)
        // The worker is run directly; its success, together with the single-row lists below, shows
        // that one run updates every widget id.
        assertEquals(androidx.work.ListenableWorker.Result.success(), Host.runWorker(context, Worker::class.java))
        for (id in ids) {
            assertEquals(listOf("16-12-26 20:00 | América | Guadalajara | +120 | +230 | +210"), rows(id))
        }
    }
}
