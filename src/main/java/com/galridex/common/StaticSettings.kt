/*
 * Keeps a set of endpoint URLs and on/off flags in user preferences in step with the newest of
 * three settings sources: the bundled staticJsonSupplier.json asset, a copy fetched through
 * StaticRepository, and the date last stored. setStaticSettings starts the Caliente path, which
 * parses the bundled asset via readAssetFile and Gson and compares its date with the fetched one.
 * It then hands the winning model to saveStaticJsonSupplier, which writes each section under fixed
 * keys. The stored "date" key is the shared state each later run reads back to judge whether
 * fetched settings are newer. If the fetch returns null, nothing is written.
 */
package com.galridex.common

import android.content.Context
import com.galridex.data.StaticJsonSupplier.staticJsonSupplier
import com.galridex.preference.UserPreferences
import com.galridex.remote.staticJsonSupplier.StaticRepository
import com.google.gson.Gson
import java.io.IOException
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/***
 * suspend fun to read a local json file
 */

suspend fun readAssetFile(context: Context, fileName: String): String = withContext(Dispatchers.IO) {
    // Any IOException while opening or reading the asset is caught here and turned into an empty
    // string, so callers never see the exception.
    return@withContext try {
        val inputStream = context.assets.open(fileName)
        // The buffer is sized from available() and filled by a single read() call before the
        // stream is closed and decoded as UTF-8.
        val size = inputStream.available()
        val buffer = ByteArray(size)
        inputStream.read(buffer)
        inputStream.close()
        String(buffer, Charsets.UTF_8)
    } catch (e: IOException) {
        ""
    }
}

/***
 * fun to read a local json file
 */
private fun readLocalJson(context: Context): String {
    val jsonString: String
    // use closes the reader even if readText throws, but unlike readAssetFile an IOException from
    // open or read propagates to the caller.
    context.assets.open("staticJsonSupplier.json").bufferedReader().use {
        jsonString = it.readText()
    }
    return jsonString
}

/***
 * fun to save a staticJsonSupplier model into the user preferences
 */
