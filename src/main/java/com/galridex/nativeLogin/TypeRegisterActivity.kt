/*
 * Hosts a choice between opening a separate registration screen and signing in with Facebook, and
 * hands any resulting session back to its caller through setResult before finishing. In the
 * Facebook path, facebookLogin either starts the SDK login, whose success callback calls
 * facebookLogin again, or runs a Graph "me" request that fills the shared field p and asks the
 * view model to log in. The responseFacebookLogin observer then finishes with session extras or,
 * on "User not found", signs up directly or opens FacebookMissingPermits, whose result regResult
 * turns into signUpFacebook. The field p and the flags fbPermitsBirthday and isAfterSignUp carry
 * state between these callbacks and are written before the observer and regResult read them.
 */
package com.galridex.nativeLogin

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.appsflyer.AppsFlyerLib
import com.galridex.R
import com.galridex.Resource
import com.galridex.common.setPromoImage
import com.galridex.databinding.ActivityTypeRegisterBinding
import com.galridex.domain.register.model.TrackerModel
import com.galridex.extension.convertFormatDate
import com.galridex.extension.hideDialog
import com.galridex.extension.hideLoadingDialog
import com.galridex.extension.showLoadingDialog
import com.galridex.extension.showMessage
import com.galridex.nativeLogin.facebookPermits.FacebookMissingPermits
import com.galridex.nativeLogin.facebookPermits.Params
import com.galridex.nativeLogin.viewmodel.RegisterViewModel
import com.galridex.preference.UserPreferences
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.urbanairship.UAirship
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class TypeRegisterActivity : AppCompatActivity() {

    lateinit var binding: ActivityTypeRegisterBinding
    /**
     * Read from the launch extras in onCreate; when true, a FORGOT_PASSWORD result from
     * RegisterActivity is turned into a forgot-password result for this activity's caller instead
     * of being passed through unchanged.
     */
    var fromMainActivity = false
    /**
     * Becomes true once the "User not found" branch has run, so a later successful Facebook
     * response sends afterSignUp=true and logs a "signup" event instead of "login".
     */
    private var isAfterSignUp = false
    private val registerViewModel: RegisterViewModel by viewModel()
    /**
     * The Facebook SDK delivers its login outcome only through this manager, which is why
     * onActivityResult forwards every result to it before doing anything else.
     */
    private val callback: CallbackManager = CallbackManager.Factory.create()
    private val trackerModel: TrackerModel by inject()
    private var fbToken: String? = ""
    /**
     * Set when the Graph data already produced a birthday before FacebookMissingPermits was
     * opened; regResult then passes the returned birthday as is instead of reformatting it.
     */
    var fbPermitsBirthday = false
    private var fbUser: String? = null
    private var isFBLaunch = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The promo image, terms and close listeners below all attach to this binding.
        binding = DataBindingUtil.setContentView<ActivityTypeRegisterBinding>(
            this,
            R.layout.activity_type_register
        )
        binding.activity = this
        binding.lifecycleOwner = this

        // Sends tracking on every creation of the activity, including recreation after a
        // configuration change.
        registerViewModel.sendTracking(trackerModel)

        intent.extras.run {
            // Extras are only acted on at first creation, so a recreated activity does not launch
            // RegisterActivity a second time.
            if (savedInstanceState == null) {
                this?.also {
                    fromMainActivity = this.getBoolean("fromMainActivity", false)
                    // With toRegForm set, the registration screen opens at once and this activity
                    // only relays its result through registerResult.
                    if (this.getBoolean("toRegForm", false)) {
                        registerAction()
                    }
                }
            }
        }


        // Running inside lifecycleScope ties the promo image work to this activity, so it is
        // cancelled when the activity is destroyed.
        lifecycleScope.launch {
            setPromoImage(this@TypeRegisterActivity, binding.imageView54)
        }

        binding.terms.setOnClickListener {
            val termsBottomSheetFragment = TermsBottomSheetFragment()
            termsBottomSheetFragment.show(supportFragmentManager, termsBottomSheetFragment.tag)
        }

        // Handles the result of FacebookMissingPermits in one of three ways: relaunchFBLogin logs
        // out and restarts the Facebook flow, logOutModule only logs out, and anything else
        // rebuilds the sign-up fields from the returned extras and calls signUpFacebook. A
        // canceled result or null data does nothing.
        val regResult =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    val data = result.data
                    data?.also {
                        if (it.getBooleanExtra("relaunchFBLogin", false)) {
                            // Logging out clears the current access token, so facebookLogin goes
                            // through the SDK login screen again rather than straight to the Graph
                            // request.
                            LoginManager.getInstance().logOut()
                            facebookLogin()
                        } else {
                            if (it.getBooleanExtra("logOutModule", false)) {
                                LoginManager.getInstance().logOut()
                            } else {
                                val p = Params()

                                p.also {
                                    p.firstName = data.getStringExtra("firstName")
                                    p.lastName = data.getStringExtra("lastName")
                                    p.email = data.getStringExtra("email")
                                    p.username = data.getStringExtra("username")
                                    p.version = data.getStringExtra("version")
                                }

                                val birthday = data.getStringExtra("birthday")
                                val token = data.getStringExtra("token")

                                // A birthday that convertDate built is already yyyy-MM-dd, such as
                                // "2005-03-14", and is sent unchanged; any other returned birthday
                                // goes through convertFormatDate with yyyy-MM-dd as the output
                                // format.
                                val fbBirthday = if (fbPermitsBirthday) {
                                    birthday
                                } else {
                                    birthday?.convertFormatDate(outputFormat = "yyyy-MM-dd")

                                }

                                registerViewModel.signUpFacebook(
                                    p.firstName,
                                    p.lastName,
                                    p.email,
                                    p.username,
                                    p.version,
                                    fbBirthday,
                                    token,
                                    UserPreferences.getEventId(
                                        this,
                                        "userAgent"
                                    )
                                )
                            }
                        }
                    }
                }
            }


        // Handles emissions of responseLogin: success returns the session to the caller and stores
        // username and token in UserPreferences, loading shows the dialog, and errors map known
        // server texts to user messages.
        registerViewModel.responseLogin.observe(this) {
            when (it.status) {
                Resource.ResourceState.NEXT -> {
                    // The caller reads username, token, tempToken, playerCode and the afterSignUp
                    // flag from this intent.
                    val intent = Intent().apply {
                        putExtra("username", it.data?.username)
                        putExtra("token", it.data?.sessionToken)
                        putExtra("tempToken", it.data?.tempToken)
                        putExtra("tempToken", it.data?.tempToken)
                        putExtra("playerCode", it.data?.playerCode)
                        putExtra("afterSignUp", isAfterSignUp)
                    }
                    setResult(Activity.RESULT_OK, intent)
                    UserPreferences.apply {
                        setEventId(this@TypeRegisterActivity, "username", it.data?.username)
                        setEventId(this@TypeRegisterActivity, "token", it.data?.sessionToken)
                    }
                    hideLoadingDialog()
                    finish()
                }
                Resource.ResourceState.LOADING -> {
                    showLoadingDialog()
                }
                Resource.ResourceState.ERROR -> {
                    hideLoadingDialog()
                    // Matching is on the exact server text, so any change in wording on the server
                    // side drops through to the else branch.
                    when (it.message) {
                        "Can not login" -> {
                            showMessage("Uno de sus detalles de inicio de sesión está incorrecto. Por favor, verifique su nombre de usuario y contraseña(la podrá encontrar en su correo electrónico).")
                        }
                        "Can not find user" -> {
                            showMessage("Uno de sus detalles de inicio de sesión está incorrecto. Por favor, verifique su nombre de usuario y contraseña.")
                        }
                        else -> {
                            try {
                                // A null message makes contains return null, which is not true, so
                                // it falls to the generic message. Only texts mentioning "Country"
                                // are shown verbatim.
                                if (it.message?.contains("Country") == true) {
                                    showMessage(it.message!!)
                                } else {
                                    showMessage("Ocurrió un error. Por favor comuníquate con servicio al cliente")
                                }
                            } catch (e: Exception) {
                                showMessage("Ocurrió un error. Por favor comuníquate con servicio al cliente")
                            }
                        }
                    }
                }
            }
        }
        // Outcome of loginFacebookAction: success finishes with the session, and a "User not
        // found" error starts sign-up using the data the Graph request stored in p.
        registerViewModel.responseFacebookLogin.observe(this) { it ->
            when (it.status) {
                Resource.ResourceState.NEXT -> {
                    val intent = Intent().apply {
                        putExtra("username", it.data?.username)
                        putExtra("token", it.data?.sessionToken)
                        putExtra("tempToken", it.data?.tempToken)
                        putExtra("playerCode", it.data?.playerCode)
                        putExtra("afterSignUp", isAfterSignUp)
                    }
                    // Only when a playerCode is present is it set as the AppsFlyer customer user
                    // id and the Airship contact identity, and a signup or login event is logged
                    // with it; a null playerCode skips all of this.
                    it.data?.playerCode?.let { id ->
                        val map = HashMap<String?, Any?>()
                        AppsFlyerLib.getInstance().setCustomerUserId(id)
                        UAirship.shared().apply {
                            contact.identify(id)
                        }
                        map["af_customer_user_id"] = id
                        if (isAfterSignUp) {
                            AppsFlyerLib.getInstance().logEvent(
                                this,
                                "signup", map
                            )
                        } else {
                            AppsFlyerLib.getInstance()
                                .logEvent(this, "login", map)
                        }
                    }

                    setResult(Activity.RESULT_OK, intent)
                    hideLoadingDialog()
                    finish()
                }
                Resource.ResourceState.LOADING -> {
                    showLoadingDialog()
                }
                Resource.ResourceState.ERROR -> {
                    hideLoadingDialog()
                    // Tracks whether any case below already showed something; an unmatched message
                    // ends in a generic dialog whose button calls hideDialog.
                    var handle = false
                    when (it.message) {
                        "Can not login" -> {
                            handle = true
                            showMessage("Uno de sus detalles de inicio de sesión está incorrecto. Por favor, verifique su nombre de usuario y contraseña(la podrá encontrar en su correo electrónico).")
                        }

                        "Can not find user" -> {
                            handle = true
                            showMessage("Uno de sus detalles de inicio de sesión está incorrecto. Por favor, verifique su nombre de usuario y contraseña.")
                        }

                        "User not found" -> {
                            handle = true
                            try {
                                // p was filled by the Graph callback in facebookLogin. If Facebook
                                // returned no email, p.email is "" and the check fails, so the
                                // missing-permits screen opens instead of the direct sign-up.
                                if (validFacebookParams(p)) {
                                    //do signup request
                                    val userAgent = UserPreferences.getEventId(
                                        this,
                                        "userAgent"
                                    )
                                    registerViewModel.signUpFacebook(
                                        p.firstName,
                                        p.lastName,
                                        p.email,
                                        p.username,
                                        p.version,
                                        p.birthday,
                                        p.token, userAgent
                                    )
                                } else {
                                    //launch missing permits
                                    if (p.birthday != null) {
                                        // A non-null birthday here can only have come from
                                        // convertDate, which tells regResult not to reformat it
                                        // when the screen returns.
                                        fbPermitsBirthday = true
                                    }
                                    val fb = Intent(this, FacebookMissingPermits::class.java).apply {
                                        putExtra("firstName", p.firstName)
                                        putExtra("lastName", p.lastName)
                                        putExtra("email", p.email)
                                        putExtra("username", p.username)
                                        putExtra("version", p.version)
                                        putExtra("birthday", p.birthday)
                                        putExtra("token", p.token)
                                    }
                                    // REORDER_TO_FRONT brings an existing FacebookMissingPermits
                                    // instance forward instead of stacking a new one.
                                    fb.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                    regResult.launch(fb)
                                }
                                // Set on both branches, so the next successful Facebook response
                                // is reported as a sign-up.
                                isAfterSignUp = true
                            } catch (e: Exception) {
                                // Any failure while preparing sign-up logs out of Facebook, so the
                                // next attempt starts again from the SDK login screen.
                                LoginManager.getInstance().logOut()
                            }
                        }
                        "UMS-26:Login from banned country US." -> {
                            handle = true
                            // This exact banned-country text is shown as the server sent it.
                            showMessage(it.message!!)
                        }
                    }
                    if (!handle) {
                        showMessage("Ocurrió un error. Por favor comuníquate con servicio al cliente", { _, _ ->
                            hideDialog()
                        })
                    }
                }
            }
        }

        binding.closeBtn.setOnClickListener { finish() }
    }

    /**
     * Declared as a property initializer, so it is registered when the activity is constructed,
     * before it is started, as the Activity Result API requires. It handles RegisterActivity:
     * FORGOT_PASSWORD with fromMainActivity set becomes a forgot-password result, and any other OK
     * result is passed back unchanged. Canceled results or null data leave this activity open.
     */
    private val registerResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            if (data != null) {
                if (fromMainActivity && data.getBooleanExtra("FORGOT_PASSWORD", false)) {
                    openForgotPasswordFromLogin()
                } else {
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }
            }
        }
    }

    /**
     * Holds the Facebook profile shared between the Graph callback, which writes it, and the "User
     * not found" branch, which reads it. The property is initialized at construction, before
     * onCreate runs.
     */
    private var p: Params = Params()

    /**
     * All three of birthday, first name and email must be non-null and non-empty; last name,
     * username and token are not checked.
     */
    private fun validFacebookParams(p: Params): Boolean {
        return !p.birthday.isNullOrEmpty() &&
                !p.firstName.isNullOrEmpty() && !p.email.isNullOrEmpty()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwarding comes first so the Facebook SDK can run the callback registered in
        // callbackInstance.
        callback.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
        // A result with request code 2 and RESULT_OK is passed straight to the caller, and this
        // activity then closes.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data)
            finish()
        }
    }

    /**
     * Re-registered on each facebookLogin call. onSuccess calls facebookLogin again, which now
     * finds a current access token and goes to the Graph request, while cancel and error are only
     * logged.
     */
    private fun callbackInstance() {
        LoginManager.getInstance()
            .registerCallback(callback, object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    facebookLogin()
                }

                override fun onCancel() {
                    Log.d("Prueba", "Cancel")
                }

                override fun onError(exception: FacebookException) {
                    Log.d("Prueba", exception.message.toString())
                }
            })
    }


    /**
     * Works in two passes: with no access token it only starts the SDK login, and after a
     * successful login the callback re-enters here to fetch the profile.
     */
    fun facebookLogin() {
        registerViewModel.sendTracking(trackerModel)
        callbackInstance()
        if (AccessToken.getCurrentAccessToken() == null) {
            // The login UI's result comes back through onActivityResult into the callback manager.
            LoginManager.getInstance().logInWithReadPermissions(
                this,
                listOf("public_profile", "email", "user_age_range")
            )
        } else {
            val graphRequest =
                GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken()) { obj, _ ->
                    if (obj != null) {
                        try {
                            // The Facebook id gets an "SU" prefix to form the username, so id
                            // "12345" becomes "SU12345". The same value is sent to
                            // loginFacebookAction and stored in p.
                            fbUser = "SU" + obj.getString("id")
                            fbToken = AccessToken.getCurrentAccessToken()?.token
                            AccessToken.getCurrentAccessToken()?.let {
                                registerViewModel.loginFacebookAction("SU" + obj.getString("id"), it.token)
                            }
                            p.also { params ->
                                params.version = Build.VERSION.RELEASE
                                // Missing profile fields become empty strings, which
                                // validFacebookParams treats the same as absent.
                                params.firstName = if (obj.has("first_name")) obj.getString("first_name") else ""
                                params.lastName = if (obj.has("last_name")) obj.getString("last_name") else ""
                                params.email =  if (obj.has("email")) obj.getString("email") else ""
                                params.username = "SU" + obj.getString("id")
                                params.birthday = convertDate(obj)
                                params.token = AccessToken.getCurrentAccessToken()?.token
                            }
                        } catch (e: Exception) {
                            Log.i(
                                "Excep",
                                e.message ?: "Error"
                            )
                        }
                    }
                }
            val parameters = Bundle()
            // Requests age_range alongside the name fields, because convertDate derives the
            // birthday from it.
            parameters.putString(
                "fields",
                "first_name,last_name,email,id,picture,third_party_id,age_range"
            )
            graphRequest.parameters = parameters
            graphRequest.executeAsync()
        }

    }

    /**
     * Estimates a birth date by subtracting the minimum age from today in years. A min of 21 gives
     * today minus 21 years, and a min of 18 gives today minus 19 years. Without age_range or its
     * min, or on any JSON error, the result is null, which makes validFacebookParams fail.
     */
    private fun convertDate(userData: JSONObject): String? {
        var formattedDate: String? = null
        var time = 0
        try {
            if (userData.has("age_range") && userData.getJSONObject("age_range")
                    .has("min")
            ) {
                time =
                    if (userData.getJSONObject("age_range").getInt("min") == 18) 19 else userData.getJSONObject(
                        "age_range"
                    ).getInt("min")
                time *= -1
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.YEAR, time)
                // Locale.ENGLISH keeps the digits ASCII whatever the device locale is, so the
                // value is always yyyy-MM-dd.
                val dateFormat: SimpleDateFormat =
                    SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                formattedDate = dateFormat.format(calendar.time)
            }
        } catch (e: Exception) {
        }
        return formattedDate
    }

    fun registerAction() {
        // The result is handled by registerResult, which either relays it to the caller or turns
        // it into a forgot-password result.
        registerResult.launch(Intent(this, RegisterActivity::class.java))
    }


    /**
     * Returns only the FORGOT_PASSWORD flag, with no session data, so the caller knows to open the
     * forgot-password flow.
     */
    private fun openForgotPasswordFromLogin() {
        val intent = Intent()
        intent.putExtra("FORGOT_PASSWORD", true)
        setResult(RESULT_OK, intent)
        finish()
    }


}
