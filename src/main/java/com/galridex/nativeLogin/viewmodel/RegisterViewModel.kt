package com.galridex.nativeLogin.viewmodel

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galridex.Resource
import com.galridex.domain.Failure
import com.galridex.domain.config.model.ConfigJson
import com.galridex.domain.register.LinkingFacebookUseCase
import com.galridex.domain.register.LoginFacebookUseCase
import com.galridex.domain.register.RegisterModel
import com.galridex.domain.register.SendTrackingUseCase
import com.galridex.domain.register.SignUpFacebookUseCase
import com.galridex.domain.register.SignUpUseCase
import com.galridex.domain.register.model.FacebookAuthResponseModel
import com.galridex.domain.register.model.ResponseModel
import com.galridex.domain.register.model.TrackerModel
import com.galridex.domain.register.repository.RegisterRepository
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.gson.Gson
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Form state and requests of the native login, the registration steps and the Facebook screens.
 * Answers arrive on the main thread as Resource states.
 */
class RegisterViewModel(
    private val signUpUseCase: SignUpUseCase,
    private val signUpFacebookUseCase: SignUpFacebookUseCase,
    private val loginFacebookUseCase: LoginFacebookUseCase,
    private val linkingFacebookUseCase: LinkingFacebookUseCase,
    private val sendTrackingUseCase: SendTrackingUseCase,
    private val repository: RegisterRepository
) : ViewModel() {

    // Form fields, two-way bound from the layouts or filled by the registration steps
    val name = MutableLiveData<String>()
    val birthday = MutableLiveData<String>()
    val email = MutableLiveData<String>()
    val username = MutableLiveData<String>()
    val password = MutableLiveData<String>()
    val promoCode = MutableLiveData<String>()
    val usernameDialog = MutableLiveData<String>()
    val passwordDialog = MutableLiveData<String>()
    val usernameError = MutableLiveData<String>()
    val passwordError = MutableLiveData<String>()

    // The "NativeRegFormConfig" remote-config JSON: texts of the steps and the password rules
    val jsonConfig = MutableLiveData<ConfigJson>()
    val regexPassword = MutableLiveData<List<String>>()
    val regexPasswordConstraintsHints = MutableLiveData<List<String>>()

    // Challenge tokens from the auth-token page (JavaScriptInterfaces), oldest first, each with
    // the time it arrived. tokenAvailable turns true when one arrives.
    val tokens: MutableList<Pair<String, Long>> = Collections.synchronizedList(mutableListOf())
    val token: Pair<String, Long>? get() = tokens.firstOrNull()
    val tokenAvailable = MutableLiveData<Boolean>()
    val challengeAnswer = MutableLiveData<String>()

    val response = MutableLiveData<Resource<ResponseModel>>()
    val responseLogin = MutableLiveData<Resource<ResponseModel>>()
    val responseFacebookLogin = MutableLiveData<Resource<FacebookAuthResponseModel>>()
    // A challenge page (HTML) that came instead of an answer; isCheckIfExist tells whether it
    // came from a username/email check or from a login or sign-up.
    val responseError = MutableLiveData<String>()
    var isCheckIfExist = false
        private set
    // 0: the email is registered, 1: the email is not valid, 2: the email is free
    val responseValidationEmail = MutableLiveData<Int>()
    // true: the username is registered
    val responseValidationUser = MutableLiveData<Boolean>()
    val cloudFlareError = MutableLiveData<Boolean>()

    // Once a check went through the challenge page, later checks load that page directly.
    private var checkThroughWebView = false
    val cloudFlareWebView: Boolean get() = checkThroughWebView
    private var promotionAccepted = false

    init {
        loadFormConfig()
    }

    fun setCloudFlareWebView(value: Boolean) {
        checkThroughWebView = value
    }

    fun setPromotion(value: Boolean) {
        promotionAccepted = value
    }

    fun loginAction(username: String, password: String, userAgent: String, calienteApp: String) {
        responseLogin.value = Resource.loading()
        viewModelScope.launch {
            try {
                // An error status still carries an answer: JSON, or the challenge page.
                val body = try {
                    withContext(Dispatchers.IO) { repository.login(username, password).string() }
                } catch (e: HttpException) {
                    e.response()?.errorBody()?.string() ?: throw e
                }
                val model = try {
                    Gson().fromJson(body, ResponseModel::class.java)
                } catch (e: Exception) {
                    null
                }
                if (model == null) showChallengePage(body, false) else postLogin(model)
            } catch (e: Exception) {
                responseLogin.value = Resource.error(e.message)
            }
        }
    }

    /**
     * The login again with the answer of a challenge (reCAPTCHA or challenge page).
     */
    fun loginAction(username: String, password: String, challengeToken: String) {
        responseLogin.value = Resource.loading()
        viewModelScope.launch {
            try {
                postLogin(withContext(Dispatchers.IO) {
                    repository.loginRecaptcha(username, password, challengeToken)
                })
            } catch (e: Exception) {
                responseLogin.value = Resource.error(e.message)
            }
        }
    }

    private fun postLogin(model: ResponseModel) {
        responseLogin.value =
            if (model.result == "ERROR") Resource.error(model.err ?: model.resultMsg) else Resource.next(model)
    }

    /**
     * The challenge page hands back "token" and "userdata" (the login answer's fields) as JSON;
     * together they are a login with a temp token.
     */
    fun getCloudFlareTempToken(data: String) {
        try {
            val obj = JSONObject(Uri.decode(data))
            val user = obj.optJSONObject("userdata") ?: JSONObject()
            user.put("tempToken", obj.getString("token"))
            user.put("result", "SUCCESS")
            responseLogin.value = Resource.next(Gson().fromJson(user.toString(), ResponseModel::class.java))
        } catch (e: Exception) {
            responseLogin.value = Resource.error(e.message)
        }
    }

    fun loginFacebookAction(user: String, token: String) {
        loginFacebookUseCase(viewModelScope, LoginFacebookUseCase.Params(user, token)) {
            it.fold(
                { failure -> responseFacebookLogin.value = Resource.error(failure.exception()?.message) },
                { model -> responseFacebookLogin.value = Resource.next(model) })
        }
    }

    /**
     * Links the Facebook user to an account, then logs in with Facebook. Failures (wrong username
     * or password) arrive as Facebook login errors.
     */
    fun linkingFacebookAccount(fbUser: String, username: String, facebookToken: String, password: String) {
        linkingFacebookUseCase(
            viewModelScope, LinkingFacebookUseCase.Params(fbUser, username, facebookToken, password)
        ) {
            it.fold(
                { failure -> responseFacebookLogin.value = Resource.error(failure.exception()?.message) },
                { loginFacebookAction(fbUser, facebookToken) })
        }
    }

    /**
     * A Facebook sign-up answers with the session, so it arrives as a login.
     */
    fun signUpFacebook(
        firstName: String?, lastName: String?, email: String?, username: String?,
        version: String?, birthday: String?, token: String?, userAgent: String
    ) {
        responseLogin.value = Resource.loading()
        signUpFacebookUseCase(
            viewModelScope,
            SignUpFacebookUseCase.Params(firstName, lastName, email, username, version, birthday, token, userAgent)
        ) {
            it.fold(
                { failure -> responseLogin.value = Resource.error(failure.exception()?.message) },
                { model -> responseLogin.value = Resource.next(model) })
        }
    }

    fun signUpAction(baseUrl: String, userAgent: String) {
        response.value = Resource.loading()
        // The name step takes the full name: its first word is the name, the rest the last name.
        val fullName = name.value.orEmpty().trim()
        val model = RegisterModel(
            firstName = fullName.substringBefore(' '),
            lastName = fullName.substringAfter(' ', "").trim(),
            birthday = birthdayDate()?.toString("yyyy-MM-dd").orEmpty(),
            email = email.value.orEmpty(),
            username = username.value.orEmpty(),
            password = password.value.orEmpty(),
            promotion = promotionAccepted,
            promoCode = promoCode.value.orEmpty(),
            userAgent = userAgent
        )
        signUpUseCase(viewModelScope, SignUpUseCase.Params(baseUrl, model)) {
            it.fold({ failure ->
                val page = (failure.exception() as? HttpException)?.response()?.errorBody()?.string()
                if (page.isNullOrEmpty()) response.value = Resource.error(failure.exception()?.message)
                else showChallengePage(page, false)
            }, { model -> response.value = Resource.next(model) })
        }
    }

    fun sendTracking(trackerModel: TrackerModel) {
        sendTrackingUseCase(viewModelScope, SendTrackingUseCase.Params(trackerModel))
    }

    /**
     * Answers in responseValidationUser. The token, when given, is taken out of the pool: the
     * caller asks the page for a new one.
     */
    fun validateUserExist(username: String, token: String?, userAgent: String, calienteApp: String, baseUrl: String) {
        token?.let { t -> tokens.removeAll { it.first == t } }
        viewModelScope.launch {
            try {
                val answer = withContext(Dispatchers.IO) { repository.validationUser(username, "", baseUrl) }
                responseValidationUser.value = answer.usernameInUse == true
            } catch (e: HttpException) {
                e.response()?.errorBody()?.string()?.let { showChallengePage(it, true) }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Answers in responseValidationEmail (0 registered, 1 not valid, 2 free).
     */
    fun validateEmailExist(email: String, token: String?, userAgent: String, calienteApp: String, baseUrl: String) {
        token?.let { t -> tokens.removeAll { it.first == t } }
        viewModelScope.launch {
            try {
                val answer = withContext(Dispatchers.IO) { repository.validationUser("", email, baseUrl) }
                responseValidationEmail.value = when {
                    answer.emailValid == false -> 1
                    answer.emailInUse == true -> 0
                    else -> 2
                }
            } catch (e: HttpException) {
                e.response()?.errorBody()?.string()?.let { showChallengePage(it, true) }
            } catch (e: Exception) {
            }
        }
    }

    private fun showChallengePage(page: String, isCheck: Boolean) {
        isCheckIfExist = isCheck
        responseError.value = page
    }

    fun validateUsernameLogin(): Boolean {
        usernameError.value = if (username.value.isNullOrBlank()) REQUIRED else ""
        passwordError.value = if (password.value.isNullOrEmpty()) REQUIRED else ""
        return usernameError.value == "" && passwordError.value == ""
    }

    /**
     * With isDialog the link-account dialog's fields are checked instead of the form's.
     */
    fun validateUsername(isDialog: Boolean = false): Boolean {
        if (isDialog) return !usernameDialog.value.isNullOrBlank() && !passwordDialog.value.isNullOrEmpty()
        val valid = !username.value.isNullOrBlank()
        if (!valid) usernameError.value = REQUIRED
        return valid
    }

    /**
     * Equal ignoring case counts; the username field shows the rule while it is broken.
     */
    fun usernameEqualsPassword(): Boolean {
        val equal = !username.value.isNullOrEmpty() && username.value.equals(password.value, ignoreCase = true)
        if (equal) usernameError.value = SAME_AS_PASSWORD
        else if (usernameError.value == SAME_AS_PASSWORD) usernameError.value = ""
        return equal
    }

    /**
     * A picked birthday ("dd-MM-yyyy") of someone 18 or older today.
     */
    fun validateBirthday(): Boolean {
        val date = birthdayDate() ?: return false
        return !date.isAfter(LocalDate.now().minusYears(18))
    }

    private fun birthdayDate(): LocalDate? = try {
        LocalDate.parse(birthday.value, DateTimeFormat.forPattern("dd-MM-yyyy"))
    } catch (e: Exception) {
        null
    }

    private fun loadFormConfig() {
        try {
            val remoteConfig = Firebase.remoteConfig
            remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    try {
                        val json = remoteConfig.getString("NativeRegFormConfig")
                        val rules = JSONObject(json).getJSONArray("rules")
                        regexPassword.postValue((0 until rules.length()).map { rules.getJSONObject(it).getString("regex") })
                        regexPasswordConstraintsHints.postValue((0 until rules.length()).map { rules.getJSONObject(it).getString("name") })
                        jsonConfig.postValue(
                            Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()
                                .adapter(ConfigJson::class.java).fromJson(json)
                        )
                    } catch (e: Exception) {
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun Failure.exception(): Exception? = when (this) {
        is SignUpUseCase.SignUpFailure -> error
        is SignUpFacebookUseCase.SignUpFailure -> error
        is LoginFacebookUseCase.SignUpFailure -> error
        is LinkingFacebookUseCase.SignUpFailure -> error
        else -> null
    }

    companion object {
        private const val REQUIRED = "Requerido"
        private const val SAME_AS_PASSWORD = "El usuario debe ser diferente a la contraseña"
    }
}
