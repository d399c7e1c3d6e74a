package com.galridex.common

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import com.galridex.preference.UserPreferences
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Static settings (bundled asset vs fetched supplier vs stored date) and extra data. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val backend = Backend.start(0)
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val bundledDate = "2024-01-01 00:00:00.0"

    /** Serves a supplier dated [fetched] with [stored] as the stored date, runs the settings. */
    private fun settle(fetched: String, stored: String) {
        backend.settings.setSupplierDate(fetched)
        UserPreferences.setEventId(context, "date", stored)
        UserPreferences.setEventId(context, "CheckIfExists", "kept")
        runBlocking { setStaticSettings(context) }
    }

    private fun stored(key: String) = UserPreferences.getEventId(context, key)

    @Test
    fun bundledNewerThanFetchedWins() {
        settle("2023-06-01 00:00:00.0", "2023-01-01 00:00:00.0")
        assertEquals(bundledDate, stored("date"))
        assertEquals("https://services.example/services/authentication/check-existing/", stored("CheckIfExists"))
    }

    @Test
    fun fetchedAgainstStoredDate() {
        // newer than the stored date: the fetched settings are saved
        settle("2024-06-01 00:00:00.0", "2024-02-01 00:00:00.0")
        assertEquals("2024-06-01 00:00:00.0", stored("date"))
        assertEquals(backend.url() + "services/authentication/check-existing/", stored("CheckIfExists"))
        assertTrue(UserPreferences.getEventIdBool(context, "NativeLogin_Active"))
        // its own flag, not loginNative's
        assertFalse(UserPreferences.getEventIdBool(context, "LoginAndGetTempToken_Active"))

        // an unreadable stored date: the fetched settings are saved
        settle("2024-06-02 00:00:00.0", "not a date")
        assertEquals("2024-06-02 00:00:00.0", stored("date"))

        // equal dates leave the store as it is
        settle("2024-06-03 00:00:00.0", "2024-06-03 00:00:00.0")
        assertEquals("kept", stored("CheckIfExists"))
    }

    @Test
    fun extraDataStoresThePageScripts() {
        runBlocking { setExtraData(context) }
        assertEquals("window.useNativeLogin = true;", stored("use_native_login"))
        assertEquals("window.useNativeRegForm = true;", stored("use_native_reg_form"))
        assertTrue(stored("interface_handler").contains("window.jsInterface.messageHandlers"))
        assertTrue(stored("inbox_android").contains("%d"))
        assertTrue(stored("cross_sell_menu").contains("<MESSAGE>"))
    }
}
