/*
 * Runs a login screen that signs a user in with a typed username and password, with credentials
 * stored behind a biometric prompt, or through Facebook, and hands the session back to its caller
 * through setResult and finish. UI actions call loginAction or facebookLogin, which go through
 * RegisterViewModel; the activity then reacts to the states of its responseLogin,
 * responseFacebookLogin and responseError LiveData. Registered result launchers chain into
 * forgot-password, reset-password, registration, reCAPTCHA and missing-Facebook-permission
 * screens, and most of them lead back into loginAction or finish with their data.
 * Password-strength rules come from Firebase Remote Config or a bundled JSON asset, and a
 * successful typed login may offer to store the credentials for biometric use.
 */
package com.galridex.nativeLogin.ui.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.appsflyer.AppsFlyerLib
import com.galridex.RecaptchaDialogFragment
import com.galridex.Resource
import com.galridex.common.CustomDialogFragment
import com.galridex.common.RecaptchaActivity
import com.galridex.common.setPromoImage
import com.galridex.databinding.ActivityLoginBinding
import com.galridex.domain.register.model.TrackerModel
import com.galridex.extension.convertFormatDate
import com.galridex.extension.hideDialog
import com.galridex.extension.hideLoadingDialog
import com.galridex.extension.showDialog
import com.galridex.extension.showDialogLogin
import com.galridex.extension.showLoadingDialog
import com.galridex.extension.showMessage
import com.galridex.nativeLogin.CryptographyManager
import com.galridex.nativeLogin.EncryptedData
import com.galridex.nativeLogin.TypeRegisterActivity
import com.galridex.nativeLogin.facebookPermits.FacebookMissingPermits
import com.galridex.nativeLogin.facebookPermits.Params
import com.galridex.nativeLogin.forgotpassword.ForgotPassword
import com.galridex.nativeLogin.resetPassword.ResetPasswordActivity
import com.galridex.nativeLogin.viewmodel.RegisterViewModel
import com.galridex.preference.UserPreferences
import com.galridex.preference.UserPreferences.deleteEventId
import com.galridex.preference.UserPreferences.getEventId
import com.galridex.preference.UserPreferences.getEventIdBool
import com.galridex.preference.UserPreferences.setEventId
import com.galridex.preference.UserPreferences.setEventIdBool
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.urbanairship.UAirship
import com.urbanairship.analytics.CustomEvent
import org.joda.time.DateTime
import org.json.JSONObject
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.Executor
import kotlin.text.Regex
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okio.buffer
import okio.source
import com.galridex.common.LoginDialogFragment.OnDialogLoginClickListener

/**
 * Implements the dialog listener interfaces so that dialogs opened from here call back
 * linkAccount, newAccount, submit and checkedListener on this activity.
 */
