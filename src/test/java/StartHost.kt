/*
 * Runs under Robolectric as a single test that prints what a device would show. It starts Host,
 * builds MainActivity, waits for its web view and prints the title and the last loaded URL. It
 * then creates a sports widget through the shadowed AppWidgetManager and prints its rows. main
 * runs the class through JUnitCore, so it can start from a command line, and exits with the
 * result.
 */
import android.appwidget.AppWidgetManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import com.example.sportswidget.R
import com.example.sportswidget.SportsWidget
import com.galridex.MainActivity
import host.Host
import host.HostAppWidgetManager
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import kotlin.system.exitProcess

/**
 * Start: plays the device's part under Robolectric. It starts the backend stand-in, launches the
 * app (MainActivity) and prints what its screen shows, then adds the sports widget to the home
 * screen and prints what its list shows.
 * Run with `mvn -q test-compile exec:exec@start`.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HostAppWidgetManager::class])
class StartHost {
    @Test
    fun start() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        println("backend stand-in at " + Host.start(context).url())
        // setup() takes the activity through create, start, resume and visible before the web view
        // is looked for.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The search of the decor view runs inside Host.await under the label "the site", and its
        // nullable result is the value awaited.
        val webView = Host.await("the site") { find(activity.window.decorView, WebView::class.java) }
        println("MainActivity: ${activity.title}")
        // The URL is read from the Robolectric shadow, which records each load.
        println("  web view loads ${shadowOf(webView).lastLoadedUrl}")

        val manager = AppWidgetManager.getInstance(context)
        // Views are rebuilt on each update, so rows read afterwards reflect the latest push.
        shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true)
        // Creating the widget through the shadow runs the provider's update for the new id, which
        // then identifies the widget when its rows are read.
        val id = shadowOf(manager).createWidget(SportsWidget::class.java, R.layout.sports_widget)
        println("Sports widget $id:")
        Host.widgetRows(manager, id).forEach { println("  $it") }
    }

    /**
     * Depth-first search that checks a view before its children and returns the first match of the
     * type, or null when none matches.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        }
        return null
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Runs the class as JUnit would and prints each failure's trace.
            val result = JUnitCore.runClasses(StartHost::class.java)
            result.failures.forEach { println(it.trace) }
            // Exit status is 0 on success and 1 otherwise, so a script can check it.
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
