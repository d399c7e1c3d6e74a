/*
 * Drives TypeRegisterActivity under Robolectric against the backend that Host.start runs for this
 * context, then checks what the screen shows, starts and returns. Every click is followed by
 * idling the main looper, so work the click posts has run before the assertions. One test covers
 * terms, Facebook, register with its result passed back, and close. The other checks that
 * launching the screen alone sends a tracking hit whose fields equal a fresh TrackerModel's.
 */
package com.galridex.nativeLogin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import com.facebook.FacebookActivity
import com.galridex.R
import com.galridex.domain.register.model.TrackerModel
import com.galridex.preference.UserPreferences
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** TypeRegisterActivity, the entry of registration, and the tracking it sends. */
@RunWith(RobolectricTestRunner::class)
class TypeRegisterActivityTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val backend = Host.start(context)

    /**
     * Clicks the view, then drains the main looper, so posted handlers, fragment transactions and
     * started activities exist before the caller asserts on them.
     */
    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun registerFacebookTermsAndClose() {
        // the promo URL MainActivity stores from remote config
        UserPreferences.setEventId(context, "urlPromoOffer", "https://assets.app.example/apps/native/casino/assets/1000_offer_sports.png")
        val activity = Robolectric.buildActivity(TypeRegisterActivity::class.java).setup().get()
        // The image loads asynchronously from the stored URL, so the test waits until the view
        // holds a drawable.
        Host.await("promo image") { activity.findViewById<ImageView>(R.id.imageView54).drawable }

        click(activity, R.id.terms)
        assertTrue(activity.supportFragmentManager.fragments.any { it is TermsBottomSheetFragment })

        click(activity, R.id.facebook)
        assertEquals(FacebookActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        // register opens RegisterActivity; its result is passed on
        click(activity, R.id.register)
        val register = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(RegisterActivity::class.java.name, register.component?.className)
        val session = Intent().putExtra("username", "ana").putExtra("afterSignUp", true)
        // Feeding RESULT_OK with a username back should make the activity finish and hand the same
        // extras on as its own result.
        shadowOf(activity).receiveResult(register, Activity.RESULT_OK, session)
        assertTrue(activity.isFinishing)
        assertEquals("ana", shadowOf(activity).resultIntent.getStringExtra("username"))

        // A fresh instance is needed, since the first one is already finishing.
        val closed = Robolectric.buildActivity(TypeRegisterActivity::class.java).setup().get()
        click(closed, R.id.closeBtn)
        assertTrue(closed.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).resultCode)
    }

    @Test
    fun sendsTracking() {
        // Counting the hits first lets the test read only the hit this launch adds, at index
        // before, even when earlier tests already sent some.
        val before = backend.accounts.trackingHits().size
        Robolectric.buildActivity(TypeRegisterActivity::class.java).setup()
        val hit = Host.await("tracking hit") { backend.accounts.trackingHits().getOrNull(before) }
        val model = TrackerModel()
        assertEquals(listOf(model.member, model.channel, model.var1), listOf(hit["member"], hit["channel"], hit["var1"]))
    }
}