class LoginActivity : AppCompatActivity(), CustomDialogFragment.OnDialogClickListener, OnDialogLoginClickListener,
    RecaptchaDialogFragment.OnCheckedListener {

    /**
     * onActivityResult forwards every result to this manager, and that is how LoginManager
     * delivers a Facebook login outcome to the callback that callbackInstance registers.
     */
    private val callback = CallbackManager.Factory.create()

    /**
     * Set only inside the Graph callback of facebookLogin as "SU" plus the Facebook id. Because
     * the field is lateinit, submit must not run until that callback has filled it.
     */
    private lateinit var fbUser: String
    /**
     * Access token captured together with fbUser. submit skips the linking call while this is
     * null.
     */
    private var fbToken: String? = ""
    /**
     * Set by newAccount. A later successful responseLogin then finishes at once instead of
     * offering biometric registration.
     */
    private var facebookSignUp = false

    lateinit var binding: ActivityLoginBinding

    /**
     * Facebook profile collected by facebookLogin. newAccount reads it either to sign up directly
     * or to open the missing-permissions screen.
     */
    private var p = Params()

    /**
     * Copied from the launching intent's "serviceURL" extra in onCreate. A missing extra becomes
     * the text "null" through toString.
     */
    private var serviceUrl: String = ""

    //Injection
    private val registerViewModel: RegisterViewModel by viewModel()
    /**
     * Injected by Koin and passed to sendTracking after each validated login and on newAccount.
     */
    private val trackerModel: TrackerModel by inject()


    /**
     * Password rules, each meant to match the whole password. configJsonWeakPassword fills the
     * list asynchronously, so it can still be empty when a login completes; checkStrength then
     * only compares the password with the username.
     */
    private val regex = ArrayList<String>()
    /**
     * Read from the "fb_migration_message_enabled" config flag. When it is true, a successful
     * Facebook login returns its result only after the user confirms a blocking dialog.
     */
    private var fbMigrationMessageEnabled = false

    /**
     * Password of the last programmatic loginAction, whether from forgot-password, reset-password
     * or biometric decryption. A biometric login uses it for the strength check because the
     * password field is empty in that case.
     */
    private var password = ""
    /**
     * Result of checkStrength, sent back as the "isPasswordWeak" extra. It stays at its previous
     * value when the check throws.
     */
    private var isPasswordWeak = false

    /**
     * Set by newAccount when Facebook supplied a birthday. The missingFBPermits handler then sends
     * the returned birthday as is instead of reformatting it.
     */
    var fbPermitsBirthday = false

    /**
     * Becomes true in newAccount and is returned to the caller as the "afterSignUp" extra of a
     * successful login.
     */
    private var isAfterSignUp = false

    /**
     * Passes an OK result and its data from the launched screen straight through to this
     * activity's caller and closes. Any other result code leaves the login screen open.
     */
    val startFacebookVerificationForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, result.data);
                finish()
            }
        }

    /**
     * Handles the three outcomes of FacebookMissingPermits. "relaunchFBLogin" logs out and
     * restarts Facebook login, and "logOutModule" only logs out. Any other OK result signs up with
     * the fields the screen returns.
     */
    private val missingFBPermits =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.let { data ->
                    if (data.getBooleanExtra("relaunchFBLogin", false)) {
                        // Logging out clears the current access token, so facebookLogin takes the
                        // permission-request branch again instead of reusing the old token.
                        LoginManager.getInstance().logOut()
                        facebookLogin()
                    } else if (data.getBooleanExtra("logOutModule", false)) {
                        LoginManager.getInstance().logOut()
                    } else {
                        // This local Params shadows the field p, so the profile gathered by
                        // facebookLogin is left unchanged.
                        val p = Params()
                        p.firstName = data.getStringExtra("firstName")
                        p.lastName = data.getStringExtra("lastName")
                        p.email = data.getStringExtra("email")
                        p.username = data.getStringExtra("username")
                        p.version = data.getStringExtra("version")
                        p.birthday = data.getStringExtra("birthday")
                        p.token = data.getStringExtra("token")

                        // When Facebook supplied the birthday (fbPermitsBirthday), convertDate
                        // already produced yyyy-MM-dd and the value is sent unchanged. Otherwise
                        // the entered birthday is run through convertFormatDate with output
                        // yyyy-MM-dd, and a null birthday stays null.
                        registerViewModel.signUpFacebook(
                            p.firstName,
                            p.lastName,
                            p.email,
                            p.username,
                            p.version,
                            if (fbPermitsBirthday) p.birthday else p.birthday?.let { birthdayDate ->
                                birthdayDate.convertFormatDate(
                                    outputFormat = "yyyy-MM-dd"
                                )
                            },
                            p.token,
                            UserPreferences.getEventId(this, "userAgent")
                        )
                    }
                }
            }
        }

    /**
     * After a "too many hits" error, an OK result carrying a "Token" extra retries the login
     * through loginAction(token). A cancelled screen or a missing token leaves the user on the
     * form.
     */
    private var reCaptchaResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                it.data?.getStringExtra("Token")?.let { token ->
                    loginAction(token)
                }
            }

        }

    /**
     * "fb" restarts Facebook login. "login" signs in with the returned username and new password,
     * and only when both are present.
     */
    private var forgotPasswordResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.let { data ->
                    if (data.getStringExtra("forgotAction") == "fb") {
                        facebookLogin()
                    } else if (
                        data.getStringExtra("forgotAction") == "login"
                    ) {
                        val password = data.getStringExtra("newPassword")
                        val username = data.getStringExtra("username")

                        if (username != null && password != null) {
                            // Posting the credentials into the view model matters because
                            // showBiometricRegisterDialog later reads them from there when it
                            // stores them for biometric login.
                            registerViewModel.password.postValue(password)
                            registerViewModel.username.postValue(username)
                            // Passing false routes a success into sendDataOrShowBiometricDialog
                            // instead of finishing directly.
                            loginAction(username, password, isBiometricLogin = false)
                        }
                    }
                }
            }
        }

    /**
     * Receives the outcome of ResetPasswordActivity, which opens when a login answers with status
     * 2. An OK result with both username and password logs in again with the new password.
     */
    private var resetPasswordResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.let { data ->
                    val password = data.getStringExtra("password")
                    val username = data.getStringExtra("username")

                    if (username != null && password != null) {
                        registerViewModel.password.postValue(password)
                        registerViewModel.username.postValue(username)
                        loginAction(username, password, isBiometricLogin = false)
                    }
                }
            }
        }

    /**
     * When the registration screen asks for forgot-password, that flow opens instead. Otherwise
     * its username, tokens, playerCode and afterSignUp are copied into a fresh intent, returned to
     * the caller, and the screen closes.
     */
    private var registerResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.let { data ->
                    if (data.getBooleanExtra("FORGOT_PASSWORD", false)) {
                        val intent = Intent(this, ForgotPassword::class.java)
                        forgotPasswordResult.launch(intent)
                    } else {
                        val dataReg = Intent()
                        dataReg.putExtra("username", data.getStringExtra("username"));
                        dataReg.putExtra("token", data.getStringExtra("token"));
                        dataReg.putExtra("tempToken", data.getStringExtra("tempToken"));
                        dataReg.putExtra("playerCode", data.getStringExtra("playerCode"));
                        dataReg.putExtra("afterSignUp", data.getBooleanExtra("afterSignUp", false));
                        setResult(Activity.RESULT_OK, dataReg);
                        finish()
                    }
                }
            }

        }


    private var biometricCapability = false
    /**
     * True only for a login started from decrypted biometric credentials. The observer then
     * finishes without offering registration and checks the stored password; typed and token
     * logins reset it to false.
     */
    private var biometricLogin = false
    /**
     * Reassigned each time hasBiometricCapability runs.
     */
    private lateinit var biometricManager: BiometricManager
    private lateinit var executor: Executor
    /**
     * biometricPrompt and promptInfo are rebuilt by each of biometricAuth and biometricRegister,
     * so the two flows reuse these fields rather than sharing state.
     */
    private lateinit var biometricPrompt: BiometricPrompt
    private lateinit var promptInfo: BiometricPrompt.PromptInfo

    //biometric
    private lateinit var cryptographyManager: CryptographyManager
    /**
     * onActivityResult restarts facebookLogin when a result with this request code comes back OK.
     */
    private val REQUEST_CODE: Int = 20

    // These are the objects the BiometricPrompt library needs to encrypt, decrypt,
    // and authenticate.
    private lateinit var secretKeyName: String
    /**
     * Set by processData. Their Base64 forms are persisted under "BiometricData" and
     * "BiometricVector", and decryption needs the vector stored with the matching ciphertext.
     */
    private lateinit var ciphertext: ByteArray
    private lateinit var initializationVector: ByteArray

    /**
     * The order in this method matters: executor, cryptographyManager and secretKeyName must be
     * ready before biometricAuth runs further down. The observers are attached last, so any
     * response from a login started here is delivered once onCreate returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Loads the promo image in a coroutine tied to this activity's lifecycle, so it is
        // cancelled if the screen is destroyed.
        lifecycleScope.launch {
            setPromoImage(this@LoginActivity, imageview = binding.imageView3)
        }
        // Prompt callbacks run on the main thread through this executor, which is what allows them
        // to touch views and LiveData.
        executor = ContextCompat.getMainExecutor(this);
        biometricManager = BiometricManager.from(this)
        biometricCapability = hasBiometricCapability(this)
        cryptographyManager = CryptographyManager()
        // Only starts the asynchronous fetch. The rules arrive later in its completion listener.
        configJsonWeakPassword()
        // biometricRegister and biometricAuth both pass this same name to CryptographyManager, one
        // for encryption and one for decryption.
        secretKeyName = "caliente_key"

        // Exposes this activity and the view model to the layout's data binding. Setting the
        // lifecycle owner lets bound LiveData update the views.
        binding.activity = this
        binding.lifecycleOwner = this
        binding.vm = registerViewModel
        // Only read within onCreate, where it keeps the biometric prompt from appearing over the
        // forgot-password screen.
        var forgotPass = false
        // savedInstanceState is null only on the first creation, so a recreated activity neither
        // relaunches forgot-password nor rereads serviceUrl.
        if (savedInstanceState == null) {
            intent.extras?.let {
                try {
                    serviceUrl = it.getString("serviceURL").toString()
                    forgotPass = it.getBoolean("FORGOT_PASSWORD", false)
                    if (forgotPass) {
                        val intent = Intent(this, ForgotPassword::class.java)
                        forgotPasswordResult.launch(intent)
                    }
                } catch (e: Exception) {

                }
            }
        }
        // The prompt opens only when credentials were registered earlier. If it cannot start, the
        // catch deletes all five biometric entries, so the next successful typed login sees no
        // registration and can offer it again.
        if (getEventIdBool(this, "BiometricRegister") && !forgotPass) {
            try {
                biometricAuth()
            } catch (e: Exception) {
                deleteEventId(this, "BiometricRegister")
                deleteEventId(this, "BiometricVector")
                deleteEventId(this, "BiometricData")
                deleteEventId(this, "BiometricName")
                deleteEventId(this, "BiometricRegisterNegationDate")
            }
        }
        // Remember-me: a stored non-empty "email" prefills the username and ticks the box. Each
        // validated typed or token login writes the value back, or blanks it when the box is
        // unticked.
        if (UserPreferences.getEventId(this, "email") != "") {
            registerViewModel.username.value = UserPreferences.getEventId(this, "email")
            binding.rememberMeCheck.isChecked = true
        }
        binding.forgotPassword.setOnClickListener {
            val forPass = Intent(this, ForgotPassword::class.java)
            forgotPasswordResult.launch(forPass)
        }
        // LinkMovementMethod makes links inside this text clickable.
        binding.forgotPassword.movementMethod = LinkMovementMethod.getInstance()

        binding.closeBtn.setOnClickListener {
            finish()
        }

        // On any view-model error, this shows the WebView and loads a login page with an app
        // header from preferences. The error text itself is not used.
        registerViewModel.responseError.observe(this) { errorMessage ->
            try {
                hideLoadingDialog()
                binding.cloudflareWebview.visibility = WebView.VISIBLE
                binding.cloudflareWebview.webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView?, url: String?) {
                        // The client is installed before loadUrl so it sees the first finished
                        // page. Once a URL contains both "token" and "userdata", a fixed marker
                        // and every "null" are removed, and the rest goes to
                        // getCloudFlareTempToken.
                        if (url?.contains("token") == true && url.contains("userdata")) {
                            var res = url.replace("abc#caliente#", "")
                            res = res.replace("null", "")
                            registerViewModel.getCloudFlareTempToken(res)

                            // The WebView stays visible until a qualifying URL arrives, so the
                            // user can interact with any page shown before it.
                            binding.cloudflareWebview.visibility = WebView.INVISIBLE
                        }
                    }
                }
                // The header map is rebuilt on every error, with the value read from preferences
                // at that moment.
                val headers = HashMap<String, String>()
                headers["caliente-app"] = UserPreferences.getEventId(this, "calienteApp")
                binding.cloudflareWebview.loadUrl(
                    "https://login.app.example/LoginAndGetTempToken.php",
                    headers
                )

            } catch (e: Exception) {
            }
        }


        // Maps the states of a typed, token, reset or biometric login to UI actions. LOADING shows
        // the loading dialog, NEXT returns the session, and ERROR either opens reCAPTCHA or shows
        // the message.
        registerViewModel.responseLogin.observe(this) {
            when (it.status) {
                Resource.ResourceState.NEXT -> {
                    // Status 2 requires a password reset. The username and session token go to
                    // ResetPasswordActivity, and returning early means no result is set yet;
                    // resetPasswordResult logs in again afterwards.
                    if (it.data?.status == 2) {
                        hideLoadingDialog()
                        val passwordStatus = Intent(this, ResetPasswordActivity::class.java)
                        passwordStatus.putExtra("user", it.data?.username)
                        passwordStatus.putExtra("sessionToken", it.data?.sessionToken)
                        resetPasswordResult.launch(passwordStatus)
                        return@observe
                    }
                    // The password is weak if it fails a rule or equals the username. For example,
                    // with the rule "^.{8,}$", "abc" is weak, and "Ana123456" for user "ana123456"
                    // is weak too because the lowercased values match.
                    try {
                        isPasswordWeak = if (biometricLogin && password.isNotEmpty()) {
                            checkStrength(password, it?.data?.username.toString())
                        } else {
                            checkStrength(
                                binding.password.editText?.text.toString(),
                                it?.data?.username.toString()
                            )
                        }

                    } catch (e: Exception) {

                    }
                    // The result intent carries the username, session and temp tokens, afterSignUp
                    // and the weakness flag for the caller.
                    val data = Intent()
                    data.putExtra("username", it?.data?.username);
                    data.putExtra("token", it?.data?.sessionToken);
                    data.putExtra("tempToken", it?.data?.tempToken);
                    data.putExtra("afterSignUp", isAfterSignUp);
                    data.putExtra("isPasswordWeak", isPasswordWeak)
                    // An analytics event is sent on every successful login. The AppsFlyer customer
                    // id and the Airship contact are set only when a playerCode is present.
                    val customEvent = CustomEvent.Builder("login_to_account").build()
                    UAirship.shared().analytics.addEvent(customEvent)
                    val afMap = HashMap<String, Any>()
                    it?.data?.playerCode?.let { playerCodeValue ->
                        AppsFlyerLib.getInstance().setCustomerUserId(playerCodeValue)
                        UAirship.shared().contact.identify(playerCodeValue)
                        afMap["af_customer_user_id"] =
                            playerCodeValue
                        AppsFlyerLib.getInstance().logEvent(this, "login", afMap)
                    }
                    // setResult runs before any biometric dialog, so any later finish here, in
                    // showBiometricRegisterDialog or in processData returns this intent.
                    setResult(Activity.RESULT_OK, data);
                    // True when the logged-in account differs from the one whose credentials are
                    // stored for biometric login.
                    val differentUser =
                        getEventId(this, "BiometricName") != it?.data?.username
                    // The username and session token are saved on every successful login,
                    // overwriting the previous ones.
                    setEventId(this, "username", it?.data?.username);
                    setEventId(this, "token", it?.data?.sessionToken);
                    hideLoadingDialog()
                    // The Facebook sign-up path ends here, skipping the biometric offer.
                    if (facebookSignUp) {
                        data.putExtra("isFacebook", true)
                        finish()
                        return@observe
                    }
                    // A biometric login already has stored credentials, so it closes. A typed
                    // login goes on to the offer logic.
                    if (biometricLogin) {
                        finish()
                    } else {
                        sendDataOrShowBiometricDialog(differentUser, it?.data?.username)
                    }
                }
                Resource.ResourceState.LOADING -> {
                    showLoadingDialog()
                }
                // Each error first hides the loading dialog. Any exception while showing the
                // message is only logged.
                Resource.ResourceState.ERROR -> {
                    try {
                        hideLoadingDialog()
                        // This exact server text triggers reCAPTCHA, and its token later retries
                        // the login through reCaptchaResult.
                        if (it.message == "too many hits") {
                            openRecaptchaActivity()
                        } else showMessage(it.message)
                    } catch (e: Exception) {
                        Log.d("PruebaError", e.message.toString())
                    }
                }
                else -> {}
            }
        }
        // Handles Facebook login. Success builds the result, with the raw response and isFacebook,
        // and identifies the user by playerCode. Errors map known server texts to specific
        // dialogs.
        registerViewModel.responseFacebookLogin.observe(this) {
            when (it.status) {
                Resource.ResourceState.NEXT -> {
                    val data = Intent()
                    data.putExtra("username", it?.data?.username);
                    data.putExtra("token", it?.data?.sessionToken);
                    data.putExtra("tempToken", it?.data?.tempToken);
                    data.putExtra("playerCode", it?.data?.playerCode);
                    data.putExtra("isFacebook", true);
                    data.putExtra("rawResponse", it?.data?.rawResponse);
                    it?.data?.playerCode?.let { playerCodeValue ->
                        val afMap = HashMap<String, Any>()
                        AppsFlyerLib.getInstance().setCustomerUserId(playerCodeValue)
                        UAirship.shared().contact.identify(playerCodeValue)
                        afMap["af_customer_user_id"] =
                            playerCodeValue
                        AppsFlyerLib.getInstance().logEvent(this, "login", afMap)
                    }
                    try {
                        // When the migration flag is set, the dialog is built on the IO dispatcher
                        // but shown on Main. Since it cannot be cancelled, the result returns only
                        // when OK is tapped.
                        if (fbMigrationMessageEnabled) {
                            lifecycleScope.launch(Dispatchers.IO) {
                                val messageDialog = AlertDialog.Builder(this@LoginActivity)
                                    .setTitle("\uD83D\uDE80 ¡Actualización FacebooK!")
                                    .setMessage("Por favor ingresa con tu usuario Caliente y Clave para continuar y así vincular tu cuenta con Facebook")
                                    .setCancelable(false)
                                    .setPositiveButton("OK") { _, _ ->
                                        setResult(Activity.RESULT_OK, data)
                                        finish()
                                    }
                                withContext(Dispatchers.Main) {
                                    messageDialog.create().show()
                                }
                            }
                        } else {
                            // Facebook verification decides whether the result goes back now.
                            lifecycleScope.launch(Dispatchers.IO) { checkFacebookVerification(data) }
                        }
                    } catch (e: Exception) {
                        // If starting either path throws, the result is returned immediately so
                        // the caller still receives the session.
                        setResult(Activity.RESULT_OK, data)
                        finish()
                    }

                }
                // Known messages are matched exactly. "User not found" offers newAccount, which
                // uses the profile in p. The other texts are matched by substring further down,
                // and anything unrecognised gets the generic support message.
                Resource.ResourceState.ERROR -> {

                    when (it.message) {
                        "User not found" -> {
                            showDialog(
                                object : CustomDialogFragment.OnDialogClickListener {
                                    override fun linkAccount(v: View?) {
                                    }

                                    override fun newAccount(v: View?) {
                                        this@LoginActivity.newAccount(binding.root)
                                    }
                                },
                                "Atención",
                                "Lo sentimos, el registro con Facebook ya no está disponible. Para acceder puedes crear una cuenta Caliente ¡Es fácil y rápido!",
                                "Crear cuenta ",
                                "Cancelar"
                            )
                        }
                        "Can not login" -> showMessage(
                            "Uno de sus detalles de inicio de sesión está incorrecto. Por favor, verifique su nombre de usuario y contraseña(la podrá encontrar en su correo electrónico)."
                        )
                        "Can not find user" -> showMessage(
                            "Uno de sus detalles de inicio de sesión está incorrecto. Por favor, verifique su nombre de usuario y contraseña."
                        )
                        else -> {
                            try {
                                // Ban messages show the server text itself. "Invalid password."
                                // leads to invalidPasswordDialog instead.
                                if (it.message?.contains("from banned") == true) {
                                    showMessage(
                                        it.message,
                                        actionButton = { x, y ->
                                            hideDialog()
                                        }
                                    )
                                } else if (it.message?.contains("Invalid password.") == true) {
                                    invalidPasswordDialog()
                                } else {

                                    showMessage(
                                        "Ocurrió un error. Por favor comunícate con servicio al cliente",

                                        actionButton = { x, y ->
                                            hideDialog()
                                        }
                                    )
                                }
                            } catch (e: Exception) {
                                showMessage(
                                    "Ocurrió un error. Por favor comunícate con servicio al cliente",

                                    actionButton = { x, y ->
                                        hideDialog()
                                    }
                                )
                            }
                        }
                    }
                }
                else -> {}
            }

        }

    }

    /**
     * The confirm button starts the forgot-password flow, whose result comes back through
     * forgotPasswordResult and can log in directly.
     */
    private fun invalidPasswordDialog() {
        val alertBuilder = AlertDialog.Builder(this)
        alertBuilder.setMessage(
            "Debido a que has cambiado tu contraseña, ahora debes iniciar sesión con tu usuario Caliente y la contraseña anterior.\n" +
                    "Si necesitas ayuda para recuperar tu usuario, contacta a soporte."
        )
            .setPositiveButton("Recuperar contraseña") { _, _ ->
                val intent = Intent(this, ForgotPassword::class.java)
                forgotPasswordResult.launch(intent)
            }
            .setNegativeButton("Cancelar") { dialog, _ ->
                dialog.dismiss()
            }
        val confirmInvalidPasswordDialog = alertBuilder.create()
        confirmInvalidPasswordDialog.show()
    }

    /**
     * Still overridden alongside the result launchers because the Facebook SDK delivers its login
     * result through this method.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwarding comes first so LoginManager can pass a Facebook outcome to the callback
        // registered in callbackInstance.
        callback.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for REQUEST_CODE restarts facebookLogin, and a failure there is
        // ignored.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            try {
                facebookLogin()
            } catch (e: Exception) {

            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Returns true, meaning weak, as soon as one rule does not match. Kotlin's matches needs the
     * whole password to match the pattern, and each pattern is compiled again on every call.
     */
    @SuppressLint("DefaultLocale")
    private fun checkStrength(password: String, username: String): Boolean {
        // With no rules loaded, only the username comparison decides.
        if (regex.isNotEmpty()) {
            for (i in 0 until regex.size) {
                if (!password.matches(Regex(regex[i]))) return true
            }
        }
        // Reached only when every rule matched.
        return usernameEqualsPassword(password, username)
    }

    @SuppressLint("DefaultLocale")
    private fun usernameEqualsPassword(password: String, username: String): Boolean {
        // Kotlin's lowercase uses the root locale, so "Ana" and "ANA" compare equal regardless of
        // the device language.
        return password.lowercase() == username.lowercase()
    }

    /**
     * Loads the password rules and the Facebook migration flag once per activity instance. The
     * remote JSON wins only when its integer "version" is greater than the bundled file's; for
     * example, remote 3 against bundled 2 uses the remote rules, while 2 against 2 uses the
     * bundled ones.
     */
    private fun configJsonWeakPassword() {
        val remoteConfig = Firebase.remoteConfig
        val configSettings = remoteConfigSettings {
            // Values fetched within the last hour are reused instead of being fetched again.
            minimumFetchIntervalInSeconds = 3600
        }
        remoteConfig.setConfigSettingsAsync(configSettings)
        // A failed fetch leaves the last activated rules, or none, and then the bundled ones are
        // loaded.
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener { task ->
                    try {
                        // The bundled asset is parsed first because both branches compare against
                        // its version.
                        val localJson = readJsonFromAssets(this)
                        val localRegex = JSONObject(localJson)
                        // An empty remote value falls back to the bundled text, so the versions
                        // are equal and the bundled branch runs.
                        val remoteJson = remoteConfig.getString("NativeRegFormConfig").ifEmpty { localJson }
                        val remoteRegex = JSONObject(remoteJson)
                        // A non-integer "version" throws and is swallowed, leaving the rules empty
                        // and the flag false.
                        if (Integer.parseInt(remoteRegex.get("version").toString()) > Integer.parseInt(
                                localRegex.get("version").toString()
                            )
                        ) {
                            // The range 0..length-1 visits each rule once and is empty for an
                            // empty array. Each element must be an object with a "regex" string.
                            for (i in 0..remoteRegex.getJSONArray("rules").length().minus(1)) {
                                regex.add(
                                    JSONObject(
                                        remoteRegex.getJSONArray("rules").get(i).toString()
                                    ).getString("regex")
                                )
                            }
                            // A missing "config" object throws after the rules were added, so the
                            // rules stay and the flag keeps its current value.
                            val regform = remoteRegex.getJSONObject("config")
                            if (regform.has("fb_migration_message_enabled")) {
                                fbMigrationMessageEnabled =
                                    regform.getBoolean("fb_migration_message_enabled")
                            }

                        } else {
                            for (i in 0..localRegex.getJSONArray("rules").length().minus(1)) {
                                regex.add(
                                    JSONObject(
                                        localRegex.getJSONArray("rules").get(i).toString()
                                    ).getString("regex")
                                )
                            }

                            // Unlike the remote branch, this one requires the key, so a bundled
                            // config without it throws, and the rules already added are kept.
                            fbMigrationMessageEnabled =
                                localRegex.getJSONObject("config")
                                    .getBoolean("fb_migration_message_enabled")
                        }
                    } catch (e: Exception) {

                    }
            }
    }

    /**
     * After a typed login, this either offers biometric registration or just closes with the
     * result already set. A stored refusal time in the past offers it, while one still ahead
     * closes the screen.
     */
    private fun sendDataOrShowBiometricDialog(differentUser: Boolean, username: String?) {
        try {
            // The offer in this branch checks neither device capability nor a change of user; it
            // depends only on the refusal time having passed.
            if (DateTime(getEventId(this, "BiometricRegisterNegationDate")).isBeforeNow) {

                username?.let { showBiometricRegisterDialog(it) }

            } else finish()

        } catch (e: Exception) {
            // When the stored refusal time does not parse, the offer appears only if the device
            // has strong biometrics and either nothing is registered or another user's credentials
            // are stored.
            if (!getEventIdBool(this, "BiometricRegister") &&
                hasBiometricCapability(this)
            ) {
                username?.let { showBiometricRegisterDialog(it) }

            } else if (getEventIdBool(this, "BiometricRegister") &&
                hasBiometricCapability(this) && differentUser
            ) {
                username?.let { showBiometricRegisterDialog(it) }

            } else finish()
        }
    }

    /**
     * Offers to save the current credentials for biometric login. A refusal postpones the next
     * offer by one minute: refusing and logging in again 30 seconds later closes silently, while
     * doing so two minutes later asks again.
     */
    private fun showBiometricRegisterDialog(biometricName: String) {
        try {
            // The flag tells the dismiss listener whether "Si" was chosen; any other way of
            // closing the dialog counts as a refusal.
            var dismissed = true
            val alertBuilder =
                AlertDialog.Builder(this)
            alertBuilder.setTitle("Registro Biométrico")
            alertBuilder.setMessage("¿Te gustaría usar Biometría la próxima vez que ingreses a tu cuenta app.example?")
            // Registration starts from the view model's username and password. The screen closes
            // later, in processData, after a successful fingerprint or face check.
            alertBuilder.setPositiveButton("Si") { _, _ ->
                dismissed = false
                registerViewModel.username.value?.let { user ->
                    registerViewModel.password.value?.let { pass ->
                        biometricRegister(user, pass)
                    }
                }
                setEventId(this, "BiometricName", biometricName)
                deleteEventId(this, "BiometricRegisterNegationDate")
            }
            // Records the refusal time as one minute ahead and closes, returning the result set by
            // the login observer.
            alertBuilder.setNegativeButton("No") { _, _ ->
                setEventId(
                    this,
                    "BiometricRegisterNegationDate",
                    DateTime.now().plusMinutes(1).toString()
                )
                finish()
            }
            // Dialogs also dismiss after a button click. "Si" has cleared the flag by then, so
            // only refusals record a time here.
            alertBuilder.setOnDismissListener {
                if (dismissed) {
                    setEventId(
                        this,
                        "BiometricRegisterNegationDate",
                        DateTime.now().plusMinutes(1).toString()
                    )
                    finish()
                }
            }
            alertBuilder.show()
        } catch (e: Exception) {

        }
    }

    /**
     * Registers on each facebookLogin call. Success re-enters facebookLogin, which now finds a
     * token and takes the Graph branch. Cancel and error leave the screen as it is.
     */
    private fun callbackInstance() {
        LoginManager.getInstance().registerCallback(callback, object :
            FacebookCallback<LoginResult> {
            // A success arrives after the permission dialog, so the second facebookLogin call sees
            // the new current token.
            override fun onSuccess(result: LoginResult) {
                facebookLogin()
            }

            override fun onCancel() {
            }

            override fun onError(error: FacebookException) {
            }
        })
    }

    /**
     * Called from the layout. It validates the form, logs in with the stored userAgent and app
     * header, updates remember-me, and sends tracking. It does not set password, so a strength
     * check after it reads the typed field.
     */
    fun loginAction() {
        // A typed login, even after a failed biometric one, is checked and offered as typed.
        biometricLogin = false
        // If validation fails, nothing is sent or saved.
        if (registerViewModel.validateUsernameLogin()) {
            registerViewModel.username.value?.let { user ->
                registerViewModel.password.value?.let { pass ->
                    registerViewModel.loginAction(
                        username = user,
                        password = pass,
                        userAgent = UserPreferences.getEventId(this, "userAgent"),
                        calienteApp = UserPreferences.getEventId(this, "calienteApp")
                    )
                }
            }
            // Remember-me is stored only after validation, so an invalid attempt keeps the old
            // value.
            if (binding.rememberMeCheck.isChecked) {
                setEventId(this, "email", registerViewModel.username.value)
            } else {
                setEventId(this, "email", "")
            }
            // Tracking is sent for each validated attempt, whether or not it later succeeds.
            registerViewModel.sendTracking(trackerModel)
        }
    }

    /**
     * Used by the forgot-password, reset-password and biometric paths. It skips validation and
     * remember-me, and records the mode and password that the responseLogin observer reads.
     */
    private fun loginAction(username: String, password: String, isBiometricLogin: Boolean) {
        registerViewModel.loginAction(
            username = username,
            password = password,
            userAgent = UserPreferences.getEventId(this, "userAgent"),
            calienteApp = UserPreferences.getEventId(this, "calienteApp")
        )
        // These fields must hold this attempt's mode and password when responseLogin reports
        // success.
        this.biometricLogin = isBiometricLogin
        this.password = password
    }

    /**
     * The retry after reCAPTCHA. It uses validateUsername rather than validateUsernameLogin and
     * passes the token to the view model along with the form's credentials.
     */
    private fun loginAction(token: String) {
        biometricLogin = false
        // Validation failure drops the token without any request.
        if (registerViewModel.validateUsername()) {
            registerViewModel.username.value?.let { user ->
                registerViewModel.password.value?.let { pass ->
                    registerViewModel.loginAction(user, pass, token)
                }
            }
            if (binding.rememberMeCheck.isChecked) {
                setEventId(this, "email", registerViewModel.username.value)
            } else {
                setEventId(this, "email", "")
            }
            registerViewModel.sendTracking(trackerModel)
        }
    }


    /**
     * Two-step Facebook sign-in. Without a current token it only requests permissions, and the
     * outcome returns through onActivityResult, the callback and this method again. With a token
     * it asks the Graph API for the profile and starts the login.
     */
    fun facebookLogin() {
        callbackInstance()
        // The read permissions include user_age_range, which convertDate later uses to derive a
        // birthday.
        if (AccessToken.getCurrentAccessToken() == null) {
            LoginManager.getInstance()
                .logInWithReadPermissions(
                    this,
                    listOf("public_profile", "email", "user_age_range")
                )
        } else {
            // The login call and the profile fill-in both run only when the Graph response holds
            // user data.
            val request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken()
            ) { userData, response ->
                if (userData != null) {
                    try {
                        // The account name is "SU" followed by the Facebook id, so id 123 gives
                        // "SU123". submit and the sign-up path reuse it.
                        fbUser = "SU" + userData.getString("id")
                        fbToken = AccessToken.getCurrentAccessToken()?.token
                        AccessToken.getCurrentAccessToken()?.let {
                            registerViewModel.loginFacebookAction(
                                "SU" + userData.getString("id"), it.token
                            )
                        }
                        // The profile is stored after the login call starts, and the "User not
                        // found" dialog reads it later through newAccount. A missing name or email
                        // becomes empty text.
                        p.run {
                            version = Build.VERSION.RELEASE
                            firstName =
                                if (userData.has("first_name")) userData.getString("first_name") else ""
                            lastName =
                                if (userData.has("last_name")) userData.getString("last_name") else ""
                            email = if (userData.has("email")) userData.getString("email") else ""
                            username = "SU" + userData.getString("id")
                            birthday = convertDate(userData)
                            token = AccessToken.getCurrentAccessToken()?.token
                        }
                    } catch (e: Exception) {
                        Log.i("Excep", e.message ?: "Error")
                    }
                }
            }
            // Limits the Graph response to these fields, and the request runs asynchronously off
            // the calling thread.
            val parameters = Bundle().apply {
                putString("fields", "first_name,last_name,email,id,picture,third_party_id,age_range")
            }
            request.parameters = parameters
            request.executeAsync()
        }
    }

    /**
     * The flag asks TypeRegisterActivity to go straight to the form. Its outcome is handled by
     * registerResult.
     */
    fun registerAction() {
        val registerIntent = Intent(this, TypeRegisterActivity::class.java)
        registerIntent.putExtra("toRegForm", true)
        registerResult.launch(registerIntent)
    }

    /**
     * Opens the login dialog, whose submit links the Facebook account to existing credentials.
     */
    override fun linkAccount(view: View?) {
        showDialogLogin(this)
    }

    /**
     * Reached from the "User not found" dialog. A missing birthday, first name or email sends the
     * known fields to FacebookMissingPermits; otherwise it signs up immediately.
     */
    override fun newAccount(view: View?) {
        registerViewModel.sendTracking(trackerModel)
        try {
            // Only birthday, first name and email are required, so an empty last name does not
            // block the direct sign-up.
            if (!validFacebookParams(p)) {
                if (p.birthday != null) {
                    fbPermitsBirthday = true
                }
                val missingFBPermitsIntent = Intent(this, FacebookMissingPermits::class.java)
                missingFBPermitsIntent.run {
                    putExtra("firstName", p.firstName)
                    putExtra("lastName", p.lastName)
                    putExtra("email", p.email)
                    putExtra("username", p.username)
                    putExtra("version", p.version)
                    putExtra("birthday", p.birthday)
                    putExtra("token", p.token)
                }
                missingFBPermits.launch(missingFBPermitsIntent)
            } else {
                registerViewModel.signUpFacebook(
                    p.firstName,
                    p.lastName,
                    p.email,
                    p.username,
                    p.version,
                    p.birthday,
                    p.token,
                    UserPreferences.getEventId(this, "userAgent")
                )
            }
        } catch (e: Exception) {

        }
        // Both flags are set even if sign-up throws, so a later successful login is returned at
        // once as a post-sign-up Facebook login.
        isAfterSignUp = true
        facebookSignUp = true
    }

    /**
     * Links the Facebook identity to the credentials typed in the dialog. It needs fbUser already
     * set and fbToken non-null, and it sends nothing if the dialog fields are invalid or empty.
     */
    override fun submit() {
        if (registerViewModel.validateUsername(isDialog = true)) {
            registerViewModel.usernameDialog.value?.let { user ->
                fbToken?.let { token ->
                    registerViewModel.passwordDialog.value?.let { pass ->
                        registerViewModel.linkingFacebookAccount(
                            fbUser = fbUser, username = user, facebookToken = token, password = pass
                        )
                    }
                }

            }
        }
    }

    override fun checkedListener(isChecked: Boolean) {

    }

    /**
     * Turns Facebook's age_range minimum into a birthday that many years before today, formatted
     * yyyy-MM-dd. A minimum of 21 gives today's month and day 21 years back. It returns null
     * without age_range or a min, and on any parsing error.
     */
    private fun convertDate(userData: JSONObject): String? {
        try {
            var birthday: String? = null
            if (userData.has("age_range") && userData.getJSONObject("age_range").has("min")) {
                // A minimum of exactly 18 is treated as 19, so the derived birthday falls a year
                // earlier. Every other minimum is used as is.
                val age =
                    if (userData.getJSONObject("age_range")
                            .getInt("min") == 18
                    ) 19 else userData.getJSONObject(
                        "age_range"
                    ).getInt("min")
                // Calendar uses the device's current time and zone. Only the year is shifted,
                // keeping today's month and day.
                val date = Calendar.getInstance()
                date.add(Calendar.YEAR, age * -1)
                val df = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                birthday = df.format(date.time)
            }
            return birthday
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * The token from the reCAPTCHA screen comes back through reCaptchaResult.
     */
    private fun openRecaptchaActivity() {
        val intent = Intent(this, RecaptchaActivity::class.java)
        reCaptchaResult.launch(intent)
    }

    /**
     * Encrypts "username:password" with a key-bound cipher that a strong biometric check unlocks.
     * For example, "ana" and "pw:1" are stored as "ana:pw:1", and the split with limit 2 recovers
     * them.
     */
    private fun biometricRegister(username: String, password: String) {
        try {
            promptInfo = BiometricPrompt.PromptInfo.Builder()
                .setTitle("Registro de Biométrico")
                .setSubtitle("app.example")
                .setNegativeButtonText("Cancelar")
                .build()


            // Only success is handled. Errors and the "Cancelar" button reach the default empty
            // callbacks.
            biometricPrompt =
                BiometricPrompt(
                    this,
                    executor,
                    object : BiometricPrompt.AuthenticationCallback() {
                        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                            super.onAuthenticationSucceeded(result)
                            processData(result.cryptoObject, "$username:$password")
                        }
                    })

            // The cipher is created and the prompt shown only when strong biometrics are available
            // right now.
            if (BiometricManager.from(applicationContext).canAuthenticate(BIOMETRIC_STRONG) ==
                BIOMETRIC_SUCCESS
            ) {
                val cipher = cryptographyManager.getInitializedCipherForEncryption(secretKeyName)
                biometricPrompt.authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Unlocks a decryption cipher built from the stored vector and the same key name, then
     * processData logs in with the decrypted credentials. The negative button lets the user type
     * instead.
     */
    private fun biometricAuth() {
        try {

            promptInfo =
                BiometricPrompt.PromptInfo.Builder()
                    .setTitle("Inicio sesión")
                    .setSubtitle("Accede a tu cuenta de app.example")
                    .setNegativeButtonText("Usar clave")
                    .build()

            biometricPrompt =
                BiometricPrompt(this,
                    executor, object : BiometricPrompt.AuthenticationCallback() {
                        override fun onAuthenticationSucceeded(
                            result: BiometricPrompt.AuthenticationResult
                        ) {
                            super.onAuthenticationSucceeded(result)
                            processData(result.cryptoObject)
                        }
                    })

            if (BiometricManager.from(applicationContext).canAuthenticate(BIOMETRIC_STRONG) ==
                BIOMETRIC_SUCCESS
            ) {

                // The vector must be the one saved alongside the ciphertext in processData, or
                // decryption fails and the user is told to use the password.
                initializationVector =
                    Base64.decode(getEventId(this, "BiometricVector"), Base64.DEFAULT)

                // This call throws if the key or vector is unusable, and the rethrow below makes
                // onCreate clear the stored entries.
                val cipher = cryptographyManager.getInitializedCipherForDecryption(
                    secretKeyName, initializationVector
                )

                biometricPrompt.authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))

            }
        } catch (e: Exception) {
            // onCreate clears the stored biometric entries when the prompt cannot start.
            throw e
        }
    }

    /**
     * Runs after a successful registration prompt. It encrypts the text with the unlocked cipher,
     * saves the Base64 ciphertext and vector, and marks registration done.
     */
    private fun processData(
        cryptoObject: BiometricPrompt.CryptoObject?,
        text: String,
    ) {
        // Without a cipher nothing is stored, but the screen still closes.
        cryptoObject?.cipher?.let { cipher ->
            val encryptedData: EncryptedData = cryptographyManager.encryptData(text, cipher)
            ciphertext = encryptedData.ciphertext
            initializationVector = encryptedData.initializationVector

            // Base64.DEFAULT may insert line breaks, which the DEFAULT decode in biometricAuth and
            // in the decrypting processData accepts.
            val ciphertextString = Base64.encodeToString(ciphertext, Base64.DEFAULT)
            val vectorString = Base64.encodeToString(initializationVector, Base64.DEFAULT)
            setEventId(this@LoginActivity, "BiometricData", ciphertextString)
            setEventId(this@LoginActivity, "BiometricVector", vectorString)
            setEventIdBool(this@LoginActivity, "BiometricRegister", true)
        }
        // Closing returns the login result that the observer set before the dialog appeared.
        finish()
    }

    /**
     * Runs after a successful login prompt, and decodes and decrypts the stored ciphertext with
     * the unlocked cipher.
     */
    private fun processData(
        cryptoObject: BiometricPrompt.CryptoObject?,
    ) {
        try {
            // Any failure in decoding, decrypting or indexing leads to the catch, which asks the
            // user to log in with the password.
            ciphertext = Base64.decode(getEventId(this@LoginActivity, "BiometricData"), Base64.DEFAULT)
            val plaintext =
                cryptoObject?.cipher?.let { cipher ->
                    cryptographyManager.decryptData(ciphertext, cipher)
                }
            // Stored credentials have the form "username:password"
            val credentials =
                plaintext?.split(":", limit = 2) ?: emptyList()
            // The decrypted text is split on the first ":" into the username at index 0 and the
            // password at index 1, which may hold ":" itself, e.g. "ana:se:cret1" gives
            // ["ana", "se:cret1"]. When no cipher is present the list is empty, the index throws,
            // and the catch shows the toast instead of logging in.
            loginAction(credentials[0], credentials[1], isBiometricLogin = true)
        } catch (e: Exception) {
            Toast.makeText(this@LoginActivity, "Entra usando clave", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Also replaces the biometricManager field as a side effect.
     */
    private fun hasBiometricCapability(context: Context): Boolean {
        biometricManager = BiometricManager.from(context)

        return biometricManager.canAuthenticate(BIOMETRIC_STRONG) ==
                BIOMETRIC_SUCCESS
    }

    /**
     * Last name and username are not checked, and a blank string counts as missing.
     */
    private fun validFacebookParams(p: Params): Boolean {
        return !p.birthday.isNullOrEmpty() && !p.firstName.isNullOrEmpty() && !p.email.isNullOrEmpty()
    }

    /**
     * Reads the bundled rules as UTF-8 through Okio. On a read failure it returns empty text,
     * which JSONObject rejects, so configJsonWeakPassword leaves the rule list empty.
     */
    private fun readJsonFromAssets(context: Context): String {
        var json = ""
        try {
            // The asset name matches the Remote Config key, so the bundled file and the remote
            // value share one format.
            val inputStream = context.assets.open("NativeRegFormConfig.json")
            inputStream.source().buffer().use { buffer ->
                json = buffer.readByteString().string(Charset.forName("utf-8"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json
    }
}
