/*
 * Checks FacebookMissingPermits, the screen that fills in profile fields a Facebook sign-up
 * arrived without. The test first registers an account over HTTP, so one email is already taken.
 * It then opens the screen with an intent lacking email and birthday and checks which input blocks
 * show. It picks a date, submits the taken email and then a free one, and reads the extras the
 * screen finishes with. Two more launches cover a missing last name and the close button.
 */
package com.galridex.nativeLogin.facebookPermits

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.galridex.R
import com.galridex.preference.UserPreferences
import com.google.android.material.textfield.TextInputLayout
import host.Host
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** FacebookMissingPermits asks for what the Facebook profile lacked. */
@RunWith(RobolectricTestRunner::class)
class FacebookMissingPermitsTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val backend = Host.start(context)

    @Test
    fun collectsMissingFieldsAndLogsOutOnClose() {
        // Points the existence check at the local backend, so the screen's email check asks it.
        UserPreferences.setEventId(context, "CheckIfExists", backend.url() + "services/authentication/check-existing/")
        // A random six-digit suffix keeps usernames and emails from clashing with accounts other
        // runs left on the same backend.
        val user = "SU" + (100000..999999).random()
        // an account that already holds the first email typed
        OkHttpClient().newCall(Request.Builder().url(backend.url() + "services/authentication/facebook/sign-up/")
            .post(FormBody.Builder().add("username", "x$user").add("email", "$user@mail.example")
                .add("token", "fb-token").build()).build()).execute().close()

        // the profile lacks email and birthday
        val profile = Intent(context, FacebookMissingPermits::class.java).putExtra("firstName", "Ana")
            .putExtra("lastName", "Pérez").putExtra("username", user).putExtra("version", "14").putExtra("token", "fb-token")
        val activity = Robolectric.buildActivity(FacebookMissingPermits::class.java, profile).setup().get()
        fun <T : View> view(id: Int) = activity.findViewById<T>(id)
        fun click(id: Int) = view<View>(id).performClick().also { shadowOf(Looper.getMainLooper()).idle() }
        // The name block is hidden because both names came in the intent; only the missing email
        // and birthday blocks show.
        assertEquals(View.GONE, view<View>(R.id.nameAndLastName).visibility)
        assertEquals(View.VISIBLE, view<View>(R.id.emailBody).visibility)
        assertEquals(View.VISIBLE, view<View>(R.id.birthdayBody).visibility)

        click(R.id.birthday)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months are zero-based, so 4 is May; the screen later returns this date as
        // 17-05-1990, day-month-year.
        picker.updateDate(1990, 4, 17)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        view<EditText>(R.id.email).setText("$user@mail.example")
        click(R.id.button4)
        // The email check is not finished right after the click, so the test waits for the input
        // layout's error instead of reading it at once.
        assertEquals("Este email ya está registrado", Host.await("email check") { view<TextInputLayout>(R.id.inputEmail).error })
        assertFalse(activity.isFinishing)

        view<EditText>(R.id.email).setText("new$user@mail.example")
        click(R.id.button4)
        // isFinishing.takeIf gives null until the screen finishes, which keeps the wait going.
        Host.await("free email") { activity.isFinishing.takeIf { it } }
        val result = shadowOf(activity).resultIntent
        assertEquals(listOf("Ana", "Pérez", "new$user@mail.example", user, "17-05-1990", "fb-token"),
            listOf("firstName", "lastName", "email", "username", "birthday", "token").map { result.getStringExtra(it) })
        // The flag is set because the birthday was typed on this screen.
        assertTrue(result.getBooleanExtra("fbPermitsBirthday", false))

        // a profile with a first name but no last name asks for the last name
        val noLastName = Intent(context, FacebookMissingPermits::class.java).putExtra("firstName", "Ana")
            .putExtra("email", "l$user@mail.example").putExtra("username", user).putExtra("birthday", "1990-05-17")
        val lastName = Robolectric.buildActivity(FacebookMissingPermits::class.java, noLastName).setup().get()
        // This intent already carries an email and a birthday, so only the last name field is
        // asked for.
        assertTrue(lastName.findViewById<View>(R.id.lastname).isShown)
        lastName.findViewById<EditText>(R.id.lastname).setText("Pérez")
        lastName.findViewById<View>(R.id.button4).performClick()
        // The result is read straight after the click, with no looper idle or wait.
        assertEquals("Pérez", shadowOf(lastName).resultIntent.getStringExtra("lastName"))

        val closed = Robolectric.buildActivity(FacebookMissingPermits::class.java, profile).setup().get()
        closed.findViewById<View>(R.id.closeBtn).performClick()
        assertTrue(closed.isFinishing)
        // Closing finishes the screen with the logOutModule extra set to true.
        assertTrue(shadowOf(closed).resultIntent.getBooleanExtra("logOutModule", false))
    }
}
