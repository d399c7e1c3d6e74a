/*
 * Connects native Facebook login to the page shown in a WebView. The init block registers a
 * LoginManager callback, so any successful login dialog continues into doFbRegistration.
 * checkFbLoginStatus and doFbRegistration each open that dialog when no access token exists;
 * otherwise they request the user's profile from the Graph API. The profile yields a username of
 * "SU" plus the Facebook id, which doFbLogin passes with the current token to a page function
 * through injected JavaScript. Registration fills the shared Params field and, if a required value
 * is empty, launches the missing-permits screen instead.
 */
package com.galridex

import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.webkit.WebView
import com.galridex.nativeLogin.facebookPermits.FacebookMissingPermits
import com.galridex.nativeLogin.facebookPermits.Params
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Locale
import org.json.JSONObject

/**
 * Login results reach the callback registered below only through the given CallbackManager; the
 * activity must expose missingFBPermits for the registration fallback.
 */
class FacebookMethods(
	private val activity: MainActivity,
	callbackManager: CallbackManager,
	private val webView: WebView
) {

	/**
	 * Shared across calls: each profile response in doFbRegistration overwrites the fields it sets
	 * before validation.
	 */
	private var p: Params = Params()
	private var fbPermitsBirthday: Boolean = false
	init {
		LoginManager.getInstance().registerCallback(
			callbackManager,
			object : FacebookCallback<LoginResult> {
				// A dialog opened from checkFbLoginStatus also ends here, so after the dialog it
				// continues as registration rather than plain login.
				override fun onSuccess(result: LoginResult) {
					doFbRegistration()
				}

				override fun onCancel() {
					Log.i(
						"fblogin canceled",
						"user canceled fb popup"
					)
				}

				override fun onError(error: FacebookException) {
					error.message?.let {
						Log.i(
							"fblogin error",
							it
						)
					}
				}
			})
	}

	/**
	 * With no token it only opens the dialog and returns; otherwise the login happens later, in
	 * the asynchronous profile callback.
	 */
	fun checkFbLoginStatus() {
		if (AccessToken.getCurrentAccessToken() == null) {
			LoginManager.getInstance()
				.logInWithReadPermissions(
					activity,
					Arrays.asList("public_profile", "email", "user_age_range")
				)
		} else {
			val request = GraphRequest.newMeRequest(
				AccessToken.getCurrentAccessToken()
			) { userData, response ->
				try {
					// For example, id "123" gives "SU123"; a null userData or a missing id throws
					// into the catch below.
					var username = "SU" + userData!!.getString("id")
					// At most the first 7 characters of third_party_id are sent.
					var thirdPartyId: String = if (userData.isNull("third_party_id") == false) userData.getString("third_party_id").take(7) else ""
					doFbLogin(username, thirdPartyId)
					// The refresh starts after the JavaScript is queued, so doFbLogin sends the
					// token held before the refresh.
					AccessToken.refreshCurrentAccessTokenAsync()
				}catch (e: Exception) {
					// With no profile (a null userData) the session is dropped, so the fresh check
					// opens the login dialog rather than requesting the profile again.
					LoginManager.getInstance().logOut()
					checkFbLoginStatus()
				}
			}
			val parameters = Bundle()
			parameters.putString("fields", "first_name,last_name,email,id,picture,third_party_id")
			request.parameters = parameters
			request.executeAsync()

		}
	}

	/**
	 * Nothing happens without a current token; otherwise the three values are escaped and the call
	 * is posted to the WebView.
	 */
	fun doFbLogin(username: String, password: String) {
		val token: String? = AccessToken.getCurrentAccessToken()?.let {
			it.token
		}
		if (token != null) {
			// escape values placed inside single-quoted JS string literals
			val safeUsername = username.replace("\\", "\\\\").replace("'", "\\'")
			val safePassword = password.replace("\\", "\\\\").replace("'", "\\'")
			val safeToken = token.replace("\\", "\\\\").replace("'", "\\'")
			// The script's own try/catch swallows page errors, such as commonINJ being undefined.
			executeJS("javascript:try{window.commonINJ.doWrapperFbLogin('$safeUsername','$safePassword','$safeToken',true);}catch(e){}")
		}
	}

	fun doFbRegistration() {
		if (AccessToken.getCurrentAccessToken() == null) {
			LoginManager.getInstance()
				.logInWithReadPermissions(
					activity,
					Arrays.asList("public_profile", "email", "user_age_range")
				)
		} else {
			val request = GraphRequest.newMeRequest(
				AccessToken.getCurrentAccessToken()
			) { userData, response ->
				if (userData != null) {
					try {
						convertDate(userData)
						val firstName: String =
							if (userData.has("first_name")) userData.getString("first_name") else ""
						val lastName: String =
							if (userData.has("last_name")) userData.getString("last_name") else ""
						val email: String =
							if (userData.has("email")) userData.getString("email") else ""
						val username: String = "SU" + userData.getString("id")
						val token: String? = AccessToken.getCurrentAccessToken()?.let {
							it.token
						}
						var thirdPartyId: String = if (userData.isNull("third_party_id") == false) userData.getString("third_party_id").take(7) else ""

						p.version = Build.VERSION.RELEASE;
						p.firstName = if (userData.has("first_name")) userData.getString("first_name") else ""
						p.lastName = if (userData.has("last_name")) userData.getString("last_name") else ""
						p.email = if (userData.has("email")) userData.getString("email") else ""
						p.username = "SU" + userData.getString("id")
						// This is empty when age_range has no min, which fails validation and
						// leads to the permits screen.
						p.birthday = convertDate(userData)
						p.token = AccessToken.getCurrentAccessToken()?.let {
							it.token
						}
						if (validFacebookParams(p)) {
							// A registration that passes validation logs in with an empty second
							// value, not the computed thirdPartyId.
							doFbLogin(p.username.toString(), "")
						} else {
							// A missing birthday, first name or email is collected by the permits screen,
							// whose result MainActivity sends to the page.
							activity.missingFBPermits.launch(Intent(activity, FacebookMissingPermits::class.java).apply {
								putExtra("firstName", p.firstName)
								putExtra("lastName", p.lastName)
								putExtra("email", p.email)
								putExtra("username", p.username)
								putExtra("version", p.version)
								putExtra("birthday", p.birthday)
								putExtra("token", p.token)
							})
						}
					} catch (e: Exception) {
						Log.i("fbregistration error", e.toString())
					}
				}
			}
			val parameters = Bundle()
			parameters.putString(
				"fields",
				"first_name,last_name,email,id,picture,age_range,third_party_id"
			)
			request.parameters = parameters
			request.executeAsync()
		}
	}

	private fun executeJS(js: String) {
		// post queues loadUrl on the WebView's UI thread, so callers may run on any thread.
		webView.post {
			webView.loadUrl(js)
		}
	}

	/**
	 * The birth date is estimated by moving today back by the minimum age and formatting it as
	 * yyyy-MM-dd. A min of 21 moves back 21 years, and 18 moves back 19. Any JSON error returns bd
	 * unchanged.
	 */
	@Throws(Exception::class)
	private fun convertDate(userData: JSONObject): String {
		var bd = ""
		try {
			if (userData.has("age_range") && userData.getJSONObject("age_range").has("min")) {
				// a minimum age of 18 is treated as 19
				val age: Int =
					if (userData.getJSONObject("age_range").getInt("min") == 18) 19 else userData.getJSONObject(
						"age_range"
					).getInt(
						"min"
					)
				val adjustedYears: Int = age * -1
				val calendar: Calendar = Calendar.getInstance()
				calendar.add(Calendar.YEAR, adjustedYears)
				val sd = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
				bd = sd.format(calendar.time)
			}
			return bd
		} catch (e: Exception) {
			return bd
		}
	}

	private fun revokePermissions() {
		val request = GraphRequest(
			AccessToken.getCurrentAccessToken(),
			"/me/permissions",
			null,
			HttpMethod.DELETE,
			GraphRequest.Callback { response ->
				var success = false
				try {
					success = response.jsonObject!!.getBoolean("success")
				} catch (e: java.lang.Exception) {
				}
				if (success && response.error == null) {
					val builder = AlertDialog.Builder(activity)
					builder.setMessage("Para poder crear una cuenta, es necesario que aceptes todos los permisos de Facebook. Por favor intenta creando una cuenta con la forma de registro regular \u00f3 intenta nuevamente con Facebook y acepta todos los permisos")
						.setCancelable(false)
						.setPositiveButton("OK") { dialog, id -> }
					val alert = builder.create()
					alert.show()
				}
			})
		request.executeAsync()
	}

	/**
	 * Birthday, first name and email must all be non-null and non-empty; last name is not checked.
	 */
	private fun validFacebookParams(p: Params): Boolean {
		var isValid: Boolean
		isValid = !p.birthday.isNullOrEmpty();
		isValid = isValid && !p.firstName.isNullOrEmpty();
		isValid = isValid && !p.email.isNullOrEmpty()
		return isValid
	}
}
