/*
 * Runs the multi-step sign-up screen: it hosts the first registration fragment, keeps a step
 * indicator, and drives a WebView that loads a token page, runs email and username lookups, and
 * renders HTML handed over by the view model. Registration, login and error results arrive through
 * the view model's LiveData. A successful registration triggers loginAction, and a successful
 * login sets the activity result. The activity then either finishes or offers biometric enrolment.
 * Enrolment encrypts the credentials with a biometric-gated cipher and stores them Base64-encoded
 * in UserPreferences. Each path out of enrolment, except an unhandled prompt error, ends in
 * finish().
 */
package com.galridex.nativeLogin

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.appsflyer.AppsFlyerLib
import com.galridex.R
import com.galridex.Resource
import com.galridex.databinding.ActivityRegisterBinding
import com.galridex.domain.register.model.ResponseModel
import com.galridex.domain.register.model.TrackerModel
import com.galridex.extension.hideLoadingDialog
import com.galridex.extension.showLoadingDialog
import com.galridex.extension.showMessage
import com.galridex.nativeLogin.viewmodel.RegisterViewModel
import com.galridex.preference.UserPreferences
import com.galridex.webview.JavaScriptInterfaces
import com.urbanairship.UAirship
import com.urbanairship.analytics.CustomEvent
import org.joda.time.DateTime
import org.json.JSONObject
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.HashMap
import java.util.concurrent.Executor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Public methods setStep, getNewToken, getLoadEmail and getLoadUsername let code outside the
 * activity move the progress bar and send work to the WebView.
 */
class RegisterActivity : AppCompatActivity() {

    /**
     * Main-thread executor, so BiometricPrompt callbacks can touch views and call finish()
     * directly.
     */
    private lateinit var executor: Executor
    /**
     * Assigned only in biometricRegister, right before the prompt uses it.
     */
    private lateinit var promptInfo: BiometricPrompt.PromptInfo
    private lateinit var biometricPrompt: BiometricPrompt
    /**
     * Supplies the encryption cipher that the biometric prompt unlocks, and performs the
     * encryption once authentication succeeds.
     */
    private lateinit var cryptographyManager: CryptographyManager
    lateinit var binding: ActivityRegisterBinding
    private lateinit var biometricManager: BiometricManager
    /**
     * Set only in processData after a successful encryption; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var ciphertext: ByteArray
    /**
     * Set only in processData; stored beside the ciphertext because decrypting with the same key
     * needs it.
     */
    private lateinit var initializationVector: ByteArray
    /**
     * Key alias handed to CryptographyManager when building the encryption cipher; assigned in
     * onCreate before any biometric code can run.
     */
    private lateinit var secretKeyName: String
    /**
     * View model shared with the WebView JavaScript bridge; it holds the entered username,
     * password and challenge answer that the observers read back.
     */
    internal val registerViewModel by viewModel<RegisterViewModel>()
    /**
     * Injected tracker payload; it is sent on every onCreate and again after a successful login.
     */
    private val trackerModel: TrackerModel by inject()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegisterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // When the challenge-token flag is set, a loading dialog stays up for a fixed 2200 ms. The
        // preference is read on IO, and only the dialog calls switch to Main. This runs alongside
        // setupWebViewToken, which reads the same flag, and the delay is not tied to the page
        // actually loading.
        lifecycleScope.launch(Dispatchers.IO) {
            if (UserPreferences.readUserPreferencesBool(
                    this@RegisterActivity,
                    "CheckIfExists_UseChalToken"
                )
            ) {
                withContext(Dispatchers.Main) { this@RegisterActivity.showLoadingDialog() }
                delay(2200)
                withContext(Dispatchers.Main) { this@RegisterActivity.hideLoadingDialog() }
            }
        }
        // These fields must be set before any biometric method runs; those methods are reached
        // only after a login result, long after onCreate.
        executor = ContextCompat.getMainExecutor(this)
        biometricManager = BiometricManager.from(this)
        cryptographyManager = CryptographyManager()
        secretKeyName = "caliente_key"

        // The WebView is configured before any observer can deliver HTML or lookups into it.
        setupWebViewToken()

