/*
 * Runs the register use cases against the server from Backend.start and reduces each result to a
 * string through message(). A Right result becomes "Right", and a Left result is cast to
 * Failure.FeatureFailure, giving its exception message. Server refusals show up as that message
 * text, and failing HTTP calls as messages containing the status code. Usernames and emails are
 * randomized per call, so repeated calls and test runs do not collide on accounts the server
 * already holds.
 */
package com.galridex.domain.register

import android.os.Looper
import backend.Backend
import com.galridex.data.register.RegisterRepositoryImpl
import com.galridex.domain.Either
import com.galridex.domain.Failure
import com.galridex.domain.register.model.ResponseModel
import com.galridex.domain.register.model.TrackerModel
import com.galridex.remote.register.RegisterRemoteImpl
import java.time.Duration
import java.util.UUID
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Each use case through RegisterRepositoryImpl and RegisterRemoteImpl against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class RegisterUseCasesTest {
    private val backend = Backend.start(0)
    private val repository = RegisterRepositoryImpl(RegisterRemoteImpl())
    /**
     * Built on the server's own url(), so the request reaches it whatever address it was given.
     */
    private val signUpUrl = backend.url() + "services/registration/sign-up/"

    /**
     * "u" plus the first 8 characters of a random UUID, such as "u3f2a9c1b", which is 9 characters
     * and fresh on each call.
     */
    private fun name() = "u" + UUID.randomUUID().toString().take(8)

    /**
     * A Left that is not a FeatureFailure throws ClassCastException and fails the test, instead of
     * being compared as a message.
     */
    private fun message(either: Either<Failure, Any>): String? =
        either.fold({ (it as Failure.FeatureFailure).exception.message }, { "Right" })

    /**
     * lastName and token are nullable so tests can check how null reaches the server; the other
     * positional params stay fixed across calls.
     */
    private fun fbSignUp(user: String, email: String, lastName: String? = "Pérez", token: String? = "fb-token") =
        runBlocking {
            SignUpFacebookUseCase(repository).run(
                SignUpFacebookUseCase.Params("Ana", lastName, email, user, "14", "1990-01-01", token, "agent")
            )
        }

    @Test
    fun signUp() {
        val user = name()
        val model = RegisterModel("Ana", "Pérez", "1990-01-01", "$user@mail.example", user, "secret123")
        // invoke runs the use case off the main thread and hands the result back on it
        var result: Either<Failure, Any>? = null
        // invoke takes a scope and a callback; the callback only runs once the main Looper is
        // idled, so result stays null until then.
        SignUpUseCase(repository)(MainScope(), SignUpUseCase.Params(signUpUrl, model)) { result = it }
        val main = shadowOf(Looper.getMainLooper())
        // Polls for up to 500 rounds of 10 ms, about 5 s in all. The real sleep lets the
        // background work progress, and idleFor lets the callback posted to the main Looper run.
        for (i in 0 until 500) {
            if (result != null) break
            Thread.sleep(10)
            main.idleFor(Duration.ofMillis(10))
        }
        // The Right value must be a ResponseModel carrying the username that was sent.
        assertEquals(user, ((result as Either.Right).value as ResponseModel).username)
        runBlocking {
            // the same user again: result ERROR with err
            assertEquals("Username already in use", message(SignUpUseCase(repository).run(SignUpUseCase.Params(signUpUrl, model))))
            // a 400 answer (no password) and an unserved URL are failing calls
            val noPassword = model.copy(username = name(), email = "${name()}@mail.example", password = "")
            assertTrue(message(SignUpUseCase(repository).run(SignUpUseCase.Params(signUpUrl, noPassword)))!!.contains("400"))
            // A path the server does not serve fails as 404, and the code appears in the failure
            // message.
            assertTrue(message(SignUpUseCase(repository).run(SignUpUseCase.Params(backend.url() + "nowhere/", model)))!!.contains("404"))
        }
    }

    @Test
    fun signUpFacebook() {
        val user = "SU" + name()
        // a null last name reaches the stand-in as an empty field
        assertEquals("Right", message(fbSignUp(user, "$user@mail.example", lastName = null)))
        assertEquals("Username already in use", message(fbSignUp(user, "other$user@mail.example")))
        backend.accounts.ban(user)
        // A new username that reuses the banned user's email is refused with that email in the
        // message.
        assertEquals("User with email $user@mail.example is banned.", message(fbSignUp("SU" + name(), "$user@mail.example")))
        // no token: the stand-in answers 400
        assertTrue(message(fbSignUp("SU" + name(), "x${name()}@mail.example", token = null))!!.contains("400"))
    }

    @Test
    fun loginFacebook() = runBlocking {
        val login = LoginFacebookUseCase(repository)
        val user = "SU" + name()
        // Before any sign-up, the same user fails with "User not found".
        assertEquals("User not found", message(login.run(LoginFacebookUseCase.Params(user, "fb-token"))))
        assertEquals("Right", message(fbSignUp(user, "$user@mail.example")))
        val right = login.run(LoginFacebookUseCase.Params(user, "fb-token")) as Either.Right
        assertEquals(user, right.value.username)
        // rawResponse keeps the JSON body as received, and its sessionToken must equal the parsed
        // field.
        assertEquals(right.value.sessionToken, JSONObject(right.value.rawResponse!!).getString("sessionToken"))
        // a null token reaches the stand-in as an empty one, answered with error
        assertEquals("Invalid Facebook token", message(login.run(LoginFacebookUseCase.Params(user, null))))

        // after a password reset the Facebook sign-in asks for the password
        val reset = FormBody.Builder().add("username", user).add("sessionToken", right.value.sessionToken!!)
            .add("password", "secret123").build()
        // The reset is posted directly with OkHttp using the session token from the login, and the
        // response is closed so the connection is released.
        OkHttpClient().newCall(Request.Builder().url(backend.url() + "services/authentication/reset-password/")
            .post(reset).build()).execute().close()
        assertEquals("Invalid password.", message(login.run(LoginFacebookUseCase.Params(user, "fb-token"))))
        backend.accounts.ban(user)
        // Banning after the reset changes the failure to one mentioning "from banned".
        assertTrue(message(login.run(LoginFacebookUseCase.Params(user, "fb-token")))!!.contains("from banned"))
    }

    @Test
    fun linkingFacebookAccount() = runBlocking {
        val user = name()
        // Creates the account to link to; its result is not checked here.
        repository.signUp(signUpUrl, RegisterModel("Ana", "Pérez", "1990-01-01", "$user@mail.example", user, "secret123"))
        val link = LinkingFacebookUseCase(repository)
        // A wrong password for an existing account fails with "Can not login".
        assertEquals("Can not login", message(link.run(LinkingFacebookUseCase.Params("SU1", user, "fb-token", "wrong"))))
        val fbUser = "SU" + name()
        assertEquals("Right", message(link.run(LinkingFacebookUseCase.Params(fbUser, user, "fb-token", "secret123"))))
        // the linked Facebook user now signs in to that account
        val login = LoginFacebookUseCase(repository).run(LoginFacebookUseCase.Params(fbUser, "fb-token")) as Either.Right
        assertEquals(user, login.value.username)
    }

    @Test
    fun sendTracking() = runBlocking {
        // Counting from the current size keeps the check valid even when other tests have already
        // sent hits.
        val before = backend.accounts.trackingHits().size
        assertEquals("Right", message(SendTrackingUseCase(repository).run(SendTrackingUseCase.Params(TrackerModel()))))
        assertEquals(before + 1, backend.accounts.trackingHits().size)
        // a payload without member is refused with 400
        val refused = SendTrackingUseCase(repository).run(SendTrackingUseCase.Params(TrackerModel(member = "")))
        assertTrue(message(refused)!!.contains("400"))
    }
}