private suspend fun saveStaticJsonSupplier(context: Context, data: staticJsonSupplier) = coroutineScope {
    // coroutineScope waits for this child, so the function returns only after every write below
    // has run, in order, on the IO dispatcher.
    launch(Dispatchers.IO) {
        // The date is the value staticSettingCaliente and staticSettingWinner parse back on the
        // next run to decide whether fetched settings replace the stored ones.
        UserPreferences.setEventId(context, "date", data.staticJsonSupplier.date)
        // Each section stores its URL under its name and its flag under name plus _Active; a
        // missing section makes the ?. chain pass null, directly for the URL and through
        // toBoolean() for the flag.
        UserPreferences.setEventId(context, "NativeLogin", data.staticJsonSupplier.loginNative?.baseUrl)
        UserPreferences.setEventIdBool(context, "NativeLogin_Active", data.staticJsonSupplier.loginNative?.active.toBoolean())
        UserPreferences.setEventIdBool(context, "PasswordWeak", data.staticJsonSupplier.passwordWeak?.active.toBoolean())
        UserPreferences.setEventId(context, "SystemId", data.staticJsonSupplier.servicesSystemId?.systemId)
        UserPreferences.setEventId(context, "LoginAndGetTempToken", data.staticJsonSupplier.loginAndGetTempToken?.baseUrl)
        UserPreferences.setEventIdBool(context, "LoginAndGetTempToken_Active", data.staticJsonSupplier.loginAndGetTempToken?.active.toBoolean())
        UserPreferences.setEventId(context, "GetTempToken", data.staticJsonSupplier.getTempToken?.baseUrl)
        UserPreferences.setEventIdBool(context, "GetTempToken_Active", data.staticJsonSupplier.getTempToken?.active.toBoolean())
        UserPreferences.setEventId(context, "LoginPAS", data.staticJsonSupplier.loginPAS?.baseUrl)
        UserPreferences.setEventIdBool(context, "LoginPAS_Active", data.staticJsonSupplier.loginPAS?.active.toBoolean())
        UserPreferences.setEventId(context, "ValidateLoginSession", data.staticJsonSupplier.validateLoginSession?.baseUrl)
        UserPreferences.setEventIdBool(context, "ValidateLoginSession_Active", data.staticJsonSupplier.validateLoginSession?.active.toBoolean())
        UserPreferences.setEventId(context, "ReCAPTCHAPublicKey", data.staticJsonSupplier.reCAPTCHAPublicKey?.baseUrl)
        UserPreferences.setEventIdBool(context, "ReCAPTCHAPublicKey_Active", data.staticJsonSupplier.reCAPTCHAPublicKey?.active.toBoolean())
        UserPreferences.setEventId(context, "ValidateChallenge", data.staticJsonSupplier.validateChallenge?.baseUrl)
        UserPreferences.setEventIdBool(context, "ValidateChallenge_Active", data.staticJsonSupplier.validateChallenge?.active.toBoolean())
        UserPreferences.setEventId(context, "PlayerInfo", data.staticJsonSupplier.playerInfo?.baseUrl)
        UserPreferences.setEventIdBool(context, "PlayerInfo_Active", data.staticJsonSupplier.playerInfo?.active.toBoolean())
        UserPreferences.setEventId(context, "RegistrationNative", data.staticJsonSupplier.registrationNative?.baseUrl)
        UserPreferences.setEventIdBool(context, "RegistrationNative_Active", data.staticJsonSupplier.registrationNative?.active.toBoolean())
        UserPreferences.setEventId(context, "CheckIfExists", data.staticJsonSupplier.checkIfExists?.baseUrl)
        UserPreferences.setEventIdBool(context, "CheckIfExists_Active", data.staticJsonSupplier.checkIfExists?.active.toBoolean())
        // CheckIfExists is the only section that also stores a third key, for its useChalToken
        // field.
        UserPreferences.setEventIdBool(context, "CheckIfExists_UseChalToken", data.staticJsonSupplier.checkIfExists?.useChalToken.toBoolean())
        UserPreferences.setEventId(context, "DocVerification", data.staticJsonSupplier.docVerification?.baseUrl)
        UserPreferences.setEventIdBool(context, "DocVerification_Active", data.staticJsonSupplier.docVerification?.active.toBoolean())
        UserPreferences.setEventId(context, "DynamicBalances", data.staticJsonSupplier.dynamicBalances?.baseUrl)
        UserPreferences.setEventIdBool(context, "DynamicBalances_Active", data.staticJsonSupplier.dynamicBalances?.active.toBoolean())
        UserPreferences.setEventId(context, "SMSVerification", data.staticJsonSupplier.SMSVerification?.baseUrl)
        UserPreferences.setEventIdBool(context, "SMSVerification_Active", data.staticJsonSupplier.SMSVerification?.active.toBoolean())
        UserPreferences.setEventId(context, "Facebook", data.staticJsonSupplier.facebook?.baseUrl)
        UserPreferences.setEventIdBool(context, "Facebook_Active", data.staticJsonSupplier.facebook?.active.toBoolean())
        UserPreferences.setEventId(context, "TrackingService", data.staticJsonSupplier.trackingService?.baseUrl)
        UserPreferences.setEventIdBool(context, "TrackingService_Active", data.staticJsonSupplier.trackingService?.active.toBoolean())
        UserPreferences.setEventId(context, "CrossSellMenu", data.staticJsonSupplier.crossSellMenu?.baseUrl)
        UserPreferences.setEventIdBool(context, "CrossSellMenu_Active", data.staticJsonSupplier.crossSellMenu?.active.toBoolean())
        // FacebookBypass stores no URL; its value goes through toString(), so a missing section or
        // value is stored as the text "null".
        UserPreferences.setEventIdBool(context, "FacebookBypass_Active", data.staticJsonSupplier.facebookBypass?.active.toBoolean())
        UserPreferences.setEventId(context, "FacebookBypass_Value", data.staticJsonSupplier.facebookBypass?.value.toString())
        UserPreferences.setEventId(context, "MasHelp", data.staticJsonSupplier.masHelp?.baseUrl)
        UserPreferences.setEventIdBool(context, "MasHelp_Active", data.staticJsonSupplier.masHelp?.active.toBoolean())
    }
}

/***
 * fun to get a staticJsonSupplier model from local string json
 */
