package host

import android.appwidget.AppWidgetManager
import android.content.Context
import android.widget.ListView
import android.widget.TextView
import android.os.Looper
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import backend.Backend
import com.facebook.GraphRequest
import com.facebook.GraphRequestAsyncTask
import com.example.sportswidget.R
import org.robolectric.Shadows.shadowOf
import java.util.UUID
import java.util.concurrent.Executor

/**
 * The host's part that Robolectric leaves out: the backend stand-in on this machine, and
 * WorkManager started for this process as the startup provider would start it on a device.
 */
object Host {
    fun start(context: Context): Backend {
        val config = Configuration.Builder().setExecutor { it.run() }.build()
        WorkManagerImpl.setDelegate(
            WorkManagerImpl(context, config, WorkManagerTaskExecutor(config.taskExecutor))
        )
        return Backend.start(0)
    }

    /** Runs the main looper until the condition holds (work started on other threads). */
    fun <T> await(what: String, value: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** The Graph requests among the Facebook SDK's tasks [held] from its executor. */
    fun graphRequests(held: List<Runnable>): List<GraphRequest> =
        held.mapNotNull { r -> r.javaClass.declaredFields.find { it.name == "this\$0" }?.apply { isAccessible = true }?.get(r) }
            .filterIsInstance<GraphRequestAsyncTask>().flatMap { it.requests }

    /** The Graph request for [path] among the Facebook SDK's tasks [held], once it is there. */
    fun graphRequest(held: List<Runnable>, path: String): GraphRequest =
        await("Graph request") { graphRequests(held).find { it.graphPath == path } }

    /** Creates the worker through the default factory and runs it once, as WorkManager would. */
    fun runWorker(context: Context, type: Class<out ListenableWorker>): ListenableWorker.Result {
        val executor = Executor { it.run() }
        val factory = WorkerFactory.getDefaultWorkerFactory()
        val params = WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 1, 0,
            executor, WorkManagerTaskExecutor(executor), factory,
            { _, _, _ -> throw UnsupportedOperationException() },
            { _, _, _ -> throw UnsupportedOperationException() }
        )
        return factory.createWorkerWithDefaultFallback(context, type.name, params)!!.startWork().get()
    }

    /** The rows a widget's list shows, bound by the host through WidgetService, once updated. */
    fun widgetRows(manager: AppWidgetManager, widgetId: Int): List<String> {
        val list = await("widget $widgetId update") {
            shadowOf(manager).getViewFor(widgetId).findViewById<ListView>(R.id.games_list)
                .takeIf { it.adapter != null }
        }
        return (0 until list.adapter.count).map { i ->
            val row = list.adapter.getView(i, null, list)
            listOf(R.id.game_date_text, R.id.game_player_1_text, R.id.game_player_2_text, R.id.bet_1,
                R.id.bet_2, R.id.bet_3).joinToString(" | ") { row.findViewById<TextView>(it).text }
        }
    }
}
