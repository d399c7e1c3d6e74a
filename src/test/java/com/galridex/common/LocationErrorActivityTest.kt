/*
 * Opens LocationErrorActivity once for each errorType extra and drives its single button. The
 * helpers work together on Robolectric's paused main Looper: open() builds the activity with the
 * extra, idle() advances the Looper clock so delayed work runs, and started() reads the intents
 * the activity has launched. Because started() consumes the queue of started intents, each call
 * sees only intents launched since the previous call.
 */
package com.galridex.common

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.galridex.MainActivity
import com.galridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** LocationErrorActivity's three cases: no permission, out of Mexico, location off. */
@RunWith(RobolectricTestRunner::class)
class LocationErrorActivityTest {
    /**
     * Used to build the intents, grant permissions through its shadow and read the expected title
     * strings.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun open(type: Int) = Robolectric.buildActivity(LocationErrorActivity::class.java,
        Intent(app, LocationErrorActivity::class.java).putExtra("errorType", type)).setup().get()
    /**
     * Advances the paused Looper's clock, running every runnable due within that many seconds.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    /**
     * Pulls started intents until it finds one that is not the permission request Robolectric
     * records for requestPermissions; it returns null once the queue is empty.
     */
    private fun started(a: Activity) = generateSequence { shadowOf(a).nextStartedActivity }
        .firstOrNull { it.action != "android.content.pm.action.REQUEST_PERMISSIONS" }
    private fun title(a: Activity) = a.findViewById<TextView>(R.id.locationTittle).text.toString()

    @Test
    fun permissionAbroadAndLocationOffCases() {
        // 0: the button asks for the permission; coarse location is enough to start again
        val permission = open(0)
        permission.findViewById<View>(R.id.button4).performClick()
        // Holds the request code and permission array the activity asked for, so the result can be
        // fed back with matching values.
        val asked = shadowOf(permission).lastRequestedPermission
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION)
        // The results use the PackageManager codes -1 (denied) and 0 (granted), so one permission
        // is refused and one is granted, and the activity still restarts MainActivity.
        permission.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(-1, 0))
        assertEquals(MainActivity::class.java.name, started(permission)!!.component!!.className)
        assertTrue(permission.isFinishing)

        // 1: out of Mexico: nothing to do
        val abroad = open(1)
        assertEquals(app.getString(R.string.accept_location_tittle_B), title(abroad))
        // INVISIBLE rather than GONE, so the button keeps its place in the layout while offering
        // nothing.
        assertEquals(View.INVISIBLE, abroad.findViewById<View>(R.id.button4).visibility)

        // 2: location off: the button opens the settings; once it is on, the app starts again
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        // Location is turned off before the activity opens, so it starts in the disabled state.
        locations.setLocationEnabled(false)
        val off = open(2)
        assertEquals(app.getString(R.string.accept_location_tittle_C), title(off))
        off.findViewById<View>(R.id.button4).performClick()
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started(off)!!.action)
        // Two seconds with location still off must launch nothing.
        idle(2)
        assertNull(started(off))
        locations.setLocationEnabled(true)
        // Within one more second of location being turned on, the activity has checked again and
        // started MainActivity.
        idle(1)
        assertEquals(MainActivity::class.java.name, started(off)!!.component!!.className)
    }
}