private suspend fun getLocalStaticJsonSupplierCaliente(context: Context): staticJsonSupplier = withContext(Dispatchers.IO) {
    // Both the Caliente and Winner paths compare against this same bundled asset model.
    val jsonString = readAssetFile(context, "staticJsonSupplier.json")
    val gson = Gson()
    return@withContext gson.fromJson(jsonString, staticJsonSupplier::class.java)
}

/***
 * fun to set the static settings from the Caliente staticJsonSupplier
 */
suspend fun setStaticSettings(context: Context) = withContext(Dispatchers.IO) {
    // Runs only the Caliente path; staticSettingWinner is not called from here.
    staticSettingCaliente(context)
}

/***
 * saves the bundled settings if they are newer than the fetched ones,
 * otherwise the fetched ones when they are newer than the stored date or it can't be read
 */
private suspend fun staticSettingCaliente(context: Context): Unit = withContext(Dispatchers.IO) {
    // A new repository is built on every call.
    val repo = StaticRepository()
    // A null response skips the whole block below, leaving preferences untouched.
    val response = repo.getDataCaliente()

    var fetchedDate: LocalDateTime
    var bundledDate: LocalDateTime

    response?.also {
        // The bundled asset is read only when a fetched model exists to compare it with.
        val localJsonSupplier = getLocalStaticJsonSupplierCaliente(context)

        // The pattern takes exactly one fraction digit, and a parse failure here or below throws
        // out of this function.
        fetchedDate = LocalDateTime.parse(it.staticJsonSupplier.date,
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.S"))
        // Both dates must match "yyyy-MM-dd HH:mm:ss.S", with exactly one fraction digit.
        bundledDate = LocalDateTime.parse(localJsonSupplier.staticJsonSupplier.date,
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.S"))

        // The bundled settings win only when strictly newer; if bundled and fetched dates are
        // equal, control takes the else branch and the fetched model is considered.
        if (bundledDate.isAfter(fetchedDate)) {
            saveStaticJsonSupplier(context, localJsonSupplier)
        } else {
            try {
                // The stored date comes from the last saveStaticJsonSupplier run.
                val shared = UserPreferences.getEventId(context, "date")
                val sharedDate = LocalDateTime.parse(shared, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.S"))
                // Fetched settings are saved only when strictly newer than the stored date; an
                // equal date leaves preferences unchanged.
                if (fetchedDate.isAfter(sharedDate)) {
                    saveStaticJsonSupplier(context, it)
                }
            } catch (err: Exception) {
                // Any exception while reading or parsing the stored date, such as an unreadable
                // value, saves the fetched model unconditionally.
                saveStaticJsonSupplier(context, it)
            }
        }
    }
}

/***
 * same as staticSettingCaliente, with the Winner settings fetched
 */
private suspend fun staticSettingWinner(context: Context): Unit = withContext(Dispatchers.IO) {
    // Fetches through getDataWinner, but the bundled side is still the same
    // staticJsonSupplier.json asset.
    val repo = StaticRepository()
    val response = repo.getDataWinner()

    var fetchedDate: LocalDateTime
    var bundledDate: LocalDateTime

    response?.also {
        // As in the Caliente path, the asset is parsed only after a non-null fetch.
        val localJsonSupplier = getLocalStaticJsonSupplierCaliente(context)

        // Both dates take the same one-digit fraction pattern.
        fetchedDate = LocalDateTime.parse(it.staticJsonSupplier.date,
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.S"))
        // A parse failure on either date throws out of this function before anything is saved.
        bundledDate = LocalDateTime.parse(localJsonSupplier.staticJsonSupplier.date,
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.S"))

        // A strictly newer bundled date saves the asset model; otherwise the fetched model is
        // checked against the stored date.
        if (bundledDate.isAfter(fetchedDate)) {
            saveStaticJsonSupplier(context, localJsonSupplier)
        } else {
            try {
                // The stored date is shared with the Caliente path, so whichever path ran last
                // sets the date this comparison uses.
                val shared = UserPreferences.getEventId(context, "date")
                val sharedDate = LocalDateTime.parse(shared, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.S"))
                if (fetchedDate.isAfter(sharedDate)) {
                    saveStaticJsonSupplier(context, it)
                }
            } catch (err: Exception) {
                // Any failure to read or parse the stored date falls back to saving the fetched
                // Winner model.
                saveStaticJsonSupplier(context, it)
            }
        }
    }
}
