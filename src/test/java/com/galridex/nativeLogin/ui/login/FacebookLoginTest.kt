/*
 * Tests LoginActivity's Facebook login without reaching Facebook. The SDK's executor is swapped
 * for a list, so Graph requests queue up instead of running, and facebookLogin answers the "me"
 * request by hand with a built profile. Accounts are created, banned or given passwords over HTTP
 * against the test backend before the activity is launched through LoginHost's launch. The tests
 * cover a new user getting an account, a user without a birthday sent to the missing-permits
 * screen or linking an existing account, banned and changed-password users, and the verification
 * that adds a password. signOut restores the executor and clears the token after each test.
 */
package com.galridex.nativeLogin.ui.login

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.FacebookSdk
import com.facebook.GraphResponse
import com.galridex.R
import com.galridex.common.CustomDialogFragment
import com.galridex.nativeLogin.facebookPermits.FacebookMissingPermits
import com.galridex.nativeLogin.facebookVerification.FacebookVerificationActivity
import com.galridex.nativeLogin.facebookVerification.VerificationInfoFragment
import com.galridex.nativeLogin.forgotpassword.ForgotPassword
import com.galridex.preference.UserPreferences
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import host.Host
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.joda.time.DateTime
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.net.ServerSocket

/** Facebook login from the native screen and the Facebook verification. */
@RunWith(RobolectricTestRunner::class)
class FacebookLoginTest : LoginHost() {
    // Graph requests are held here: the sign-in service is not on this machine
    private val sdkExecutor = FacebookSdk.getExecutor()
    /**
     * The initializer runs when the test instance is built, before the test method, so every task
     * the SDK gives its executor lands in this list and runs only if the test runs it.
     */
    private val held = mutableListOf<Runnable>().also { list -> FacebookSdk.setExecutor { list.add(it) } }

    @After
    fun signOut() {
        // Puts back the executor saved at construction; otherwise later tests would queue Graph
        // requests that nothing runs.
        FacebookSdk.setExecutor(sdkExecutor)
        // Clearing the current token keeps the token facebookLogin set from carrying into the next
        // test.
        AccessToken.setCurrentAccessToken(null)
    }

    /** The sign-in service's part: a token for Facebook user [id], and its answer to "me". */
    private fun facebookLogin(activity: LoginActivity, id: String, birthday: Boolean = true) {
        // Sets a current token for the given id, so the click finds the user already signed in and
        // goes on to the Graph request.
        AccessToken.setCurrentAccessToken(AccessToken("fb-$id", FacebookSdk.getApplicationId(), id, listOf("email"),
            null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null))
        activity.binding.facebook.performClick()
        // Takes the queued request for "me", then empties the list, so a later facebookLogin finds
        // only its own request.
        val request = Host.graphRequest(held, "me")
        held.clear()
        val me = JSONObject().put("id", id).put("first_name", "Ana").put("last_name", "Pérez").put("email", "$id@mail.example")
        // Without age_range the profile has no age data; the missing-permits test relies on that
        // with birthday = false.
        if (birthday) me.put("age_range", JSONObject().put("min", 21))
        // Calling the callback directly plays the Graph response on the test thread, as if the
        // request had run and returned this JSON.
        request.callback!!.onCompleted(GraphResponse(request, null, me.toString(), me))
    }

    /**
     * nanoTime gives ids that differ between calls, so each test's Facebook user is new to the
     * backend.
     */
    private fun fbId() = System.nanoTime().toString()