        // The first fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing one, and adding it again would stack a duplicate in mFrame.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(
                R.id.mFrame, RegisterNameFragment.newInstance("", ""), "RegisterNameFragment"
            ).commit()
        }

        // Handles the registration call; a successful result leads straight into logging in with
        // the same credentials.
        registerViewModel.response.observe(this) {
            when (it.status) {
                Resource.ResourceState.NEXT -> {
                    // Success means the result text contains "SUCCESS" in any case, so "success"
                    // or "REGISTER_SUCCESS" both pass. A null data or result counts as failure.
                    if (it.data != null && it.data.result != null && it.data.result.contains(
                            "SUCCESS", ignoreCase = true
                        )
                    ) {
                        // Without a challenge answer, the overload taking the userAgent and
                        // calienteApp preference values is used; with one, the answer is passed
                        // instead. If username or password is null, no login call is made.
                        if (registerViewModel.challengeAnswer.value == null) {
                            registerViewModel.username.value?.let { name ->
                                registerViewModel.password.value?.let { pass ->
                                    registerViewModel.loginAction(
                                        name,
                                        pass,
                                        UserPreferences.getEventId(this, "userAgent"),
                                        UserPreferences.getEventId(this, "calienteApp")
                                    )
                                }
                            }
                        } else {
                            registerViewModel.challengeAnswer.value?.let { chal ->
                                registerViewModel.username.value?.let { name ->
                                    registerViewModel.password.value?.let { pass ->
                                        registerViewModel.loginAction(
                                            name,
                                            pass,
                                            chal
                                        )
                                    }
                                }
                            }
                        }
                    } else {
                        // A NEXT status whose result is not a success is reported the same way as
                        // ERROR.
                        hideLoadingDialog()
                        showMessage("Ha ocurrido un error. Intente nuevamente")
                    }
                }

                Resource.ResourceState.LOADING -> showLoadingDialog()
                Resource.ResourceState.ERROR -> {
                    showMessage("Ha ocurrido un error. Intente nuevamente"); hideLoadingDialog()
                }

                else -> {}
            }
        }

        // Handles the login that follows registration: returns session data to the caller, records
        // signup analytics and then decides whether to offer biometrics.
        registerViewModel.responseLogin.observe(this) {
            when (it.status) {
                Resource.ResourceState.NEXT -> {
                    // Missing fields in data become null extras. afterSignUp lets the caller tell
                    // this result apart from an ordinary login.
                    val intent = Intent()
                    intent.putExtra("username", it.data?.username)
                    intent.putExtra("token", it.data?.sessionToken)
                    intent.putExtra("tempToken", it.data?.tempToken)
                    intent.putExtra("playerCode", it.data?.playerCode)
                    intent.putExtra("afterSignUp", true)
                    // The Airship event and the tracker payload are sent for every successful
                    // login, even when playerCode is null.
                    val event = CustomEvent.Builder("registered_account").build()
                    UAirship.shared().analytics.addEvent(event)
                    registerViewModel.sendTracking(trackerModel)
                    val eventValues = mutableMapOf<String, Any>()
                    // Only with a non-null playerCode is it used as the AppsFlyer customer id and
                    // the Airship contact identity, and only then is the AppsFlyer "signup" event
                    // logged.
                    it.data?.playerCode?.let { playerCode ->
                        AppsFlyerLib.getInstance().setCustomerUserId(playerCode)
                        UAirship.shared().contact.identify(playerCode)
                        eventValues["af_customer_user_id"] = playerCode
                        AppsFlyerLib.getInstance().logEvent(
                            this@RegisterActivity, "signup", eventValues
                        )
                    }
                    // The result is set before any dialog appears, so it holds whichever later
                    // path calls finish().
                    setResult(RESULT_OK, intent)
                    hideLoadingDialog()
                    // Both branches lead to the same dialog. In effect the dialog appears whenever
                    // the device has strong biometrics, whatever BiometricRegister holds; without
                    // strong biometrics the activity finishes at once.
                    if (UserPreferences.getEventIdBool(
                            this, "BiometricRegister"
                        ).not() && hasBiometricCapability(
                            this
                        )
                    ) {
                        showBiometricRegisterDialog(it.data?.username)
                    } else if (UserPreferences.getEventIdBool(
                            this, "BiometricRegister"
                        ) && hasBiometricCapability(this)
                    ) {
                        showBiometricRegisterDialog(it.data?.username)
                    } else {
                        finish()
                    }
                }

                Resource.ResourceState.LOADING -> showLoadingDialog()
                Resource.ResourceState.ERROR -> {
                    showMessage("Ha ocurrido un error. Intente nuevamente"); hideLoadingDialog()
                }

                else -> {}
            }
        }

        // The error value is an HTML string. It is rendered in the now visible WebView so the page
        // can run, and its final JSON is read back. This replaces the webViewClient set in
        // setupWebViewToken, so its retry and bridge injection stop for later loads.
        registerViewModel.responseError.observe(this) {
            hideLoadingDialog()
            binding.cloudflareWebview.visibility = View.VISIBLE
            binding.cloudflareWebview.webViewClient = object : WebViewClient() {
                override fun shouldInterceptRequest(
                    view: WebView?, request: WebResourceRequest?
                ): WebResourceResponse? {
                    return super.shouldInterceptRequest(view, request)
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView?, request: WebResourceRequest?
                ): Boolean {
                    return super.shouldOverrideUrlLoading(view, request)
                }

                // Every page finishing in this client runs the lookup parsers when the URL
                // matches, then the registration-result parser unless a check-existing flow is
                // active.
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    if (url != null) {
                        try {
                            // evaluateJavascript returns the page text as a JSON string literal.
                            // All backslashes are removed, then the outer quotes are cut. For
                            // example, "{\"emailInUse\":true}" becomes {"emailInUse":true}.
                            // Removing every backslash also strips escapes inside values.
                            if (url.contains("https://services.example/services/authentication/check-existing/?")) {
                                binding.cloudflareWebview.visibility = View.INVISIBLE
                                view?.evaluateJavascript(
                                    "document.documentElement.innerText"
                                ) {
                                    try {
                                        var result = it.replace("\\", "")
                                        result = result.substring(1, result.length - 1)
                                        val obj = JSONObject(result)
                                        // Email results are posted as numbers: in use gives 0,
                                        // free gives 2. Only the email branch marks the WebView
                                        // state through setCloudFlareWebView; a username result
                                        // posts the boolean directly. A parse failure posts
                                        // nothing.
                                        if (obj.has("emailInUse")) {
                                            val isExist = obj.getBoolean("emailInUse")
                                            registerViewModel.setCloudFlareWebView(true)
                                            if (isExist) {
                                                registerViewModel.responseValidationEmail.postValue(
                                                    0
                                                )

                                            } else {
                                                registerViewModel.responseValidationEmail.postValue(
                                                    2
                                                )
                                            }
                                        } else if (obj.has("usernameInUse")) {
                                            val isExist = obj.getBoolean("usernameInUse")
                                            registerViewModel.responseValidationUser.postValue(
                                                isExist
                                            )
                                        }
                                    } catch (e: Exception) {

                                    }
                                }
                            }

                            // This prefix is also contained in every query URL matched above. So
                            // for an email or username lookup both blocks run, each evaluating the
                            // page text again. This one reacts only to an "error" key that is
                            // true.
                            if (url.contains("https://services.example/services/authentication/check-existing/")) {
                                view?.evaluateJavascript(
                                    "document.documentElement.innerText"
                                ) {
                                    try {
                                        var result = it.replace("\\", "")
                                        result = result.substring(1, result.length - 1)
                                        val obj = JSONObject(result)
                                        if (obj.has("error")) {
                                            val isError = obj.getBoolean("error")
                                            registerViewModel.setCloudFlareWebView(true)
                                            if (isError) {
                                                registerViewModel.cloudFlareError.postValue(true)
                                                binding.cloudflareWebview.visibility =
                                                    View.INVISIBLE
                                            }
                                        }
                                    } catch (e: Exception) {

                                    }
                                }
                            }
                        } catch (e: Exception) {

                        }
                    }

                    // Outside a check-existing flow, the JSON in the page's first pre element is
                    // read. errorCode 3 counts as a successful registration: a ResponseModel whose
                    // result is "SUCCESS" is posted, so the response observer goes on to
                    // loginAction. Other codes are ignored, and a missing pre element or a missing
                    // errorCode is only logged.
                    if (registerViewModel.isCheckIfExist.not()) {
                        view?.evaluateJavascript("JSON.parse(document.getElementsByTagName('pre')[0].innerHTML)") {
                            try {
                                val obj = JSONObject(it)
                                val error = obj.getInt("errorCode")
                                if (error == 3) {
                                    binding.cloudflareWebview.visibility = View.INVISIBLE
                                    registerViewModel.response.postValue(
                                        Resource.next(
                                            ResponseModel(
                                                "",
                                                "",
                                                "SUCCESS",
                                                1,
                                                "",
                                                "",
                                                "",
                                                "",
                                                ""
                                            )
                                        )
                                    )
                                    hideLoadingDialog()
                                }
                            } catch (e: Exception) {
                                Log.d("Prueba", e.message.toString())
                            }
                        }
                        // This runs right after the script is queued, before its callback, so the
                        // dialog closes whatever the page contains.
                        hideLoadingDialog()
                    }
                }
            }
            val headers: HashMap<String, String> = HashMap()
            headers["caliente-app"] =
                UserPreferences.getEventId(this, "calienteApp")
            // The base URL gives the rendered HTML its origin and its base for relative links.
            // isCheckIfExist chooses between the check-existing service and the login endpoint.
            if (registerViewModel.isCheckIfExist) {
                binding.cloudflareWebview.loadDataWithBaseURL(
                    "https://services.example/services/authentication/check-existing/",
                    it,
                    "text/html",
                    "UTF-8",
                    null
                )
            } else {
                binding.cloudflareWebview.loadDataWithBaseURL(
                    "https://login.example/LoginAndGetTempToken.php",
                    it,
                    "text/html",
                    "UTF-8",
                    null
                )
            }
        }
        // Sent on every onCreate, including recreation after a configuration change.
        registerViewModel.sendTracking(trackerModel)
    }

    /**
     * With the challenge-token flag set, the WebView gets the retrying client, JavaScript,
     * database storage and the jsInterface bridge object, then loads the auth-token page. Without
     * the flag, only JavaScript and database storage are turned on and nothing is loaded.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebViewToken() {
        lifecycleScope.launch(Dispatchers.IO) {
            if (UserPreferences.readUserPreferencesBool(
                    this@RegisterActivity,
                    "CheckIfExists_UseChalToken"
                )
            ) {
                withContext(Dispatchers.Main) {
                    binding.cloudflareWebview.apply {
                        webViewClient = WebViewClientCaliente(this@RegisterActivity)
                        settings.javaScriptEnabled = true
                        settings.databaseEnabled = true
                        // The name "jsInterface" must match window.jsInterface in the bridge
                        // script injected by WebViewClientCaliente.onPageStarted.
                        addJavascriptInterface(
                            JavaScriptInterfaces(
                                registerViewModel, binding.cloudflareWebview
                            ), "jsInterface"
                        )
                        loadUrl("https://services.example/apps-services/auth-token/?for=services")
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    binding.cloudflareWebview.apply {
                        settings.javaScriptEnabled = true
                        settings.databaseEnabled = true
                    }
                }
            }
        }
    }

    /**
     * Colours the step bar. Step n shows view2 through viewN in grayBackground and the rest in
     * grayWhiteBackground; for example, step 3 marks view2 and view3 and leaves view4 and view5
     * light. Any value outside 2..5, such as 1, resets all four. Exceptions are swallowed.
     */
    fun setStep(step: Int) {
        try {
            when (step) {
                2 -> {
                    binding.view2.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.grayBackground
                        )
                    )
                    binding.view3.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.grayWhiteBackground
                        )
                    )
                    binding.view4.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.grayWhiteBackground
                        )
                    )
                    binding.view5.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.grayWhiteBackground
                        )
                    )
                }

                3 -> {
                    binding.view2.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.grayBackground
                        )
                    )
                    binding.view3.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.grayBackground
                        )
                    )
                    binding.view4.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.grayWhiteBackground
                        )
                    )
                    binding.view5.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.grayWhiteBackground
                        )
                    )
                }

                4 -> {
                    binding.view2.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.grayBackground
                        )
                    )
                    binding.view3.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.grayBackground
                        )
                    )
                    binding.view4.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.grayBackground
                        )
                    )
                    binding.view5.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.grayWhiteBackground
                        )
                    )
                }

                5 -> {
                    binding.view2.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.grayBackground
                        )
                    )
                    binding.view3.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.grayBackground
                        )
                    )
                    binding.view4.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.grayBackground
                        )
                    )
                    binding.view5.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.grayBackground
                        )
                    )
                }

                else -> {
                    binding.view2.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.grayWhiteBackground
                        )
                    )
                    binding.view3.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.grayWhiteBackground
                        )
                    )
                    binding.view4.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.grayWhiteBackground
                        )
                    )
                    binding.view5.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.grayWhiteBackground
                        )
                    )
                }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Shown only when both username and password are present in the view model; otherwise nothing
     * appears and this method does not finish the activity. Answering yes hands over to
     * biometricRegister, which finishes later.
     */
    private fun showBiometricRegisterDialog(biometricName: String?) {
        // An AlertDialog also dismisses after a button press. This flag stops the dismiss listener
        // from recording a refusal and finishing while the biometric prompt started by "Si" is
        // still pending.
        var positiveButtonNotPressed = true
        registerViewModel.username.value?.let { username ->
            registerViewModel.password.value?.let { password ->
                val builder = AlertDialog.Builder(this)
                builder.setTitle("Registro Biométrico")
                builder.setMessage("¿Te gustaría usar Biometría la próxima vez que ingreses a tu cuenta Apuestas.example?")
                builder.setPositiveButton("Si") { dialog, _ ->
                    positiveButtonNotPressed = false
                    // The name shown in the login result is stored as BiometricName, and any
                    // earlier refusal date is cleared.
                    biometricRegister(username, password)
                    UserPreferences.setEventId(
                        this, "BiometricName", biometricName
                    )
                    UserPreferences.deleteEventId(
                        this, "BiometricRegisterNegationDate"
                    )
                }
                // A refusal stores a time one minute ahead as a Joda ISO string under
                // BiometricRegisterNegationDate. The dismiss listener then repeats the same write
                // and calls finish() a second time.
                builder.setNegativeButton("No") { dialog, _ ->
                    UserPreferences.setEventId(
                        this, "BiometricRegisterNegationDate", DateTime.now()
                            .plusMinutes(1).toString()
                    )
                    finish()
                }
                // Covers closing the dialog without a button, such as the back key or a tap
                // outside, which is treated like "No".
                builder.setOnDismissListener {
                    if (positiveButtonNotPressed) {
                        UserPreferences.setEventId(
                            this, "BiometricRegisterNegationDate", DateTime.now()
                                .plusMinutes(1).toString()
                        )
                        finish()
                    }
                }
                builder.show()
            }
        }
    }

    /**
     * Builds the prompt; the negative button text is required because device-credential fallback
     * is not allowed. The prompt is shown only when strong biometrics are available. Otherwise
     * nothing happens and the activity stays open.
     */
    private fun biometricRegister(username: String, password: String) {
        promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle("Registro de Biométrico")
            .setSubtitle("Apuestas.example")
            .setNegativeButtonText("Cancelar").build()
        val callback: BiometricPrompt.AuthenticationCallback =
            object : BiometricPrompt.AuthenticationCallback() {
                // The authenticated cipher comes back inside result.cryptoObject. The plain text
                // is "username:password", for example "ana:clave1", so a colon inside the username
                // makes splitting it later ambiguous.
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    val dataString = "$username:$password"
                    processData(result.cryptoObject, dataString)
                }

                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)
                    // Only a user cancel or the "Cancelar" button finish the activity. Other
                    // errors, such as a lockout, leave it open.
                    when (errorCode) {
                        BiometricPrompt.ERROR_USER_CANCELED -> {
                            finish()
                        }

                        BiometricPrompt.ERROR_NEGATIVE_BUTTON -> {
                            finish()
                        }
                    }
                }
            }
        biometricPrompt = BiometricPrompt(this, executor, callback)
        val canAuthenticated =
            BiometricManager.from(applicationContext).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        if (canAuthenticated == BiometricManager.BIOMETRIC_SUCCESS) {
            // The cipher is wrapped in a CryptoObject, so the one released by a successful
            // authentication is the one processData encrypts with.
            val cipher = cryptographyManager.getInitializedCipherForEncryption(secretKeyName)
            biometricPrompt.authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))
        }
    }

    /**
     * Encrypts and stores the credentials, then always finishes. A null crypto object or cipher
     * stores nothing, and exceptions are swallowed, so BiometricRegister becomes true only after
     * both values are written.
     */
    private fun processData(cryptoObject: BiometricPrompt.CryptoObject?, dataString: String) {
        try {
            val cipher = cryptoObject?.cipher
            val encryptedData: EncryptedData? =
                if (cryptoObject != null && cipher != null) {
                    cryptographyManager.encryptData(dataString, cipher)
                } else null
            if (encryptedData != null) {
                ciphertext = encryptedData.ciphertext
                initializationVector = encryptedData.initializationVector
                // Base64.DEFAULT inserts line breaks in long output, so the stored strings must be
                // decoded with Base64 rather than compared as raw text.
                val ciphertextString = Base64.encodeToString(ciphertext, Base64.DEFAULT)
                val initializationVectorString =
                    Base64.encodeToString(initializationVector, Base64.DEFAULT)
                UserPreferences.setEventId(
                    this, "BiometricData", ciphertextString
                )
                UserPreferences.setEventId(
                    this, "BiometricVector", initializationVectorString
                )
                UserPreferences.setEventIdBool(
                    this, "BiometricRegister", true
                )
            }
        } catch (e: Exception) {

        }
        finish()
    }

    /**
     * Only BIOMETRIC_SUCCESS for strong biometrics counts. No hardware, nothing enrolled, a
     * pending security update and every other status return false. The manager field is replaced
     * on each call.
     */
    private fun hasBiometricCapability(context: Context): Boolean {
        biometricManager = BiometricManager.from(context)
        return when (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)) {
            BiometricManager.BIOMETRIC_SUCCESS -> true
            else -> false
        }
    }

    override fun onDestroy() {
        // super.onDestroy runs first; the binding is still valid here, so the view can be
        // destroyed.
        super.onDestroy()
        // Clean up WebView
        binding.cloudflareWebview.destroy()
    }

    /**
     * Posting to the view queues the call on the UI thread, so callers on other threads can use
     * it. It invokes a function the loaded page must define, and its return value is discarded.
     */
    fun getNewToken() {
        binding.cloudflareWebview.post {
            binding.cloudflareWebview.evaluateJavascript("getNewToken();", null)
        }
    }

    fun getLoadEmail(email: String) {
        binding.cloudflareWebview.post {
            binding.cloudflareWebview.loadUrl("https://services.example/services/authentication/check-existing/?email=".plus(Uri.encode(email)))
        }
    }

    /**
     * Same as getLoadEmail, with the username query key; the reply is read through the
     * usernameInUse branch.
     */
    fun getLoadUsername(username: String) {
        binding.cloudflareWebview.post {
            binding.cloudflareWebview.loadUrl("https://services.example/services/authentication/check-existing/?username=".plus(Uri.encode(username)))
        }
    }

    /**
     * Reloads a failed main page once, and injects a JavaScript bridge into each page as it starts
     * loading.
     */
    class WebViewClientCaliente(val context: Context) : WebViewClient() {
        // The page last reloaded after an error; it is not reloaded again until another page starts.
        private var retriedUrl: String? = null

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError
        ) {
            super.onReceivedError(view, request, error)
            // A failed page, not one of its resources, is reloaded once. The reload is posted so it
            // runs after the current callback returns.
            val url = request?.url.toString()
            // When request is null, the URL text becomes "null" and isForMainFrame fails, so
            // nothing reloads. Errors in images or scripts never trigger a reload.
            if (request?.isForMainFrame == true && url != retriedUrl) {
                retriedUrl = url
                view?.post {
                    view.reload()
                }
            }
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // The marker survives only while the retried URL itself restarts. If the reload of
            // page A fails again it is not retried. Once page B starts, the marker clears, so A
            // can be retried later.
            if (url != retriedUrl) retriedUrl = null
            Log.d("METODO", "Carga Iniciada")
            // A non-empty stored value replaces the built-in bridge and is passed to loadUrl
            // unchanged.
            val interfaceHandler =
                UserPreferences.getEventId(context, "interface_handler")
            if (interfaceHandler.isNotEmpty()) {
                view?.loadUrl(interfaceHandler)
            } else {
                // Bridges window.webkit.messageHandlers.observe.postMessage to the jsInterface object
                val interactJS = "javascript: window.webkit = {\n" + "\"messageHandlers\":{\n" + "\"observe\":{\n" + "\"postMessage\":function(string){window.jsInterface.messageHandlers(string);}\n" + "}\n" + "}\n" + "};"
                // Loading a javascript: URL runs the script in the current page instead of
                // navigating away.
                view?.loadUrl(interactJS)
            }
        }

        /**
         * Only logs; all result parsing happens in the client installed by the responseError
         * observer.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            Log.d("METODO", "Carga finalizada")
        }
    }
}
