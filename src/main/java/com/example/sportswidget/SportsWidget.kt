/*
 * Two paths refresh the widget. The system calls onUpdate, which fetches the games on an IO
 * coroutine for each widget id. doUpdate looks up every placed instance and blocks on a fetch for
 * each, then returns a worker success result. Both paths end in setRemoteAdapter, which serializes
 * the games to JSON for WidgetService, and only a Success result changes a widget.
 */
package com.example.sportswidget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews

import androidx.work.ListenableWorker

import com.example.sportswidget.model.CurrentGame
import com.example.sportswidget.model.RepoResult
import com.example.sportswidget.model.parse.model.AppRepository
import com.google.gson.GsonBuilder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * App widget that lists the current games with their bets. The games are loaded from
 * [AppRepository] and handed to [WidgetService] as JSON to fill the list.
 */
class SportsWidget : AppWidgetProvider() {

    override fun onUpdate(
        context: Context, appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {

        // The scope is not held anywhere, so onUpdate returns before any fetch completes.
        val scope = CoroutineScope(Dispatchers.IO)
        // One RemoteViews is shared by every id in the loop; each success resets its adapter just
        // before that id is updated.
        val views = RemoteViews(
            context.packageName,
            R.layout.sports_widget
        )
        scope.launch(Dispatchers.IO) {
            for (appWidgetId in appWidgetIds) {
                // Each widget id gets its own repository fetch; results other than Success are
                // ignored, so that widget keeps its previous content.
                AppRepository().getData {
                    when (it) {
                        is RepoResult.Success -> {
                            setRemoteAdapter(context, views, it.data)
                            appWidgetManager.updateAppWidget(appWidgetId, views)
                        }
                    }
                }

            }
        }
    }

    /**
     * The system calls this when the first instance of the widget is added.
     */
    override fun onEnabled(context: Context) {
        // Schedules the periodic refresh worker
        singletonWorker.getInstance(context)
    }

    override fun onDisabled(context: Context) {
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
    }


    /**
     * Does what one pass of the onUpdate loop does, for a single id; doUpdate calls it.
     */
    private suspend fun updateAppWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        val views = RemoteViews(
            context.packageName,
            R.layout.sports_widget
        )
        AppRepository().getData {
            when (it) {
                is RepoResult.Success -> {
                    setRemoteAdapter(context, views, it.data)
                    appWidgetManager.updateAppWidget(appWidgetId, views)
                }
            }
        }
    }

    fun setRemoteAdapter(
        context: Context,
        views: RemoteViews,
        data: List<CurrentGame>
    ) {
        // WidgetService reads the JSON below from the "games" extra and hands it to DataProvider.
        val intent = Intent(context, WidgetService::class.java)
        //String to send to the services is created
        val json = GsonBuilder().create().toJsonTree(data).toString()
        intent.putExtra("games", json);
        // Extras do not tell intents apart, so the data makes the host bind a factory for this list.
        intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))
        // Binds the games_list view to WidgetService, which then supplies the rows.
        views.setRemoteAdapter(R.id.games_list, intent)
    }

    fun doUpdate(context: Context): ListenableWorker.Result {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val widget = ComponentName(context, SportsWidget::class.java)
        val appWidgetIds = appWidgetManager.getAppWidgetIds(widget)
        for (appWidgetId in appWidgetIds) {
            // runBlocking makes each updateAppWidget call return before the next id is handled,
            // and success is returned whatever the fetches produced.
            runBlocking { updateAppWidget(context, appWidgetManager, appWidgetId) }
        }
        return ListenableWorker.Result.success()
    }
}
