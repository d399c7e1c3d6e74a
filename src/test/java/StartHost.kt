import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.example.sportswidget.R
import com.example.sportswidget.SportsWidget
import host.Host
import host.HostAppWidgetManager
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import kotlin.system.exitProcess

/**
 * Start: plays the device's part under Robolectric. It starts the backend stand-in, adds the
 * sports widget to the home screen and prints what its list shows.
 * Run with `mvn -q test-compile exec:exec@start`.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HostAppWidgetManager::class])
class StartHost {
    @Test
    fun start() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        println("backend stand-in at " + Host.start(context).url())
        val manager = AppWidgetManager.getInstance(context)
        shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true)
        val id = shadowOf(manager).createWidget(SportsWidget::class.java, R.layout.sports_widget)
        println("Sports widget $id:")
        Host.widgetRows(manager, id).forEach { println("  $it") }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(StartHost::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