    /** The positive button of the dialog showing (the migration message, the invalid-password offer). */
    private fun pressDialogOk() =
        Host.await("dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    /**
     * Waits for the dialog fragment under CustomDialogFragment.TAG, shown when the Facebook user
     * has no account, and presses its new-account button.
     */
    private fun pressNewAccount(activity: LoginActivity) =
        Host.await("user-not-found dialog") {
            (activity.supportFragmentManager.findFragmentByTag(CustomDialogFragment.TAG) as? DialogFragment)?.dialog
        }.findViewById<View>(R.id.newAccount).performClick()

    @Test
    fun newFacebookUserGetsAnAccountThenLogsInAfterTheMigrationMessage() {
        val id = fbId()
        val first = launch()
        facebookLogin(first, id)
        pressNewAccount(first)
        val created = first.awaitResult()
        // The created username is SU followed by the Facebook id; for example, id 123 gives SU123.
        assertEquals("SU$id", created.getStringExtra("username"))
        assertTrue(created.getBooleanExtra("isFacebook", false))

        // A second login with the same id finds the account, so a message dialog is answered here
        // instead of the new-account dialog.
        val again = launch()
        facebookLogin(again, id)
        pressDialogOk()
        val result = again.awaitResult()
        assertEquals("SU$id", result.getStringExtra("username"))
        assertTrue(result.getBooleanExtra("isFacebook", false))
    }

    @Test
    fun facebookUserWithoutBirthdayGoesToMissingPermitsOrLinksAnAccount() {
        val id = fbId()
        val activity = launch()
        facebookLogin(activity, id, birthday = false)
        pressNewAccount(activity)
        // Without a birthday, the new-account choice starts FacebookMissingPermits for a result,
        // carrying the username that would be created.
        val permits = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(FacebookMissingPermits::class.java.name, permits.component!!.className)
        assertEquals("SU$id", permits.getStringExtra("username"))

        // linking instead: the dialog's username and password join the Facebook user to them.
        // No dialog in the tree has LoginActivity as its listener, so its linkAccount is called
        // here as such a dialog's link button would call it.
        val user = account()
        activity.linkAccount(null)
        val dialog = Host.await("link dialog") {
            (activity.supportFragmentManager.findFragmentByTag("LoginDialogFragment") as? DialogFragment)?.view
        }
        dialog.findViewById<EditText>(R.id.username).setText(user)
        dialog.findViewById<EditText>(R.id.password).setText("clave1234")
        dialog.findViewById<View>(R.id.submit).performClick()
        // Accepting the dialog after the link makes LoginActivity finish with the linked account's
        // username.
        pressDialogOk()
        assertEquals(user, activity.awaitResult().getStringExtra("username"))
    }

    /** A Facebook account on the stand-in; its login data as LoginActivity passes it on. */
    private fun facebookAccount(): Intent {
        // SU followed by the id matches the username a Facebook sign-up makes, so removePrefix
        // later recovers the Facebook id to log in with.
        val user = "SU" + fbId()
        val form = FormBody.Builder().add("firstName", "Ana").add("lastName", "Pérez").add("email", "$user@mail.example")
            .add("username", user).add("version", "15").add("birthday", "1990-01-01").add("token", "fb-token")
            .add("userAgent", "agent").build()
        val answer = OkHttpClient().newCall(Request.Builder().url(backend.url() + "services/authentication/facebook/sign-up/")
            .post(form).build()).execute().use { JSONObject(it.body!!.string()) }
        // Returns the extras in the shape of LoginActivity's result: the username, the session
        // token from the sign-up answer, and isFacebook.
        return Intent().putExtra("username", user).putExtra("token", answer.getString("sessionToken"))
            .putExtra("isFacebook", true)
    }

    @Test
    fun bannedOrChangedPasswordFacebookUsersAreStopped() {
        val banned = facebookAccount().getStringExtra("username")!!
        // The backend bans the account before the login, so this id's Facebook login meets the
        // banned-account message.
        backend.accounts.ban(banned)
        val first = launch()
        facebookLogin(first, banned.removePrefix("SU"))
        val message = Host.await("banned message") { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }
        assertEquals("Login attempt from banned account $banned", shadowOf(message).message)

        // a password set since: Facebook sign-in is refused and recovery is offered
        val changed = facebookAccount()
        // Resetting the password with the account's own session token gives the account a
        // password, after which its Facebook login is refused.
        val form = FormBody.Builder().add("username", changed.getStringExtra("username")!!)
            .add("sessionToken", changed.getStringExtra("token")!!).add("password", "Clave2024").build()
        OkHttpClient().newCall(Request.Builder().url(backend.url() + "services/authentication/reset-password/").post(form).build())
            .execute().close()
        val second = launch()
        facebookLogin(second, changed.getStringExtra("username")!!.removePrefix("SU"))
        pressDialogOk()
        // ForgotPassword starts only after the dialog's positive button, so the test waits for the
        // started intent.
        assertEquals(ForgotPassword::class.java.name, Host.await("forgot password") { shadowOf(second).nextStartedActivity }.component!!.className)
    }

    /** checkFacebookVerification as LoginActivity runs it after a Facebook login. */
    private fun verify(activity: LoginActivity, data: Intent) {
        // Launched on Dispatchers.IO in the activity's lifecycle scope; the test then waits for
        // what the check starts or returns.
        activity.lifecycleScope.launch(Dispatchers.IO) { activity.checkFacebookVerification(data) }
    }

    @Test
    fun verificationAddsAPasswordAndReturnsTheNewSession() {
        val data = facebookAccount()
        val activity = launch()
        verify(activity, data)
        val started = Host.await("verification") { shadowOf(activity).nextStartedActivityForResult }
        // The verification screen is built from the exact intent LoginActivity started, so its
        // extras match.
        val screen = Robolectric.buildActivity(FacebookVerificationActivity::class.java, started.intent).setup().get()
        // with the services out of reach (remote config's last fetch long past) the bundled rules show,
        // and a password request that fails says so and leaves no loading dialog
        val live = System.getProperty("backend.url")
        // Clearing lastFetchMillis by reflection makes remote config's last fetch look long past.
        // With backend.url pointing at a closed port, the screen then shows the bundled password
        // rules.
        FirebaseRemoteConfig::class.java.getDeclaredField("lastFetchMillis").apply { isAccessible = true }
            .set(Firebase.remoteConfig, null)
        // ServerSocket(0) takes a free port and closes it at once, so nothing listens there and
        // requests to backend.url fail.
        System.setProperty("backend.url", "http://127.0.0.1:" + ServerSocket(0).use { it.localPort } + "/")
        val form = try {
            screen.supportFragmentManager.findFragmentByTag(VerificationInfoFragment.TAG)!!.requireView()
                .findViewById<View>(R.id.acept_button).performClick()
            // The rules list fills in later, so the wait ends once password_checker has at least
            // one child.
            Host.await("password rules") {
                screen.supportFragmentManager.findFragmentByTag("VerifyPasswordFragment")?.view
                    ?.takeIf { it.findViewById<ViewGroup>(R.id.password_checker).childCount > 0 }
            }.also {
                it.findViewById<EditText>(R.id.newPasswords).setText("Clave2024")
                it.findViewById<EditText>(R.id.repeatPasswords).setText("Clave2024")
                it.findViewById<View>(R.id.acept_button).performClick()
                val refused = Host.await("refusal") { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { d -> d.isShowing } }
                assertEquals("La contraseña no se pudo cambiar, por favor, inténtelo más tarde", shadowOf(refused).message)
                // No showing dialog may be of the exact Dialog class; a loading dialog left open
                // after the failed request would break this.
                assertTrue(ShadowDialog.getShownDialogs().none { d -> d.isShowing && d.javaClass == Dialog::class.java })
                refused.dismiss()
            }
        } finally {
            // Restores the saved URL even when an assertion fails, so the rest of the test reaches
            // the backend.
            System.setProperty("backend.url", live)
        }
        // Pressed again with the backend reachable, the same form now sets the password.
        form.findViewById<View>(R.id.acept_button).performClick()
        Host.await("password created") { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Hands the verification screen's result back to LoginActivity as the answer to the
        // request it started.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, screen.awaitResult())
        val result = activity.awaitResult()
        assertEquals(data.getStringExtra("username"), result.getStringExtra("username"))
        // Setting the password issues a new session, so the returned token differs from the
        // sign-up token.
        assertFalse(result.getStringExtra("token") == data.getStringExtra("token"))
        // the account now logs in with its password
        val login = launch()
        login.login(data.getStringExtra("username")!!, "Clave2024")
        assertEquals(data.getStringExtra("username"), login.awaitResult().getStringExtra("username"))
    }

    @Test
    fun verificationWindow() {
        // within two weeks of the first verification it opens again; after them the result returns
        val data = facebookAccount()
        // 13 days ago is inside the two-week window, so verification opens again. 15 days ago is
        // past it, so the same token comes back unchanged.
        UserPreferences.setEventId(context, "FacebookVerificationDate", DateTime.now().minusDays(13).toString())
        val within = launch()
        verify(within, data)
        assertEquals(FacebookVerificationActivity::class.java.name,
            Host.await("verification") { shadowOf(within).nextStartedActivityForResult }.intent.component!!.className)
        UserPreferences.setEventId(context, "FacebookVerificationDate", DateTime.now().minusDays(15).toString())
        val after = launch()
        verify(after, data)
        assertEquals(data.getStringExtra("token"), after.awaitResult().getStringExtra("token"))
    }
}
